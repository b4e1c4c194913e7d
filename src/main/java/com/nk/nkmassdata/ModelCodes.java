/*
 * Sorts numeric device model codes into product families and capabilities by checking whether they
 * appear in fixed code tables. Each query is a linear search of a small array, and
 * resolveTypeByModelCode checks the SpeedCoach, CoxBox and oarlock tables in that order, returning
 * null for an unknown code. The class cannot be instantiated and holds only static members.
 */
package com.nk.nkmassdata;

import com.nk.gateway.core.adapters.NkDeviceScanRecord;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public abstract class ModelCodes {

    private ModelCodes() {
    }

    public static final int SPC_GPS_BASIC = 128;
    public static final int SPC_GPS1_SUP_BASIC = 129;
    public static final int SPC_GPS_PRO = 130;
    public static final int SPC_GPS1_SUP_HR = 131;
    public static final int SPC_GPS2_SUP = 132;
    public static final int SPC_GPS2_SUP_TP = 133;
    public static final int SPC_GPS2_OC = 134;
    public static final int SPC_GPS2_OC_TP = 135;

    public static final int COXBOX5 = 136;
    public static final int COXBOX5_GPS = 137;

    public static final int SWEEP = 138;
    public static final int SCULL = 139;

    public static final int SPC_GPS2_EQUINE = 140;

    /**
     * SPC_GPS2_EQUINE is listed here too, so code 140 counts as a SpeedCoach model.
     */
    private static final int[] SPC_MODEL_CODES = {
            SPC_GPS_BASIC, SPC_GPS1_SUP_BASIC, SPC_GPS_PRO, SPC_GPS1_SUP_HR,
            SPC_GPS2_SUP, SPC_GPS2_SUP_TP, SPC_GPS2_OC, SPC_GPS2_OC_TP, SPC_GPS2_EQUINE
    };

    private static final int[] COX_BOX_MODEL_CODES = new int[]{
            COXBOX5, COXBOX5_GPS
    };

    /**
     * Holds the literal 1 alongside SWEEP and SCULL, so model code 1 also resolves to OARLOCK.
     */
    private static final int[] OARLOCK_MODEL_CODES = new int[]{
            SWEEP, SCULL, 1
    };

    private static final int[] UPGRADABLE_CODES = {
            SPC_GPS_BASIC, SPC_GPS2_SUP, SPC_GPS2_OC, COXBOX5
    };

    //models that support importing sessions
    public static boolean canDeviceImportSessions(int modelCode) {
        // The int argument is autoboxed to match the Integer entries: for example, 130
        // (SPC_GPS_PRO) returns true while 128 returns false.
        Integer[] importCodes = new Integer[]{SPC_GPS_PRO, SPC_GPS2_SUP_TP, SPC_GPS2_OC_TP, SPC_GPS2_EQUINE, COXBOX5_GPS};
        return (Arrays.asList(importCodes).contains(modelCode));
    }

    public static boolean isUpgradableModel(int modelCode){
        return ArrayUtils.contains(UPGRADABLE_CODES, modelCode);
    }

    public static boolean isSpeedCoachModel(int modelCode) {
        return ArrayUtils.contains(SPC_MODEL_CODES, modelCode);
    }

    public static boolean isCoxBoxModel(int modelCode) {
        return ArrayUtils.contains(COX_BOX_MODEL_CODES, modelCode);
    }

    public static boolean isOarlockDevice(int modelCode) {
        return ArrayUtils.contains(OARLOCK_MODEL_CODES, modelCode);
    }

    /**
     * A code found in several tables would take the first match, but the tables shown share no
     * values.
     */
    public static NkDeviceScanRecord.Type resolveTypeByModelCode(int modelCode) {
        if (ArrayUtils.contains(SPC_MODEL_CODES, modelCode)) {
            return NkDeviceScanRecord.Type.SPC;
        } else if (ArrayUtils.contains(COX_BOX_MODEL_CODES, modelCode)) {
            return NkDeviceScanRecord.Type.COXBOX;
        } else if (ArrayUtils.contains(OARLOCK_MODEL_CODES, modelCode)) {
            return NkDeviceScanRecord.Type.OARLOCK;
        } else {
            return null;
        }
    }

}
