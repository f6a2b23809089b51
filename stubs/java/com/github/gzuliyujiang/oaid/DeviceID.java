// Stand-in for DeviceID of the device OAID library (com.github.gzuliyujiang.oaid), which is not
// served: this device offers no OAID, so every lookup answers through the error callback.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {
    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("this device offers no OAID"));
    }
}
