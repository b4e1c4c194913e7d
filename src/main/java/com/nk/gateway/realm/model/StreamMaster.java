/*
 * Holds the identifying details of one stream device as a Realm row, with getId and setId
 * overriding ISetId. copyValues moves the id, the text fields and the valid flag from one instance
 * to another and leaves the sent flag alone, so that flag changes only through the setSent
 * overloads.
 */
package com.nk.gateway.realm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nk.gateway.realm.ISetId;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;

public class StreamMaster extends RealmObject implements ISetId {
	@Expose
	@RealmField(name = "id")
	private Long id;
	@Expose
	@RealmField(name = "ble_version")
	private String bleVersion;
	@Expose
	@RealmField(name = "hardware_version")
	private String hardwareVersion;
	@Expose
	@RealmField(name = "manufacturer")
	private String manufacturerName;
	@Expose
	@RealmField(name = "model")
	private String model;
	@Expose
	@RealmField(name = "device_name")
	private String deviceName;
	@Expose
	@RealmField(name = "firm_version")
	private String firmwareVersion;
	@Expose
	@RealmField(name = "serial_number")
	private String serialNumber;
	/**
	 * Gson writes and reads this field under the key isValid rather than valid.
	 */
	@Expose
	@SerializedName("isValid")
	@RealmField(name = "is_valid")
	private Boolean valid;
	@RealmField(name = "is_sent")
	private Boolean isSent;

	public StreamMaster() {
	}

	/**
	 * Unboxes the Boolean field, so it throws NullPointerException while isSent is still null;
	 * getSent returns the raw value, null included.
	 */
	public boolean isSent() {
		return isSent;
	}

	/**
	 * A call with a primitive boolean picks this overload; one with a Boolean object picks
	 * setSent(Boolean), which can also store null.
	 */
	public void setSent(boolean sent) {
		isSent = sent;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getBleVersion() {
		return bleVersion;
	}

	public void setBleVersion(String bleVersion) {
		this.bleVersion = bleVersion;
	}

	/**
	 * RealmObject already defines isValid(), which reports whether the object is still usable, so
	 * this flag is read through valid() and not through an accessor that would override it.
	 */
	public Boolean valid() {
		return valid;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}

	public Boolean getSent() {
		return isSent;
	}

	public void setSent(Boolean sent) {
		isSent = sent;
	}

	/**
	 * Copies from source into target, and does nothing if either is null. isSent is not copied, so
	 * the target keeps its own sent flag.
	 */
	public static void copyValues(StreamMaster source, StreamMaster target) {
		if (source == null || target == null) return;
		target.setId(source.getId());
		target.setSerialNumber(source.getSerialNumber());
		target.setHardwareVersion(source.getHardwareVersion());
		target.setManufacturerName(source.getManufacturerName());
		target.setModel(source.getModel());
		target.setDeviceName(source.getDeviceName());
		target.setFirmwareVersion(source.getFirmwareVersion());
		target.setBleVersion(source.getBleVersion());
		target.setValid(source.valid());
	}
}
