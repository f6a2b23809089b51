// Stand-in for the UC game SDK (not served): the named values a call takes.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
