/*
 * Socket.IO acknowledgement for the BLE data event whose ack callback only logs the reply
 * arguments the server sends back. The class also holds a Realm path that folds one BLE
 * characteristic payload at a time into the newest MasterDataRecord. Rowing RT1 and oarlock RT1
 * and RT2 payloads fill fields or append oarlock rows, and a rowing RT2 payload closes the cycle.
 * On that closing payload, a detached copy is emitted to the server and all stored master and
 * oarlock rows are cleared. The Realm-writing methods change managed objects, so they must run
 * inside an open write transaction on the given Realm.
 */
package com.nk.gateway.network.socketio.acknowledgement;

import android.util.Log;

import com.nk.gateway.core.bluetooth.peripheral.gatt_services.NkRtRowingServerProfile;
import com.nk.gateway.global.JsonProperties;
import com.nk.gateway.network.socketio.Events;
import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.network.socketio.registrar.IoAck;
import com.nk.gateway.network.socketio.util.JsonUtils;
import com.nk.gateway.realm.IDbManager;
import com.nk.gateway.realm.dao.ValueTypeResolver;
import com.nk.gateway.realm.dao.ValueTypeResolverFactory;
import com.nk.gateway.realm.model.MasterDataRecord;
import com.nk.gateway.realm.model.OarlockRecord;
import com.nk.gateway.realm.model.TotalStream;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.Sort;
import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;

import timber.log.Timber;

public class OnBleDataAck extends IoAck {

    private final static String TAG = OnBleDataAck.class.getSimpleName();

    private IDbManager dbManager;
    private IoEmitter emitter;
    /**
     * Copies a managed MasterDataRecord's fields into an unmanaged instance before the rows are
     * deleted.
     */
    private ValueTypeResolver resolver;

    public OnBleDataAck(IDbManager dbManager, IoEmitter emitter) {
        this.dbManager = dbManager;
        this.emitter = emitter;

        resolver = ValueTypeResolverFactory.getDefault();
    }

    @Override
    public Ack getAck() {
        // The ack is a method reference to logArgs, so a server reply is only logged at info level
        // and nothing is written to Realm.
        return this::logArgs;
    }

    private void logArgs(Object... args) {
        Timber.tag(TAG).i(Arrays.toString(args));
    }

    /**
     * Nothing is stored unless a TotalStream row exists, though getOrCreateMDR may already have
     * inserted an empty record by then. The UUID picks the handler, and an unknown UUID only links
     * the record to the stream.
     */
    private void handleBleResponse(final UUID uuid, JSONObject data, final Realm realm) {
        MasterDataRecord mdr = getOrCreateMDR(realm);
        // The highest id is taken as the current stream, and that id is stamped on the record for
        // every payload type.
        TotalStream ts = realm.where(TotalStream.class).sort("id", Sort.DESCENDING).findFirst();

        if (ts != null) {
            mdr.setTotalStreamId(ts.getId());

            if (NkRtRowingServerProfile.CHAR_ROWING_RT_1.equals(uuid)) {
                handleRT1ResponseData(data, mdr);
            } else if (NkRtRowingServerProfile.CHAR_ROWING_RT_2.equals(uuid)) {
                handleRT2ResponseData(data, realm, mdr);
            } else if (NkRtRowingServerProfile.CHAR_OARLOCK_1_RT_1.equals(uuid)) {
                Log.d("Oarlock 1 received", data.toString());
                handleOarlock1RT1ResponseData(data, mdr);
            } else if (NkRtRowingServerProfile.CHAR_OARLOCK_1_RT_2.equals(uuid)) {
                Log.d("Oarlock 2 received", data.toString());
                handleOarlock1RT2ResponseData(data, realm, mdr);
            }
        }
    }

    /**
     * Reuses the record with the highest id, so payloads arriving between two RT2 deletes all
     * build up in one record.
     */
    private MasterDataRecord getOrCreateMDR(Realm realm) {
        MasterDataRecord mdr = getFirst(realm);

        if (mdr == null) {
            // copyToRealm returns the managed copy, which is what later setters must write to.
            mdr = realm.copyToRealm(new MasterDataRecord());
        }

        return mdr;
    }

    private MasterDataRecord getFirst(Realm realm) {
        return realm.where(MasterDataRecord.class).sort("id", Sort.DESCENDING).findFirst();
    }

    /**
     * Only the first oarlock row of the record is completed, and an empty list leaves the payload
     * dropped. This relies on an oarlock RT1 payload having arrived first in the same cycle.
     */
    private void handleOarlock1RT2ResponseData(JSONObject response, Realm realm, MasterDataRecord mdr) {
        RealmList<OarlockRecord> realmList = mdr.getOarlockRecords();
        OarlockRecord oarlockRecord = realmList.isEmpty() ? null : realmList.get(0);

        //TODO ensure number of oarlock device not greater than 2

        if (oarlockRecord != null) {
            oarlockRecord.setCycleTime(JsonUtils.getDouble(response, JsonProperties.CYCLE_TIME));
            oarlockRecord.setDriveTime(JsonUtils.getDouble(response, JsonProperties.DRIVE_TIME));
            oarlockRecord.setHandleForceAvg(JsonUtils.getDouble(response, JsonProperties.HANDLE_FORCE_AVG));
            // The timestamp is UTC epoch milliseconds taken at arrival, not a time carried in the
            // payload.
            oarlockRecord.setTimestamp(DateTime.now(DateTimeZone.UTC).getMillis());
        }
    }

