// Stand-in for IGetter of the device OAID library (com.github.gzuliyujiang.oaid), which is not
// served: the callback DeviceID.getOAID answers through.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
