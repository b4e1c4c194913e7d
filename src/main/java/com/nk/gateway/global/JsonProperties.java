/*
 * Holds the string keys under which the app's JSON records store their fields. The constants group
 * into record identity, oar geometry and force, impeller and GPS pace and distance, per-stroke and
 * session metrics, and device and session identifiers. Writers and readers must use the same
 * constant, because only the string value reaches the JSON.
 */
package com.nk.gateway.global;

/**
 *
 * JsonProperties are used to host constants relating to keys used throughout the
 * application.
 *
 */
public final class JsonProperties {

    /**
     * Keys for a record's envelope: boat name, the cName, cUuid and sUuid identifiers, the data
     * payload, date, time and user id.
     */
    public static final String BOAT_NAME ="boatName";
    public static final String CHAR_NAME = "cName";
    public static final String CHAR_UUID = "cUuid";
    public static final String SERVICE_UUID = "sUuid";
    public static final String DATA = "data";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String USER_ID = "userId";

    /**
     * Keys for oar setup and force figures; the key for the position of maximum force is shortened
     * to "posOfMaxForce".
     */
    public static final String EFFECTIVE_LENGTH = "effectiveLength";
    public static final String CATCH_ANGLE = "catchAngle";
    public static final String FINISH_ANGLE = "finishAngle";
    public static final String INBOARD_LENGTH = "inboardLength";
    public static final String MAX_HANDLE_FORCE = "maxHandleForce";
    public static final String HANDLE_FORCE_AVG = "handleForceAvg";
    public static final String OARLOCK_SIDE = "oarlockSide";
    public static final String POSITION_OF_MAX_FORCE = "posOfMaxForce";
    public static final String OAR_LENGTH = "oarLength";

    /**
     * Impeller and GPS keys come in pairs, but their spellings differ: IMPELLER_PACE is
     * "impellerPace", while IMPELLER_DIST_STROKE is shortened to "impDistStroke".
     */
    public static final String IMPELLER_DIST_STROKE = "impDistStroke";
    public static final String GPS_PACE = "gpsPace";
    public static final String IMPELLER_PACE = "impellerPace";

    /**
     * Constant names and string values do not always match. TOTAL_CAL_BURNED is stored as
     * "ttlCaloriesBurned", and CURRENT_INTERVAL_NUM as "currIntervalNum". When matching a raw JSON
     * field, search by its value.
     */
    public static final String STROKE_COUNT = "strokeCount";
    public static final String TOTAL_LENGTH = "totalLength";
    public static final String CAL_PER_STROKE = "calPerStroke";
    public static final String CAL_PER_HOUR = "calPerHour";
    public static final String TOTAL_CAL_BURNED = "ttlCaloriesBurned";
    public static final String CURRENT_INTERVAL_NUM = "currIntervalNum";
    public static final String DRIVE_TIME = "driveTime";
    public static final String SLIP = "slip";
    public static final String WASH = "wash";
    public static final String HEART_RATE = "heartRate";
    public static final String POWER = "power";
    public static final String STROKE_RATE = "strokeRate";
    public static final String TIMESTAMP = "timestamp";
    /**
     * TIMESTAMP and BT_TIMESTAMP are separate keys, so a record can carry both values side by
     * side.
     */
    public static final String BT_TIMESTAMP = "btTimestamp";
    public static final String SYSTEM_OF_UNITS = "systemOfUnits";
    public static final String CYCLE_TIME = "cycleTime";
    public static final String SPEED_INPUT = "speedInput";
    public static final String IMPELLER_DISTANCE = "impDistance";
    public static final String GPS_DISTANCE = "gpsDistance";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String REAL_WORK_PER_STROKE = "realWorkPerStroke";
    public static final String REAL_WORK_PER_STROKE_AVG = "realWorkPerStrokeAvg";
    /**
     * The stored key is "connectedStatus", which does not contain the constant's "OAR" part.
     */
    public static final String OAR_CONNECT_STATUS = "connectedStatus";
    public static final String ELAPSED_TIMER = "elapsedTimer";
    public static final String POWER_AVG = "powerAvg";
    public static final String IMPELLER_AVG_SPEED = "impAvgSpeed";
    public static final String IMPELLER_INSTA_SPEED = "impInstaSpeed";
    public static final String GPS_AVG_SPEED = "gpsAvgSpeed";
    /**
     * The value is "impellerAvgPace", not the "imp" form used by IMPELLER_AVG_SPEED, so the two
     * neighbouring keys are spelled differently.
     */
    public static final String IMP_AVG_PACE = "impellerAvgPace";
    public static final String GPS_DIST_STROKE = "gpsDistStroke";
    /**
     * SEAT_INDEX and SEAT_NUMBER are distinct keys ("seatIndex", "seatNumber"), and a JSON field
     * under one is not found under the other.
     */
    public static final String SEAT_INDEX = "seatIndex";
    public static final String GPS_INSTA_SPEED = "gpsInstaSpeed";
    public static final String GPS_AVG_PACE = "gpsAvgPace";
    public static final String SEAT_NUMBER = "seatNumber";

    /**
     * Generic "name" and "id" keys, next to device-specific keys that carry their own prefix so
     * they do not clash with them.
     */
    public static final String NAME = "name";
    public static final String ID = "id";
    public static final String DEVICE_BOAT_NAME = "deviceBoatName";
    public static final String DEVICE_SERIAL = "deviceSerial";
    public static final String DEVICE_ID = "deviceId";

    public static final String SESSION_TYPE = "sessionType";


}
