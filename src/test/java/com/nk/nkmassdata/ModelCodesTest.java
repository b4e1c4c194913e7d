/*
 * Checks ModelCodes across every byte-sized model code. The first test checks which family each
 * code resolves to, or null for none, and that the per-family predicates agree with that
 * resolution for all of 0 to 255. The second checks that session import and upgrade are allowed
 * for exactly the listed codes and no others. contains is a plain linear search over those lists.
 */
package com.nk.nkmassdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nk.gateway.core.adapters.NkDeviceScanRecord;

import org.junit.Test;

/** The model codes an NK device advertises, and what the app may do with each. */
public class ModelCodesTest {

    @Test
    public void eachCodeResolvesToItsDeviceFamily() {
        // Every code from SPC_GPS_BASIC through SPC_GPS2_OC_TP must resolve to SPC;
        // SPC_GPS2_EQUINE is checked separately.
        for (int code = ModelCodes.SPC_GPS_BASIC; code <= ModelCodes.SPC_GPS2_OC_TP; code++) {
            assertEquals(NkDeviceScanRecord.Type.SPC, ModelCodes.resolveTypeByModelCode(code));
        }
        assertEquals(NkDeviceScanRecord.Type.SPC, ModelCodes.resolveTypeByModelCode(ModelCodes.SPC_GPS2_EQUINE));
        assertEquals(NkDeviceScanRecord.Type.COXBOX, ModelCodes.resolveTypeByModelCode(ModelCodes.COXBOX5));
        assertEquals(NkDeviceScanRecord.Type.COXBOX, ModelCodes.resolveTypeByModelCode(ModelCodes.COXBOX5_GPS));
        assertEquals(NkDeviceScanRecord.Type.OARLOCK, ModelCodes.resolveTypeByModelCode(ModelCodes.SWEEP));
        assertEquals(NkDeviceScanRecord.Type.OARLOCK, ModelCodes.resolveTypeByModelCode(ModelCodes.SCULL));
        // Code 1 resolves to Oarlock as well as SWEEP and SCULL.
        assertEquals(NkDeviceScanRecord.Type.OARLOCK, ModelCodes.resolveTypeByModelCode(1));
        // 127 and 141 resolve to no family, so null marks an unknown device.
        assertNull(ModelCodes.resolveTypeByModelCode(127));
        assertNull(ModelCodes.resolveTypeByModelCode(141));

        // The family checks that pick a device's firmware list agree with the family it resolves to.
        for (int code = 0; code < 256; code++) {
            NkDeviceScanRecord.Type type = ModelCodes.resolveTypeByModelCode(code);
            // For a code with no family, type is null and all three predicates must be false.
            assertEquals(type == NkDeviceScanRecord.Type.SPC, ModelCodes.isSpeedCoachModel(code));
            assertEquals(type == NkDeviceScanRecord.Type.COXBOX, ModelCodes.isCoxBoxModel(code));
            assertEquals(type == NkDeviceScanRecord.Type.OARLOCK, ModelCodes.isOarlockDevice(code));
        }
    }

    @Test
    public void onlyLoggingModelsImportSessionsAndOnlyBaseModelsUpgrade() {
        // Codes outside these lists, even of the same family, must refuse; the message names the
        // check and the code, so a failure shows which of the 256 broke.
        int[] importing = {ModelCodes.SPC_GPS_PRO, ModelCodes.SPC_GPS2_SUP_TP, ModelCodes.SPC_GPS2_OC_TP,
                ModelCodes.SPC_GPS2_EQUINE, ModelCodes.COXBOX5_GPS};
        int[] upgradable = {ModelCodes.SPC_GPS_BASIC, ModelCodes.SPC_GPS2_SUP, ModelCodes.SPC_GPS2_OC, ModelCodes.COXBOX5};
        for (int code = 0; code < 256; code++) {
            assertEquals("import " + code, contains(importing, code), ModelCodes.canDeviceImportSessions(code));
            assertEquals("upgrade " + code, contains(upgradable, code), ModelCodes.isUpgradableModel(code));
        }
    }

    private static boolean contains(int[] codes, int code) {
        for (int c : codes) {
            if (c == code) {
                return true;
            }
        }
        return false;
    }
}
