/*
 * Holds one row of per-stroke oarlock measurements stored through Realm, with each value in a
 * nullable wrapper type so a missing reading stays null instead of zero. Each field carries a
 * Realm column name and a Gson @Expose mark, and the getters and setters are plain reads and
 * writes with no checks. copyValues moves all twenty fields from one instance to another. toJson
 * builds on it: it first copies the given record into a fresh unmanaged instance, then reads that
 * copy's fields by reflection into a JSONObject.
 */
package com.nk.gateway.realm.model;

import com.google.gson.annotations.Expose;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class OarlockRecord extends RealmObject implements Serializable {

	@Expose
	@RealmField(name = "id")
	private Long id;

	@Expose
	@RealmField(name = "master_data_record_id")
	private Long masterRecordId;

	@Expose
	@RealmField(name = "timestamp")
	private Long timestamp;

	/**
	 * Byte limits this angle to -128..127, and positionOfMaxForce below has the same range; the
	 * Short fields hold -32768..32767.
	 */
	@Expose
	@RealmField(name = "catch_angle")
	private Byte catchAngle;

	@Expose
	@RealmField(name = "slip")
	private Short slip;

	@Expose
	@RealmField(name = "finish_angle")
	private Byte finishAngle;

	@Expose
	@RealmField(name = "wash")
	private Short wash;

	@Expose
	@RealmField(name = "total_length")
	private Short totalLength;

	@Expose
	@RealmField(name = "effective_length")
	private Short effectiveLength;

	@Expose
	@RealmField(name = "avg_handle_force")
	private Double handleForceAvg;

	@Expose
	@RealmField(name = "max_handle_force")
	private Double maxHandleForce;

	@Expose
	@RealmField(name = "max_force_position")
	private Byte positionOfMaxForce;

	@Expose
	@RealmField(name = "real_work_per_stroke")
	private Double realWorkPerStroke;

	@Expose
	@RealmField(name = "avg_real_work_per_stroke")
	private Double realWorkPerStrokeAvg;

	@Expose
	@RealmField(name = "power")
	private Double power;

	@Expose
	@RealmField(name = "avg_power")
	private Double powerAvg;

	@Expose
	@RealmField(name = "cycle_time")
	private Double cycleTime;

	@Expose
	@RealmField(name = "drive_time")
	private Double driveTime;
	@Expose
	@RealmField(name = "stream_slave_id")
	private Long streamSlaveId;

	@Expose
	@RealmField(name = "seat_index")
	private Integer seatIndex;

	/**
	 * Realm needs a public no-argument constructor, and toJson uses it to make the unmanaged copy,
	 * whose fields all start null.
	 */
	public OarlockRecord() {

	}

	public Long getMasterRecordId() {
		return masterRecordId;
	}

	public void setMasterRecordId(Long masterRecordId) {
		this.masterRecordId = masterRecordId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getStreamSlaveId() {
		return streamSlaveId;
	}

	public void setStreamSlaveId(Long streamSlaveId) {
		this.streamSlaveId = streamSlaveId;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public Byte getCatchAngle() {
		return catchAngle;
	}

	public void setCatchAngle(Byte catchAngle) {
		this.catchAngle = catchAngle;
	}

	public Short getSlip() {
		return slip;
	}

	public void setSlip(Short slip) {
		this.slip = slip;
	}

	public Byte getFinishAngle() {
		return finishAngle;
	}

	public void setFinishAngle(Byte finishAngle) {
		this.finishAngle = finishAngle;
	}

	public Short getWash() {
		return wash;
	}

	public void setWash(Short wash) {
		this.wash = wash;
	}

	public Short getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(Short totalLength) {
		this.totalLength = totalLength;
	}

	public Short getEffectiveLength() {
		return effectiveLength;
	}

	public void setEffectiveLength(Short effectiveLength) {
		this.effectiveLength = effectiveLength;
	}

	public Double getHandleForceAvg() {
		return handleForceAvg;
	}

	public void setHandleForceAvg(Double handleForceAvg) {
		this.handleForceAvg = handleForceAvg;
	}

	public Double getMaxHandleForce() {
		return maxHandleForce;
	}

	public void setMaxHandleForce(Double maxHandleForce) {
		this.maxHandleForce = maxHandleForce;
	}

	public Byte getPositionOfMaxForce() {
		return positionOfMaxForce;
	}

	public void setPositionOfMaxForce(Byte positionOfMaxForce) {
		this.positionOfMaxForce = positionOfMaxForce;
	}

	public Double getRealWorkPerStroke() {
		return realWorkPerStroke;
	}

	public void setRealWorkPerStroke(Double realWorkPerStroke) {
		this.realWorkPerStroke = realWorkPerStroke;
	}

	public Double getRealWorkPerStrokeAvg() {
		return realWorkPerStrokeAvg;
	}

	public void setRealWorkPerStrokeAvg(Double realWorkPerStrokeAvg) {
		this.realWorkPerStrokeAvg = realWorkPerStrokeAvg;
	}

	public Double getPower() {
		return power;
	}

	public void setPower(Double power) {
		this.power = power;
	}

	public Double getPowerAvg() {
		return powerAvg;
	}

	public void setPowerAvg(Double powerAvg) {
		this.powerAvg = powerAvg;
	}

	public Double getCycleTime() {
		return cycleTime;
	}

	public void setCycleTime(Double cycleTime) {
		this.cycleTime = cycleTime;
	}

	public Double getDriveTime() {
		return driveTime;
	}

	public void setDriveTime(Double driveTime) {
		this.driveTime = driveTime;
	}

	public Integer getSeatIndex() {
		return seatIndex;
	}

	public void setSeatIndex(Integer seatIndex) {
		this.seatIndex = seatIndex;
	}

	/**
	 * Copies all twenty fields, id included, so target ends up with the same key as source; it
	 * does nothing when either argument is null. The wrapper values are immutable, so the two
	 * records can share the same value objects without either changing the other's. If target is a
	 * managed Realm object, these setters need an open write transaction.
	 */
	public static void copyValues(OarlockRecord source, OarlockRecord target) {
		if (source == null || target == null) return;
		target.setId(source.getId());
		target.setMasterRecordId(source.getMasterRecordId());
		target.setStreamSlaveId(source.getStreamSlaveId());
		target.setTimestamp(source.getTimestamp());
		target.setCatchAngle(source.getCatchAngle());
		target.setSlip(source.getSlip());
		target.setFinishAngle(source.getFinishAngle());
		target.setWash(source.getWash());
		target.setTotalLength(source.getTotalLength());
		target.setEffectiveLength(source.getEffectiveLength());
		target.setHandleForceAvg(source.getHandleForceAvg());
		target.setMaxHandleForce(source.getMaxHandleForce());
		target.setPositionOfMaxForce(source.getPositionOfMaxForce());
		target.setRealWorkPerStroke(source.getRealWorkPerStroke());
		target.setRealWorkPerStrokeAvg(source.getRealWorkPerStrokeAvg());
		target.setPower(source.getPower());
		target.setPowerAvg(source.getPowerAvg());
		target.setCycleTime(source.getCycleTime());
		target.setDriveTime(source.getDriveTime());
		target.setSeatIndex(source.getSeatIndex());
	}

	/**
	 * Builds JSON by reflection over the fields of a plain copy of data, so that a record from a
	 * Realm query gives its values too. The keys are Java field names such as masterRecordId, not
	 * the Realm column names.
	 */
	public static JSONObject toJson(OarlockRecord data) {
		JSONObject json = new JSONObject();
		OarlockRecord copy = new OarlockRecord();
		// With data null, copyValues returns at once and the copy stays all null, so toJson
		// returns an empty object.
		copyValues(data, copy);
		Class<?> cls = copy.getClass();
		// getDeclaredFields returns only the fields declared in OarlockRecord, not those inherited
		// from RealmObject; its order is unspecified, which does not matter for the unordered
		// JSONObject.
		Field[] fields = cls.getDeclaredFields();
		for (Field field : fields) {
			// The fields are private, so access checks must be lifted before field.get can read
			// them.
			field.setAccessible(true);
			try {
				// putOpt skips a null value, so a missing measurement leaves its key out rather
				// than writing JSON null; Byte, Short, Long and Double values go in as numbers,
				// e.g. a catchAngle of 42 becomes "catchAngle":42.
				json.putOpt(field.getName(), field.get(copy));
			} catch (IllegalAccessException | JSONException e) {
				// A NaN or infinite Double makes putOpt throw JSONException; the error is only
				// printed and the loop goes on, so that one key is missing from the result.
				e.printStackTrace();
			}
		}
		return json;
	}

}
