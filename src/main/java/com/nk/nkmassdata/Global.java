/*
 * Static, mutable strings shared across the app for firmware and BLE update checks: versions, file
 * name and release notes.
 */
package com.nk.nkmassdata;

public final class Global {
    public static String jsonCheck;
    public static String newFirmwareVersion;
    public static String firmwareFileName;

    public static String newBleVersion;
    public static String firmwareReleaseNotes;
    public static String bleReleaseNotes;
}