    /**
     * Each oarlock RT1 payload appends a new row rather than updating one, so two RT1 payloads in
     * a cycle give two rows. The RT2 handler then only ever fills the first of them.
     */
    private void handleOarlock1RT1ResponseData(JSONObject response, MasterDataRecord mdr) {
        OarlockRecord oarlockRecord = new OarlockRecord();

        oarlockRecord.setCatchAngle(JsonUtils.getByte(response, JsonProperties.CATCH_ANGLE));
        oarlockRecord.setFinishAngle(JsonUtils.getByte(response, JsonProperties.FINISH_ANGLE));
        oarlockRecord.setPositionOfMaxForce(JsonUtils.getByte(response, JsonProperties.POSITION_OF_MAX_FORCE));
        oarlockRecord.setSlip(JsonUtils.getShort(response, JsonProperties.SLIP));
        oarlockRecord.setWash(JsonUtils.getShort(response, JsonProperties.WASH));

        oarlockRecord.setTotalLength(JsonUtils.getShort(response, JsonProperties.TOTAL_LENGTH));
        oarlockRecord.setEffectiveLength(JsonUtils.getShort(response, JsonProperties.EFFECTIVE_LENGTH));

        oarlockRecord.setHandleForceAvg(JsonUtils.getDouble(response, JsonProperties.HANDLE_FORCE_AVG));
        oarlockRecord.setMaxHandleForce(JsonUtils.getDouble(response, JsonProperties.MAX_HANDLE_FORCE));
        oarlockRecord.setRealWorkPerStroke(JsonUtils.getDouble(response, JsonProperties.REAL_WORK_PER_STROKE));
        oarlockRecord.setRealWorkPerStrokeAvg(JsonUtils.getDouble(response, JsonProperties.REAL_WORK_PER_STROKE_AVG));
        oarlockRecord.setPower(JsonUtils.getDouble(response, JsonProperties.POWER));
        oarlockRecord.setPowerAvg(JsonUtils.getDouble(response, JsonProperties.POWER_AVG));
        oarlockRecord.setSeatIndex(JsonUtils.getInt(response, JsonProperties.SEAT_INDEX));

        // Adding the unmanaged record to a managed RealmList stores it in Realm as part of the
        // current transaction.
        mdr.getOarlockRecords().add(oarlockRecord);
    }

    /**
     * Fills the stroke, speed and pace fields and then ends the cycle: the record is copied,
     * timestamped, emitted and finally wiped from the database.
     */
    private void handleRT2ResponseData(JSONObject response, Realm realm, MasterDataRecord mdr) {
        mdr.setStrokeRate(JsonUtils.getDouble(response, JsonProperties.STROKE_RATE));
        mdr.setHeartRate(JsonUtils.getShort(response, JsonProperties.HEART_RATE));
        mdr.setGpsInstaSpeed(JsonUtils.getDouble(response, JsonProperties.GPS_INSTA_SPEED));
        mdr.setImpellerInstaSpeed(JsonUtils.getDouble(response, JsonProperties.IMPELLER_INSTA_SPEED));
        mdr.setGpsPace(JsonUtils.getLong(response, JsonProperties.GPS_PACE));
        mdr.setImpellerPace(JsonUtils.getLong(response, JsonProperties.IMPELLER_PACE));
        mdr.setGpsDistStroke(JsonUtils.getDouble(response, JsonProperties.GPS_DIST_STROKE));
        mdr.setImpellerDistStroke(JsonUtils.getDouble(response, JsonProperties.IMPELLER_DIST_STROKE));
        mdr.setGpsAvgSpeed(JsonUtils.getDouble(response, JsonProperties.GPS_AVG_SPEED));
        mdr.setImpellerAvgSpeed(JsonUtils.getDouble(response, JsonProperties.IMPELLER_AVG_SPEED));
        mdr.setGpsAveragePace(JsonUtils.getLong(response, JsonProperties.GPS_AVG_PACE));
        mdr.setImpellerAveragePace(JsonUtils.getLong(response, JsonProperties.IMP_AVG_PACE));

        mdr.setStrokeCount(JsonUtils.getLong(response, JsonProperties.STROKE_COUNT));

        MasterDataRecord mdrCopy = new MasterDataRecord();
        // mdrCopy is filled from mdr before the deletes below invalidate mdr.
        resolver.resolve(MasterDataRecord.class, mdr, mdrCopy);

        // Only the copy gets the send time; the managed record is about to be deleted.
        mdrCopy.setTimestamp(DateTime.now(DateTimeZone.UTC).getMillis());

        //save to server
        ArrayList<MasterDataRecord> list = new ArrayList<MasterDataRecord>() {{
            add(mdrCopy);
        }};
        emitter.emitDataRecords(list);

        //delete old data records
        realm.delete(MasterDataRecord.class);
        realm.delete(OarlockRecord.class);
    }

    /**
     * Position, distances and elapsed time are overwritten on the shared record, so only the
     * latest RT1 values survive until RT2 closes the cycle.
     */
    private void handleRT1ResponseData(JSONObject response, MasterDataRecord mdr) {
        mdr.setLatitude(JsonUtils.getDouble(response, JsonProperties.LATITUDE));
        mdr.setLongitude(JsonUtils.getDouble(response, JsonProperties.LONGITUDE));
        mdr.setGpsTotalDistance(JsonUtils.getDouble(response, JsonProperties.GPS_DISTANCE));
        mdr.setImpellerTotalDistance(JsonUtils.getDouble(response, JsonProperties.IMPELLER_DISTANCE));
        mdr.setElapsedTime(JsonUtils.getLong(response, JsonProperties.ELAPSED_TIMER));
    }

    @Override
    public String getName() {
        return Events.EMIT_BLE_DATA;
    }
}
