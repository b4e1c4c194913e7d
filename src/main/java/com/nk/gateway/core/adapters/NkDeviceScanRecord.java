package com.nk.gateway.core.adapters;

import com.nk.nkmassdata.ModelCodes;

import java.util.Objects;

/**
 * One NK device found by a scan: its kind, its model code from the manufacturer data and its
 * advertised name. Records with the same kind, model code and name are equal.
 */
public class NkDeviceScanRecord {

    public enum Type {SPC, COXBOX, OARLOCK}

    private Type deviceType;
    private int modelCode;
    private String spcName;

    public NkDeviceScanRecord(Type deviceType) {
        this.deviceType = deviceType;
    }

    /** The kind is taken from the model code; it is null for an unknown code. */
    public NkDeviceScanRecord(int modelCode) {
        this.modelCode = modelCode;
        this.deviceType = ModelCodes.resolveTypeByModelCode(modelCode);
    }

    public Type getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Type deviceType) {
        this.deviceType = deviceType;
    }

    public int getModelCode() {
        return modelCode;
    }

    public void setModelCode(int modelCode) {
        this.modelCode = modelCode;
    }

    public String getSpcName() {
        return spcName;
    }

    public void setSpcName(String spcName) {
        this.spcName = spcName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NkDeviceScanRecord)) {
            return false;
        }
        NkDeviceScanRecord that = (NkDeviceScanRecord) o;
        return modelCode == that.modelCode
                && deviceType == that.deviceType
                && Objects.equals(spcName, that.spcName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceType, modelCode, spcName);
    }
}
