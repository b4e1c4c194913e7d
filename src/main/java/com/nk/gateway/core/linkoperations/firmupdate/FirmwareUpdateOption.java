/*
 * Holds one update choice shown in the options list: its target, whether it is already current,
 * whether it depends on another update, and the texts the row displays. The constructor fixes the
 * target and flags and derives the option type from the target. Callers then fill the display
 * texts through setters, and these texts stay null until set. UpdateTargetType.toString supplies
 * readable target names, which the transfer screen puts into its in-progress heading.
 */
package com.nk.gateway.core.linkoperations.firmupdate;

public class FirmwareUpdateOption {

    /**
     * Derived from the target in the constructor, but a setter can change it later.
     */
    private OptionType optionType;
    private UpdateTargetType updateTargetType;

    private String firstDescriptionLine;
    private String secondDescriptionLine;
    private String upToDateText;
    private String whatsNewText;
    private String updateTargetCurrentVersion;
    private String updateButtonText;
    private boolean upToDate;
    /**
     * Set by the constructor from the caller's flag; this class only stores it.
     */
    private boolean hasDependency;

    /**
     * Example: new FirmwareUpdateOption(FIRMWARE, false, true) gives UPDATE, not up to date, and
     * with a dependency. A MODEL target gives UPGRADE.
     */
    public FirmwareUpdateOption(UpdateTargetType updateTargetType, boolean isUpToDate, boolean hasDependencyOfUpdateTarget) {
        this.updateTargetType = updateTargetType;

        upToDate = isUpToDate;
        hasDependency = hasDependencyOfUpdateTarget;

        // model update options start as UPGRADE, all others as UPDATE
        if (updateTargetType != UpdateTargetType.MODEL) {
            optionType = OptionType.UPDATE;
        } else {
            optionType = OptionType.UPGRADE;
        }
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    public void setUpToDate(boolean upToDate) {
        this.upToDate = upToDate;
    }

    public OptionType getOptionType() {
        return optionType;
    }

    public void setOptionType(OptionType optionType) {
        this.optionType = optionType;
    }

    public UpdateTargetType getUpdateTargetType() {
        return updateTargetType;
    }

    public void setUpdateTargetType(UpdateTargetType updateTargetType) {
        this.updateTargetType = updateTargetType;
    }

    public String getFirstDescriptionLine() {
        return firstDescriptionLine;
    }

    public void setFirstDescriptionLine(String firstDescriptionLine) {
        this.firstDescriptionLine = firstDescriptionLine;
    }

    public String getSecondDescriptionLine() {
        return secondDescriptionLine;
    }

    public void setSecondDescriptionLine(String secondDescriptionLine) {
        this.secondDescriptionLine = secondDescriptionLine;
    }

    public String getUpToDateText() {
        return upToDateText;
    }

    public void setUpToDateText(String upToDateText) {
        this.upToDateText = upToDateText;
    }

    public String getUpdateTargetCurrentVersion() {
        return updateTargetCurrentVersion;
    }

    public void setUpdateTargetCurrentVersion(String updateTargetCurrentVersion) {
        this.updateTargetCurrentVersion = updateTargetCurrentVersion;
    }

    public String getUpdateButtonText() {
        return updateButtonText;
    }

    public void setUpdateButtonText(String updateButtonText) {
        this.updateButtonText = updateButtonText;
    }

    /**
     * Uses identity comparison, which is exact for enum constants; a null argument matches only
     * when no target is set.
     */
    public boolean isOfType(UpdateTargetType updateTargetType) {
        return (getUpdateTargetType() == updateTargetType);
    }

    public boolean hasDependency() {
        return hasDependency;
    }

    public void setHasDependency(boolean hasDependency) {
        this.hasDependency = hasDependency;
    }

    public String getWhatsNewText() {
        return whatsNewText;
    }

    public void setWhatsNewText(String whatsNewText) {
        this.whatsNewText = whatsNewText;
    }

    public enum OptionType {UPGRADE, UPDATE}

    public enum UpdateTargetType {

        MODEL, FIRMWARE, BLUETOOTH_PROFILE;

        /**
         * Maps each constant to a readable label. For example, BLUETOOTH_PROFILE gives "Bluetooth
         * profile", while name() keeps returning the constant's identifier.
         */
        @Override
        public String toString() {
            if (this.name().equals(MODEL.name()))
                return "Model";
            else if (this.name().equals(FIRMWARE.name()))
                return "Firmware";
            else if (this.name().equals(BLUETOOTH_PROFILE.name()))
                return "Bluetooth profile";
            return super.toString();
        }

    }
}
