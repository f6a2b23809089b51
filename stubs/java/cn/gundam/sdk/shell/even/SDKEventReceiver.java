// Stand-in for the UC game SDK (not served): base of the objects that receive its events through
// their @Subscribe methods.
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver {
}
