/*
 * Defines the string keys that screens and their host activity pass to each other's execute and
 * executeForResult methods to name an action or a notification. The sender passes one of these
 * constants and the receiver compares it in a switch on the string, so both sides must use the
 * same constant. The fragment in this package dispatches on several of them and sends others back
 * to its host.
 */
package com.nk.gateway.core.linkoperations;

/**
 * The class is abstract and its only constructor is private, so outside code can neither create it
 * nor extend it. It serves purely as a holder for the constants.
 */
public abstract class CommCommands {

    private CommCommands() {

    }

    // region COMMANDS
    public static final String CMD_STOP_SCAN_NO_PERMISSIONS = "stopScanNoPermissions";
    /**
     * Receivers compare the string value, not the field name. The values are compile-time
     * constants so they can be used as case labels. Two constants sharing one value would act as
     * the same command, and a switch that lists both would not compile.
     */
    public static final String CMD_SET_DEVICE_NAME = "setDeviceName";
    public static final String CMD_SET_DEVICE_TYPE = "setDeviceType";
    public static final String CMD_SET_DEVICE_MODEL = "setDeviceModel";
    public static final String CMD_SET_SPC_SERIAL = "setSpcSerial";
    public static final String CMD_START_BLE_SCAN = "startBleScan";
    public static final String CMD_CHECK_LOCATION_PERMISSIONS = "checkLocationPermissions";
    public static final String CMD_FINALIZE = "finalizeActivity";
    public static final String CMD_GET_SCAN_PRE_LIST_IMAGES = "getPreListScanImages";
    public static final String CMD_NO_DEVICE_FOUND_IMAGE = "getNothingFoundImage";
    public static final String CMD_REQUEST_PERMISSIONS = "requestPermissions";
    public static final String CMD_SCAN_STARTED = "scanStarted";
    public static final String CMD_ADD_FOUND_BLE_DEVICE = "addFoundDevice";
    public static final String CMD_STOP_REFRESH = "stopRefresh";
    public static final String CMD_START_REFRESH = "startRefresh";
    public static final String CMD_CLEAR_LIST_VIEW_ITEMS = "clearListViewItems";
    public static final String CMD_SHOW_MISSING_LOCATION_PERMISSIONS = "notifyMissingLocationPerm";
    public static final String CMD_BLE_TURNED_OFF = "bleDeviceIsNotTurnedOn";
    public static final String CMD_ADAPTER_DATA_SET_CHANGE = "notifyDataSetChanged";
    public static final String CMD_RESET_STATE = "resetState";
    public static final String CMD_GO_TO_PREVIOUS_FRAGMENT = "goToPreviousFragment";
    public static final String CMD_GO_TO_SPC_LIST_FRAGMENT = "goToSpcListFragment";
    public static final String CMD_INIT_ALL_OPS = "initAllOperations";
    /**
     * The value's wording differs from the field name. Only the string takes part in the switch
     * comparisons, so renaming the field changes nothing at runtime, while changing the string has
     * to be matched wherever it is compared.
     */
    public static final String CMD_SET_FIRMWARE_UPDATE_PARAMS = "executeFirmwareUpdate";
    public static final String CMD_GO_TO_UPDATE_OPTIONS_LIST = "goToFirmwareUpdateOptionsFragment";
    public static final String CMD_GO_TO_FIRMWARE_TRANSFER = "goToFirmwareTransferFragment";
    public static final String CMD_START_FIRM_UPDATE = "startFirmwareUpdate";
    public static final String CMD_CALL_FW_UPDATE = "callFirmwareUpdateCommand";
    public static final String CMD_BOOTLOAD_COMPLETE = "firmwareUpdateBootloadComplete";
    public static final String CMD_BOOTLOAD_PROGRESS = "firmwareUpdateBootloadProgress";
    public static final String CMD_FIRMWARE_UPDATE_DONE = "firmwareUpdateDone";
    public static final String CMD_SET_UPDATE_TARGET_TYPE = "updateTargetType";
    public static final String CMD_SET_BT_PROFILE_UPDATE_PARAMS = "executeBluetoothProfileUpdate";
    public static final String CMD_CALL_BT_UPDATE = "callBtProfileUpdateCommand";
    public static final String CMD_SET_SELECTED_TEAM = "setSelectedTeam";
    public static final String CMD_GO_TO_SESSION_TRANSFER_FRAGMENT = "goToSessionTransferFragment";
    public static final String CMD_NO_SESSIONS_TO_IMPORT = "noSessionsToImport";
    public static final String CMD_SESSIONS_IMPORT_FAIL_NO_INTERNET_CONN = "sessionImportFailNoInternetConn";
    public static final String CMD_SESSIONS_IMPORT_SUCCESS = "sessionsImportSuccess";
    public static final String CMD_SESSION_IMPORT_START = "sessionImportStart";
    public static final String CMD_SESSION_IMPORTED = "sessionImported";
    public static final String CMD_SET_TOTAL_SESSIONS_COUNT = "totalSessionsCount";
    // endregion
}
