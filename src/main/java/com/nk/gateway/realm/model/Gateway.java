/*
 * Describes the device running the app as a Realm record, with Gson annotations naming its JSON
 * keys. parse builds a record from the application manager and Android Build constants, and
 * copyValues moves all eight fields from one instance to another, which the resolver uses to hand
 * back a detached copy of a stored row.
 */
package com.nk.gateway.realm.model;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nk.gateway.BuildConfig;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.realm.ISetId;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;

public class Gateway extends RealmObject implements ISetId {

    /**
     * Left null by parse until GenericDAOImpl.add assigns the next number.
     */
    @Expose
    @RealmField(name = "id")
    private Long id;

    /**
     * Stored in the device_id column but read and written in JSON as gatewayId.
     */
    @Expose
    @SerializedName("gatewayId")
    @RealmField(name = "device_id")
    private String deviceId;

    @Expose
    @RealmField(name = "user_id")
    private Long userId;

    /**
     * The JSON key for this field is the short name man.
     */
    @Expose
    @SerializedName("man")
    @RealmField(name = "manufacturer")
    private String manufacturer;

    @Expose
    @RealmField(name = "model")
    private String model;

    @Expose
    @RealmField(name = "app_version")
    private String appVersion;

    @Expose
    @RealmField(name = "os_name")
    private String osName;

    @Expose
    @RealmField(name = "os_version")
    private String osVersion;

    public Gateway() {
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long value) {
        this.id = value;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public static void copyValues(Gateway src, Gateway target) {
        // Does nothing if either side is null, so an absent query result leaves the target's
        // fields as they were; the id is copied too, so the target carries the stored row's id.
        if (src != null && target != null) {
            target.setId(src.getId());
            target.setDeviceId(src.getDeviceId());
            target.setUserId(src.getUserId());
            target.setManufacturer(src.getManufacturer());
            target.setModel(src.getModel());
            target.setOsName(src.getOsName());
            target.setOsVersion(src.getOsVersion());
            target.setAppVersion(src.getAppVersion());
        }
    }

    public static Gateway parse(ApplicationManager applicationManager) {

        Gateway gateway = new Gateway();
        // The device id is the application id from the manager, and the user is whoever it reports
        // as logged in.
        gateway.setDeviceId(applicationManager.getApplicationId());
        gateway.setUserId(applicationManager.getLoggedUserId());
        gateway.setManufacturer(Build.MANUFACTURER);
        gateway.setModel(Build.MODEL);
        gateway.setOsName("Android");
        // The OS version is the numeric API level as text, so an SDK_INT of 30 is stored as "30",
        // not as a release name.
        gateway.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
        gateway.setAppVersion(BuildConfig.VER_NAME);
        return gateway;

    }

}
