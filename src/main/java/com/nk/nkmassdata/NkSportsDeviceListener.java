/*
 * Receives results from NkSportsDevice: the serial number, session list strings and count, raw
 * session bytes, and bootload progress and result.
 */
package com.nk.nkmassdata;

public interface NkSportsDeviceListener {

    void onSerialNumReceived(String serialNum);

    void onSessionListReceived(final String[] sessionList, final int size);

    void onSessionReceived(final byte[] session);

    void onBootloadProgress(final float newProgress);

    void onBootloadComplete(boolean result);

}
