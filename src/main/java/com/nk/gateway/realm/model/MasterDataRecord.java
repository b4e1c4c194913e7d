/*
 * Defines a Realm-stored record of boxed measurement fields plus a list of OarlockRecord children,
 * with accessors, a deep copy and JSON export. copyValues moves each scalar across and rebuilds
 * the child list from fresh copies. toJson relies on it: it first copies the input into a new
 * unmanaged instance, then reads that instance's fields by reflection and replaces the
 * oarlockRecords entry with an array built by OarlockRecord.toJson. toJsonArray applies toJson to
 * each record of a list in turn. Null fields stay null through the copy, and toJson leaves them
 * out of its output.
 */
package com.nk.gateway.realm.model;

import com.google.gson.annotations.Expose;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.RealmField;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterDataRecord extends RealmObject implements Serializable {

    @Expose
    @RealmField(name = "id")
    private Long id;

    @Expose
    @RealmField(name = "total_stream_id")
    private Long totalStreamId;

    @Expose
    @RealmField(name = "session_interval_id")
    private Long sessionIntervalId;

    @Expose
    @RealmField(name = "hrm_record_id")
    private Long hrmRecordId;

    @Expose
    @RealmField(name = "record_type")
    private String recordType;

    @Expose
    @RealmField(name = "elapsed_time")
    private Long elapsedTime;

    @Expose
    @RealmField(name = "latitude")
    private Double latitude;

    @Expose
    @RealmField(name = "longitude")
    private Double longitude;

    @Expose
    @RealmField(name = "insta_speed_gps")
    private Double gpsInstaSpeed;

    @Expose
    @RealmField(name = "insta_speed_imp")
    private Double impellerInstaSpeed;

    @Expose
    @RealmField(name = "total_distance_gps")
    private Double gpsTotalDistance;

    @Expose
    @RealmField(name = "total_distance_imp")
    private Double impellerTotalDistance;

    @Expose
    @RealmField(name = "heart_rate")
    private Short heartRate;

    @Expose
    @RealmField(name = "stroke_count")
    private Long strokeCount;

    @Expose
    @RealmField(name = "stroke_rate")
    private Double strokeRate;

    @Expose
    @RealmField(name = "total_cal_burned")
    private Long totalCaloriesBurned;

    @Expose
    @RealmField(name = "cal_per_hour")
    private Double caloriesPerHour;

    @Expose
    @RealmField(name = "cal_per_stroke")
    private Double caloriesPerStroke;

    @Expose
    @RealmField(name = "dist_stroke_gps")
    private Double gpsDistStroke;

    @Expose
    @RealmField(name = "dist_stroke_imp")
    private Double impellerDistStroke;

    @Expose
    @RealmField(name = "avg_speed_gps")
    private Double gpsAvgSpeed;

    @Expose
    @RealmField(name = "avg_speed_imp")
    private Double impellerAvgSpeed;

    @Expose
    @RealmField(name = "pace_gps")
    private Long gpsPace;

    @Expose
    @RealmField(name = "pace_imp")
    private Long impellerPace;

    @Expose
    @RealmField(name = "avg_pace_gps")
    private Long gpsAveragePace;

    @Expose
    @RealmField(name = "avg_pace_imp")
    private Long impellerAveragePace;

    @Expose
    @RealmField(name = "timestamp")
    private Long timestamp;

    /**
     * Starts out null on a new instance and is only filled by setOarlockRecords or copyValues;
     * code that iterates it directly must handle null.
     */
    @Expose
    @RealmField(name = "oarlock_records")
    private RealmList<OarlockRecord> oarlockRecords;

    /**
     * Must equal the Java name of the oarlockRecords field, because toJson looks the field up by
     * this string. If the field is renamed without this constant, getDeclaredField throws
     * NoSuchFieldException, which is caught and printed, and the JSON then has no oarlockRecords
     * key.
     */
    private static final String OARLOCK_RECORDS_FIELD_NAME = "oarlockRecords";

    /**
     * Realm and Gson both build instances through a public no-argument constructor, and copyValues
     * targets and toJson's working copy are created here with every field null.
     */
    public MasterDataRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public Long getTotalStreamId() {
        return totalStreamId;
    }

    public void setTotalStreamId(final Long totalStreamId) {
        this.totalStreamId = totalStreamId;
    }

    public Long getSessionIntervalId() {
        return sessionIntervalId;
    }

    public void setSessionIntervalId(final Long sessionIntervalId) {
        this.sessionIntervalId = sessionIntervalId;
    }

    public Long getHrmRecordId() {
        return hrmRecordId;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this record, and
     * copyValues relies on that when it fills the destination's list through this getter.
     */
    public RealmList<OarlockRecord> getOarlockRecords() {
        return oarlockRecords;
    }

    /**
     * Keeps the caller's list by reference; a later change to that list shows up in this record.
     */
    public void setOarlockRecords(RealmList<OarlockRecord> oarlockRecords) {
        this.oarlockRecords = oarlockRecords;
    }

    public void setHrmRecordId(final Long hrmRecordId) {
        this.hrmRecordId = hrmRecordId;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(final String recordType) {
        this.recordType = recordType;
    }

    public Long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(final Long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(final Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(final Double longitude) {
        this.longitude = longitude;
    }

    public Double getGpsInstaSpeed() {
        return gpsInstaSpeed;
    }

    public void setGpsInstaSpeed(final Double gpsInstaSpeed) {
        this.gpsInstaSpeed = gpsInstaSpeed;
    }

    public Double getImpellerInstaSpeed() {
        return impellerInstaSpeed;
    }

    public void setImpellerInstaSpeed(final Double impellerInstaSpeed) {
        this.impellerInstaSpeed = impellerInstaSpeed;
    }

    public Double getGpsTotalDistance() {
        return gpsTotalDistance;
    }

    public void setGpsTotalDistance(final Double gpsTotalDistance) {
        this.gpsTotalDistance = gpsTotalDistance;
    }

    public Double getImpellerTotalDistance() {
        return impellerTotalDistance;
    }

    public void setImpellerTotalDistance(final Double impellerTotalDistance) {
        this.impellerTotalDistance = impellerTotalDistance;
    }

    public Short getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(final Short heartRate) {
        this.heartRate = heartRate;
    }

    public Long getStrokeCount() {
        return strokeCount;
    }

    public void setStrokeCount(final Long strokeCount) {
        this.strokeCount = strokeCount;
    }

    public Double getStrokeRate() {
        return strokeRate;
    }

    public void setStrokeRate(final Double strokeRate) {
        this.strokeRate = strokeRate;
    }

    public Long getTotalCaloriesBurned() {
        return totalCaloriesBurned;
    }

    public void setTotalCaloriesBurned(final Long totalCaloriesBurned) {
        this.totalCaloriesBurned = totalCaloriesBurned;
    }

    public Double getCaloriesPerHour() {
        return caloriesPerHour;
    }

    public void setCaloriesPerHour(final Double caloriesPerHour) {
        this.caloriesPerHour = caloriesPerHour;
    }

    public Double getCaloriesPerStroke() {
        return caloriesPerStroke;
    }

    public void setCaloriesPerStroke(final Double caloriesPerStroke) {
        this.caloriesPerStroke = caloriesPerStroke;
    }

    public Double getGpsDistStroke() {
        return gpsDistStroke;
    }

    public void setGpsDistStroke(final Double gpsDistStroke) {
        this.gpsDistStroke = gpsDistStroke;
    }

    public Double getImpellerDistStroke() {
        return impellerDistStroke;
    }

    public void setImpellerDistStroke(final Double impellerDistStroke) {
        this.impellerDistStroke = impellerDistStroke;
    }

    public Double getGpsAvgSpeed() {
        return gpsAvgSpeed;
    }

    public void setGpsAvgSpeed(final Double gpsAvgSpeed) {
        this.gpsAvgSpeed = gpsAvgSpeed;
    }

    public Double getImpellerAvgSpeed() {
        return impellerAvgSpeed;
    }

    public void setImpellerAvgSpeed(final Double impellerAvgSpeed) {
        this.impellerAvgSpeed = impellerAvgSpeed;
    }

    public Long getGpsPace() {
        return gpsPace;
    }

    public void setGpsPace(final Long gpsPace) {
        this.gpsPace = gpsPace;
    }

    public Long getImpellerPace() {
        return impellerPace;
    }

    public void setImpellerPace(final Long impellerPace) {
        this.impellerPace = impellerPace;
    }

    public Long getGpsAveragePace() {
        return gpsAveragePace;
    }

    public void setGpsAveragePace(final Long gpsAveragePace) {
        this.gpsAveragePace = gpsAveragePace;
    }

    public Long getImpellerAveragePace() {
        return impellerAveragePace;
    }

    public void setImpellerAveragePace(final Long impellerAveragePace) {
        this.impellerAveragePace = impellerAveragePace;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Does nothing when either argument is null, so callers get no signal that nothing was copied.
     * Scalars are copied by reference, which is harmless because Long, Double, Short and String
     * are immutable. The id is copied as well, so the destination takes the source's identity.
     */
    public static void copyValues(MasterDataRecord srcRecord, MasterDataRecord destRecord) {
        if (srcRecord != null && destRecord != null) {
            destRecord.setId(srcRecord.getId());
            destRecord.setTotalStreamId(srcRecord.getTotalStreamId());
            destRecord.setSessionIntervalId(srcRecord.getSessionIntervalId());
            destRecord.setHrmRecordId(srcRecord.getHrmRecordId());
            destRecord.setRecordType(srcRecord.getRecordType());
            destRecord.setElapsedTime(srcRecord.getElapsedTime());
            destRecord.setLatitude(srcRecord.getLatitude());
            destRecord.setLongitude(srcRecord.getLongitude());
            destRecord.setGpsInstaSpeed(srcRecord.getGpsInstaSpeed());
            destRecord.setImpellerInstaSpeed(srcRecord.getImpellerInstaSpeed());
            destRecord.setGpsTotalDistance(srcRecord.getGpsTotalDistance());
            destRecord.setImpellerTotalDistance(srcRecord.getImpellerTotalDistance());
            destRecord.setHeartRate(srcRecord.getHeartRate());
            destRecord.setStrokeCount(srcRecord.getStrokeCount());
            destRecord.setStrokeRate(srcRecord.getStrokeRate());
            destRecord.setTotalCaloriesBurned(srcRecord.getTotalCaloriesBurned());
            destRecord.setCaloriesPerHour(srcRecord.getCaloriesPerHour());
            destRecord.setCaloriesPerStroke(srcRecord.getCaloriesPerStroke());
            destRecord.setGpsDistStroke(srcRecord.getGpsDistStroke());
            destRecord.setImpellerDistStroke(srcRecord.getImpellerDistStroke());
            destRecord.setGpsAvgSpeed(srcRecord.getGpsAvgSpeed());
            destRecord.setImpellerAvgSpeed(srcRecord.getImpellerAvgSpeed());
            destRecord.setGpsPace(srcRecord.getGpsPace());
            destRecord.setImpellerPace(srcRecord.getImpellerPace());
            destRecord.setGpsAveragePace(srcRecord.getGpsAveragePace());
            destRecord.setImpellerAveragePace(srcRecord.getImpellerAveragePace());
            destRecord.setTimestamp(srcRecord.getTimestamp());

            // Gives the destination a new list of fresh OarlockRecord copies, so the two records
            // share no oarlock instances. Anything already in the destination list is dropped. A
            // null source list leaves the new list empty.
            destRecord.setOarlockRecords(new RealmList<OarlockRecord>());
            if (srcRecord.getOarlockRecords() != null) {
                for (OarlockRecord srcOarlockRecord : srcRecord.getOarlockRecords()) {
                    OarlockRecord dstOarlockRecord = new OarlockRecord();
                    OarlockRecord.copyValues(srcOarlockRecord, dstOarlockRecord);
                    destRecord.getOarlockRecords().add(dstOarlockRecord);
                }
            }
        }
    }

    /**
     * Keeps the order of the input list. A null list throws NullPointerException; a null element
     * gives the JSON of an empty record.
     */
    public static JSONArray toJsonArray(final List<MasterDataRecord> records) {
        JSONArray recordsJsonArr = new JSONArray();
        for (MasterDataRecord record : records) {
            // Each element goes through a separate toJson call, so each record is copied once and
            // converted on its own; an error inside one record's conversion only affects that
            // record's keys.
            recordsJsonArr.put(toJson(record));
        }
        return recordsJsonArr;
    }

    /**
     * Output keys are the Java field names, not the Realm column names. Example: a record with id
     * 7, heartRate 120, latitude null and two oarlocks gives an object with "id":7,
     * "heartRate":120, no "latitude" key, and "oarlockRecords" holding two objects from
     * OarlockRecord.toJson.
     */
    public static JSONObject toJson(final MasterDataRecord masterDataRecord) {
        JSONObject jsonObject = new JSONObject();
        // Reflection reads a plain copy, so that a record from a Realm query gives its values too.
        MasterDataRecord record = new MasterDataRecord();
        copyValues(masterDataRecord, record);
        // getClass is called on the fresh copy, so the fields read are those declared in
        // MasterDataRecord itself; fields of RealmObject and of any Realm subclass are not
        // included.
        for (Field field : record.getClass().getDeclaredFields()) {
            // Skips the static name constant so it does not appear as a JSON key.
            if (Modifier.isStatic(field.getModifiers()))
                continue;
            // The fields are private, so reflection must be allowed to read them before field.get
            // can succeed.
            field.setAccessible(true);
            try {
                // putOpt adds nothing when the value is null, which is why unset fields are absent
                // rather than written as JSON null. A value org.json rejects, such as a NaN or
                // infinite double, throws JSONException; it is printed and only that field is left
                // out, while the loop continues with the rest.
                jsonObject.putOpt(field.getName(), field.get(record));
            } catch (IllegalAccessException | JSONException e) {
                e.printStackTrace();
            }
        }

        //Adding oarlockRecords manually
        jsonObject.remove(OARLOCK_RECORDS_FIELD_NAME);
        // The reflective pass above has just stored the raw RealmList under this key; it is
        // removed first so that, if the step below fails, the output lacks the key instead of
        // holding the list object.
        List<OarlockRecord> oarlockRecords = null;
        try {
            // The lookup goes through the same reflection as the loop, so the constant and the
            // field name must stay in step.
            Field field = record.getClass().getDeclaredField(OARLOCK_RECORDS_FIELD_NAME);

            // The copy's list is never null: copyValues gives it a new one.
            oarlockRecords = (List<OarlockRecord>) field.get(record);
            JSONArray oarlockRecordsJsonArray = new JSONArray();
            // Each child becomes its own JSON object, in the order the list holds them.
            for (OarlockRecord oarlockRecord : oarlockRecords) {
                oarlockRecordsJsonArray.put(OarlockRecord.toJson(oarlockRecord));
            }
            // put writes a new key here because the raw value was removed above; a JSONException
            // from this step is caught like the others, leaving the key out.
            jsonObject.put(OARLOCK_RECORDS_FIELD_NAME, oarlockRecordsJsonArray);
        } catch (IllegalAccessException | NoSuchFieldException | JSONException e) {
            e.printStackTrace();
        }

        // Failures above only drop single keys, so callers always receive an object and cannot
        // tell from it whether a field was skipped by error or was null.
        return jsonObject;
    }

    /**
     * Reads the fields directly rather than through the copy used by toJson. Null fields print as
     * "null", recordType is wrapped in single quotes, and the oarlock list is printed through its
     * own toString, so its format depends on RealmList and OarlockRecord.
     */
    @Override
    public String toString() {
        return "MasterDataRecord{" +
                "id=" + id +
                ", totalStreamId=" + totalStreamId +
                ", sessionIntervalId=" + sessionIntervalId +
                ", hrmRecordId=" + hrmRecordId +
                ", recordType='" + recordType + '\'' +
                ", elapsedTime=" + elapsedTime +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", gpsInstaSpeed=" + gpsInstaSpeed +
                ", impellerInstaSpeed=" + impellerInstaSpeed +
                ", gpsTotalDistance=" + gpsTotalDistance +
                ", impellerTotalDistance=" + impellerTotalDistance +
                ", heartRate=" + heartRate +
                ", strokeCount=" + strokeCount +
                ", strokeRate=" + strokeRate +
                ", totalCaloriesBurned=" + totalCaloriesBurned +
                ", caloriesPerHour=" + caloriesPerHour +
                ", caloriesPerStroke=" + caloriesPerStroke +
                ", gpsDistStroke=" + gpsDistStroke +
                ", impellerDistStroke=" + impellerDistStroke +
                ", gpsAvgSpeed=" + gpsAvgSpeed +
                ", impellerAvgSpeed=" + impellerAvgSpeed +
                ", gpsPace=" + gpsPace +
                ", impellerPace=" + impellerPace +
                ", gpsAveragePace=" + gpsAveragePace +
                ", impellerAveragePace=" + impellerAveragePace +
                ", timestamp=" + timestamp +
                ", oarlockRecords=" + oarlockRecords +
                '}';
    }


}
