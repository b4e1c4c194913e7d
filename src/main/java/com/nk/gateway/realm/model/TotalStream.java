/*
 * Stores one stream session record as a Realm object whose fields are also marked for Gson
 * exposure. Every public getter and setter goes through the realmGet$/realmSet$ methods of the
 * generated proxy interface. When Realm hands out a managed proxy subclass, those methods are
 * overridden to reach the database; on a plain instance they read and write the fields below.
 * start() stamps the session's date and start time together, and copyValues moves all nine fields
 * from one instance onto another.
 */
package com.nk.gateway.realm.model;

import com.google.gson.annotations.Expose;
import com.nk.gateway.realm.ISetId;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;
import io.realm.com_nk_gateway_realm_model_TotalStreamRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TotalStream
        extends RealmObject
        implements ISetId, com_nk_gateway_realm_model_TotalStreamRealmProxyInterface {

    @RealmField(name = "id")
    @Expose
    private Long id;

    @RealmField(name = "gateway_id")
    @Expose
    private Long gatewayId;

    @RealmField(name = "stream_master_id")
    @Expose
    private Long streamMasterId;

    @RealmField(name = "note_id")
    @Expose
    private Long noteId;

    /**
     * date, startTime and endTime hold epoch milliseconds when filled by start(). start() leaves
     * endTime untouched, so endTime stays null until a caller sets it.
     */
    @RealmField(name = "date")
    @Expose
    private Long date;

    @RealmField(name = "start_time")
    @Expose
    private Long startTime;

    @RealmField(name = "end_time")
    @Expose
    private Long endTime;

    @RealmField(name = "device_boat_name")
    @Expose
    private String deviceBoatName;

    /**
     * Boxed Boolean, so null means never set; its getter is named valid() rather than getValid().
     */
    @RealmField(name = "is_valid")
    @Expose
    private Boolean valid;

    /**
     * Realm proxies subclass this type, so the instanceof check lets a managed proxy receive its
     * object context during construction; a plain instance skips this step.
     */
    public TotalStream() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Long getId() {
        return realmGet$id();
    }

    public void setId(Long id) {
        realmSet$id(id);
    }

    public Long getGatewayId() {
        return realmGet$gatewayId();
    }

    public void setGatewayId(Long gatewayId) {
        realmSet$gatewayId(gatewayId);
    }

    public Long getStreamMasterId() {
        return realmGet$streamMasterId();
    }

    public void setStreamMasterId(Long streamMasterId) {
        realmSet$streamMasterId(streamMasterId);
    }

    public Long getNoteId() {
        return realmGet$noteId();
    }

    public void setNoteId(Long noteId) {
        realmSet$noteId(noteId);
    }

    public Long getDate() {
        return realmGet$date();
    }

    public void setDate(Long date) {
        realmSet$date(date);
    }

    public Long getStartTime() {
        return realmGet$startTime();
    }

    public void setStartTime(Long startTime) {
        realmSet$startTime(startTime);
    }

    public Long getEndTime() {
        return realmGet$endTime();
    }

    public void setEndTime(Long endTime) {
        realmSet$endTime(endTime);
    }

    public String getDeviceBoatName() {
        return realmGet$deviceBoatName();
    }

    public void setDeviceBoatName(String deviceBoatName) {
        realmSet$deviceBoatName(deviceBoatName);
    }

    public Boolean valid() {
        return realmGet$valid();
    }

    public void setValid(Boolean valid) {
        realmSet$valid(valid);
    }

    /**
     * Takes one UTC reading and writes it to both fields, so date and startTime are equal right
     * after this call; for a reading of 1000 ms, both become 1000.
     */
    public void start(){
        long now = DateTime.now(DateTimeZone.UTC).getMillis();
        realmSet$date(now);
        realmSet$startTime(now);
    }

    /**
     * Copies every field including id, so the destination takes on the source's identity. If
     * either argument is null the call does nothing. Values go through the public setters, so a
     * managed destination is written through its proxy.
     */
    public static void copyValues(TotalStream source, TotalStream destination) {
        if (source != null && destination != null) {
            destination.setId(source.getId());
            destination.setGatewayId(source.getGatewayId());
            destination.setStreamMasterId(source.getStreamMasterId());
            destination.setNoteId(source.getNoteId());
            destination.setDate(source.getDate());
            destination.setStartTime(source.getStartTime());
            destination.setEndTime(source.getEndTime());
            destination.setDeviceBoatName(source.getDeviceBoatName());
            destination.setValid(source.valid());
        }
    }

    /**
     * Proxy-interface accessors that act directly on the fields of an unmanaged instance. The
     * public getters and setters above use them as their only path to the stored values.
     */
    @Override
    public Long realmGet$date() {
        return date;
    }

    @Override
    public String realmGet$deviceBoatName() {
        return deviceBoatName;
    }

    @Override
    public Long realmGet$endTime() {
        return endTime;
    }

    @Override
    public Long realmGet$gatewayId() {
        return gatewayId;
    }

    @Override
    public Long realmGet$id() {
        return id;
    }

    @Override
    public Long realmGet$noteId() {
        return noteId;
    }

    @Override
    public Long realmGet$startTime() {
        return startTime;
    }

    @Override
    public Long realmGet$streamMasterId() {
        return streamMasterId;
    }

    @Override
    public Boolean realmGet$valid() {
        return valid;
    }

    @Override
    public void realmSet$date(Long date) {
        this.date = date;
    }

    @Override
    public void realmSet$deviceBoatName(String deviceBoatName) {
        this.deviceBoatName = deviceBoatName;
    }

    @Override
    public void realmSet$endTime(Long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void realmSet$gatewayId(Long gatewayId) {
        this.gatewayId = gatewayId;
    }

    @Override
    public void realmSet$id(Long id) {
        this.id = id;
    }

    @Override
    public void realmSet$noteId(Long noteId) {
        this.noteId = noteId;
    }

    @Override
    public void realmSet$startTime(Long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void realmSet$streamMasterId(Long streamMasterId) {
        this.streamMasterId = streamMasterId;
    }

    @Override
    public void realmSet$valid(Boolean valid) {
        this.valid = valid;
    }
}
