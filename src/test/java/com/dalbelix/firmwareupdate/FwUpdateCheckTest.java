package com.dalbelix.firmwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The firmware list check that FwUpdateManager runs on a downloaded list, in the list format the back end serves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FwUpdateCheckTest {

    private static final String LIST = "{\"Firmware\":["
            + entry("SPC GPS PRO", "3.30", "1.7", "A", "1.6", "other_model.upg")
            // The right model, but for other hardware: skipped.
            + "," + entry("SPC GPS BASIC", "3.40", "1.8", "Z", "1.5", "other_hw.upg")
            // The right model and hardware, but for another BLE firmware: skipped.
            + "," + entry("SPC GPS BASIC", "3.35", "1.8", "B", "1.9", "other_ble.upg")
            + "," + entry("SPC GPS BASIC", "3.20", "1.6", "b", "1.5", "spc_gps_basic_3_20.upg")
            + "],\"ReleaseNotes\":["
            + "{\"FwVersion\":\"3.10\",\"Changes\":\"Older\"},"
            + "{\"FwVersion\":\"3.2\",\"Changes\":\"Stroke rate fix\"}]}";

    private static String entry(String device, String fw, String ble, String hw, String bleRev, String file) {
        return "{\"Device\":\"" + device + "\",\"FwVersion\":\"" + fw + "\",\"BleVersion\":\"" + ble
                + "\",\"MinFwVersion\":\"1.00\",\"CompatHw\":[{\"HwRev\":\"" + hw + "\"}],"
                + "\"CompatBleFw\":[{\"BleRev\":\"" + bleRev + "\"}],\"FwFileName\":\"" + file + "\"}";
    }

    private static FwUpdateCheck check(String model, String hw, String fw, String ble) throws Exception {
        FwUpdateCheck check = new FwUpdateCheck();
        check.setDeviceModel(model);
        check.setDeviceHdwVersion(hw);
        check.setDeviceFwVersion(fw);
        check.setDeviceBleVersion(ble);
        check.setJsonData(LIST);
        check.doFwCheck();
        return check;
    }

    @Test
    public void firstEntryMatchingModelHardwareAndBleIsOfferedWithItsNotes() throws Exception {
        // Hardware compares without case; "1.50" is the list's "1.5"; "3.1.9b" reads as 3.19.
        FwUpdateCheck check = check("SPC GPS BASIC", "B", "3.1.9b", "1.50");
        assertTrue(check.isFwIsAvail());
        assertTrue(check.isBleFwIsAvail());
        assertEquals("spc_gps_basic_3_20.upg", check.getUpgFileName());
        assertEquals("3.20", check.getNewFwVersion());
        assertEquals("1.6", check.getNewBleVersion());
        assertEquals("Stroke rate fix", check.getReleaseNotes());
    }

    @Test
    public void onlyStrictlyNewerVersionsAreOffered() throws Exception {
        FwUpdateCheck current = check("SPC GPS BASIC", "B", "3.2", "1.5");
        assertFalse(current.isFwIsAvail());
        assertTrue(current.isBleFwIsAvail());

        // A device that reports no version is never offered an update.
        FwUpdateCheck unknown = check("SPC GPS BASIC", "B", "", "1.5");
        assertFalse(unknown.isFwIsAvail());
    }

    @Test
    public void aVersionThatDoesNotStartWithANumberIsUnknown() throws Exception {
        assertFalse(check("SPC GPS BASIC", "B", "V3.10", "1.5").isFwIsAvail());
    }

    @Test
    public void deviceWithoutCompatibleEntryIsOfferedNothing() throws Exception {
        // Its model and hardware match the last two entries, its BLE firmware neither.
        FwUpdateCheck check = check("SPC GPS BASIC", "B", "3.00", "1.7");
        assertFalse(check.isFwIsAvail() || check.isBleFwIsAvail());
        assertNull(check.getUpgFileName());
        assertNull(check.getNewFwVersion());
    }
}
