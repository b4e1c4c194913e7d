/*
 * Holds the 128-bit UUIDs of the SpeedCoach, oarlock and mass-transfer BLE services and
 * characteristics. Each family shares one template whose %s takes four hex digits: 0000 gives the
 * service, and 0100 or 0200 gives a characteristic.
 */
package com.nk.gateway.core.bluetooth.central;

import java.util.UUID;

public class NkUuids {

    /**
     * The %s must be filled with exactly four hex digits so the first group keeps eight. For
     * example, "0200" gives 12630200-dd25-497D-9854-9b6c02c77054.
     */
    public final static String OARLOCK_SERVICE_SERVICE_STR = "1263%s-dd25-497D-9854-9b6c02c77054";
    public final static String OARLOCK_SERVICE_S = "12630000-dd25-497D-9854-9b6c02c77054";
    public final static String SPEED_COACH_SERVICE_SERVICE_STR = "440e%s-ba99-4d39-be68-c9ab3ebb1900";
    public final static String SPEED_COACH_SERVICE_S = "440e0000-ba99-4d39-be68-c9ab3ebb1900";

    /** Mass Transfer Service */
    public final static String MASS_TRANSFER_SERVICE_BASE_STR = "8592%s-0338-4b83-ae4a-ac1d217adb03";
    /**
     * Formatting with "0100" yields 85920100-0338-4b83-ae4a-ac1d217adb03.
     */
    public final static String MASS_TRANSFER_SERVICE_S = String.format(MASS_TRANSFER_SERVICE_BASE_STR, "0000");
    public final static String MASS_TRANSFER_SERVICE_RECEIVE_BUFFER_S = String.format(MASS_TRANSFER_SERVICE_BASE_STR, "0100");
    public final static String MASS_TRANSFER_SERVICE_TRANSMIT_BUFFER_S = String.format(MASS_TRANSFER_SERVICE_BASE_STR, "0200");
    /** Mass Transfer Service */
    final static public UUID MASS_TRANSFER_SERVICE_RECEIVE_BUFFER_U = UUID.fromString(MASS_TRANSFER_SERVICE_RECEIVE_BUFFER_S);
    final static public UUID MASS_TRANSFER_SERVICE_TRANSMIT_BUFFER_U = UUID.fromString(MASS_TRANSFER_SERVICE_TRANSMIT_BUFFER_S);
    final static public UUID MASS_TRANSFER_SERVICE_U = UUID.fromString(MASS_TRANSFER_SERVICE_S);

    /**
     * Speed coach
     */
    final static public UUID SPC_PROFILE_VERSION_SERVICE_U = UUID.fromString(String.format(SPEED_COACH_SERVICE_SERVICE_STR,"0000"));
    /**
     * Shares the SpeedCoach base with the service UUID above and differs only in the 0200 fill.
     */
    final static public UUID SPC_PROFILE_VERSION_SERVICE_CHAR = UUID.fromString(String.format(SPEED_COACH_SERVICE_SERVICE_STR,"0200"));
    final static public UUID OARLOCK_PROFILE_VERSION_SERVICE_U = UUID.fromString(String.format(OARLOCK_SERVICE_SERVICE_STR,"0000"));
    final static public UUID OARLOCK_PROFILE_VERSION_SERVICE_CHAR = UUID.fromString(String.format(OARLOCK_SERVICE_SERVICE_STR,"0200"));

}
