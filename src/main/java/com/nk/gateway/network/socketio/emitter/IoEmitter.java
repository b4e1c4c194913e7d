/*
 * Turns gateway data into JSON and sends it over a SocketIoClient, gating most sends on two flags
 * cached from shared preferences. The constructor reads the streaming state and guest status, then
 * subscribes to SharedPreferencesChangeManager, whose callback refreshes those flags when their
 * keys change, so each emit uses current values without querying again. Each packet is serialized
 * with Gson to a string, reparsed into a JSONObject and handed to emitAck or emit. A JSONException
 * only prints its stack trace, and that packet is dropped. Session import results are routed
 * through the acknowledgement that the socket holds under the session log event.
 */
package com.nk.gateway.network.socketio.emitter;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.SharedPreferencesChangeManager;
import com.nk.gateway.core.linkoperations.sessionimport.OnSessionImportResult;
import com.nk.gateway.core.tabbedactivity.DataAvailabilityFragment;
import com.nk.gateway.global.PreferencesConstants;
import com.nk.gateway.network.socketio.Events;
import com.nk.gateway.network.socketio.SocketIoClient;
import com.nk.gateway.network.socketio.acknowledgement.OnSessionImportAck;
import com.nk.gateway.network.socketio.packets.CharacteristicDataPacket;
import com.nk.gateway.network.socketio.packets.SessionLogDataPacket;
import com.nk.gateway.network.socketio.registrar.IoAck;
import com.nk.gateway.realm.model.Gateway;
import com.nk.gateway.realm.model.MasterDataRecord;
import com.nk.gateway.realm.model.StreamMaster;
import com.nk.gateway.realm.model.TotalStream;
import com.nk.gateway.util.StringUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class IoEmitter implements SocketIoEmitter, SharedPreferencesChangeManager.SharedPreferenceChangeListener {

    private static final String TAG = IoEmitter.class.getSimpleName();
    private static IoEmitter instance;
    /**
     * Captures the full generic type List<MasterDataRecord> so Gson can see the element type that
     * erasure would otherwise lose.
     */
    private static final Type MASTER_DATA_RECORDS_TYPE = new TypeToken<List<MasterDataRecord>>() {
    }.getType();
    private SocketIoClient socket;
    private ApplicationManager applicationManager;
    /**
     * True when the user is a guest; characteristic, session log and availability emits are
     * skipped while it holds, but gateway data is sent regardless.
     */
    private boolean restrictedSocketUsage;
    private Gson gson;
    /**
     * Cached streaming switch; only characteristic data checks it, so session logs and gateway
     * data are sent even when it is false.
     */
    private boolean isDataStreamingOn;

    /**
     * Creates the emitter and subscribes it to shared preference changes.
     *
     * @param socket             {@link SocketIoClient}
     * @param applicationManager {@link ApplicationManager}
     * @param gson               {@link Gson}
     */
    public IoEmitter(SocketIoClient socket,
                     ApplicationManager applicationManager, Gson gson) {
        this.socket = socket;
        this.applicationManager = applicationManager;
        this.restrictedSocketUsage = ApplicationManager.Auth.isGuest();
        this.gson = gson;
        this.isDataStreamingOn = applicationManager.getDataStreamingState();

        // Registers this instance so onSharedPreferenceChanged can refresh the two cached flags;
        // without it they would keep the values read just above.
        SharedPreferencesChangeManager.getInstance().subscribe(this);
    }

    @Override
    public String getListenerTag() {
        // The simple class name serves both as the listener tag given to the preference manager
        // and as the Timber log tag in emitGatewayData.
        return TAG;
    }

    /**
     * Check if data streaming was changed / changed application authorities.
     *
     * @param sharedPreferences shared preferences
     * @param key               preference key
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the two keys read in the constructor are handled; any other key leaves both flags
        // unchanged.
        if (key.equals(PreferencesConstants.DATA_STREAMING_STATUS)) {
            this.isDataStreamingOn = applicationManager.getDataStreamingState();
        } else if (key.equals(PreferencesConstants.AUTHORITIES)) {
            this.restrictedSocketUsage = ApplicationManager.Auth.isGuest();
        }
    }

    /**
     * Send data from {@link BluetoothGattCharacteristic} to socket.io server
     *
     * @param characteristicUuid characteristic uuid
     * @param serviceUuid        service uuid
     * @param characteristicData characteristic payload data in byte format
     */
    @Override
    public void emitCharacteristicData(UUID characteristicUuid, UUID serviceUuid,
                                       byte[] characteristicData) {
        // Both conditions must hold, streaming on and user not a guest; otherwise the bytes are
        // dropped without any notice to the caller.
        if (isDataStreamingOn && !restrictedSocketUsage) {
            // The timestamp is the wall clock in epoch milliseconds when this method runs. The
            // application id must be a UUID string, because UUID.fromString throws
            // IllegalArgumentException otherwise, and the JSONException handler below does not
            // catch that.
            CharacteristicDataPacket characteristicDataPacket = new CharacteristicDataPacket.Builder()
                    .setCharacteristicUuid(characteristicUuid)
                    .setData(characteristicData)
                    .setDeviceId(UUID.fromString(applicationManager.getApplicationId()))
                    .setDeviceSerial(applicationManager.getConnectedDeviceSerial())
                    .setDeviceBoatName(applicationManager.getBoatName())
                    .setServiceUuid(serviceUuid)
                    .setTimestamp(DateTime.now().getMillis())
                    .setUserId(applicationManager.getLoggedUserId())
                    .build();

            try {
                // Gson output is reparsed because emitAck is given a JSONObject; a parse failure
                // prints the stack trace and nothing is sent.
                JSONObject object = new JSONObject(gson.toJson(characteristicDataPacket));
                socket.emitAck(Events.EMIT_BLE_DATA, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Send imported data from external log files to socket.io server.
     *
     * @param sessionLogDataPacket log data packet
     */
    public void emitSessionLogData(SessionLogDataPacket sessionLogDataPacket) {

        // Session logs ignore the streaming switch and are blocked only for guests.
        if (!restrictedSocketUsage) {
            try {
                JSONObject logDataObject = new JSONObject(gson.toJson(sessionLogDataPacket));
                String deviceInfo = applicationManager.getConnectedDeviceInfoForImportString();
                // When StringUtils.hasText rejects the device info, an empty object is stored, so
                // the "deviceInfo" key is present in every sent packet. A string that is not valid
                // JSON throws JSONException, and the whole packet is dropped.
                logDataObject.put("deviceInfo", StringUtils.hasText(deviceInfo) ? new JSONObject(deviceInfo) : new JSONObject());

                socket.emitAck(Events.EMIT_SESSION_LOG, logDataObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing.
     *
     * @param dataRecordList {@link List<MasterDataRecord>} of data records from gateway realm db
     */
    public void emitDataRecords(List<MasterDataRecord> dataRecordList) {
    }

    public void emitStreamMasterData(StreamMaster streamMaster) {
    }

    public void emitTotalStreamData(TotalStream totalStream) {
    }

    /**
     * Sent without checking either flag, and the JSON is logged at debug level before it goes out.
     */
    public void emitGatewayData(Gateway gateway) {
        try {
            JSONObject gatewayInfoJsonObj = new JSONObject(gson.toJson(gateway));
            Timber.tag(getListenerTag()).d(gatewayInfoJsonObj.toString());
            socket.emitAck(Events.EMIT_GATEWAY, gatewayInfoJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the delegate notified about the result of a session import.
     *
     * @param onSessionImportResult session import result delegate
     */
    public void setOnSessionImportResultDelegate(OnSessionImportResult onSessionImportResult) {
        ((OnSessionImportAck) socket.getAcknowledgements().getByName(Events.EMIT_SESSION_LOG))
                .setOnSessionImportDelegate(onSessionImportResult);
    }

    /**
     * Checks the acknowledgement registry and its entry for null first, so a call made before
     * acknowledgements are registered does nothing instead of throwing.
     */
    public void removeOnSessionImportResultDelegate() {
        if (socket.getAcknowledgements() != null) {
            IoAck sessionImportAck = socket.getAcknowledgements().getByName(Events.EMIT_SESSION_LOG);
            if (sessionImportAck != null) {
                ((OnSessionImportAck)sessionImportAck).removeOnSessionImportDelegate();
            }
        }
    }

    /**
     * The payload holds the streaming mode, public or private depending on the sharing setting,
     * plus a team id; guests send nothing.
     */
    public void emitDataAvailabilityState() {
        if (!restrictedSocketUsage) {
            try {
                JSONObject dataStreamState = new JSONObject();
                dataStreamState.put(DataAvailabilityFragment.KEY_REQ_PAYLOAD_STREAMING_MODE, applicationManager.isPublicDataSharing() ? DataAvailabilityFragment.STREAMING_MODE_PUBLIC : DataAvailabilityFragment.STREAMING_MODE_PRIVATE);
                // With no team chosen for private streaming the id is 0; otherwise the team id is
                // unboxed to a long.
                dataStreamState.put(DataAvailabilityFragment.KEY_REQ_PAYLOAD_TEAM_ID, applicationManager.getTeamForPrivateStreaming() == null ? 0L
                        : applicationManager.getTeamForPrivateStreaming().getTeamId().longValue());

                Timber.tag(getListenerTag()).d(dataStreamState.toString());
                socket.emit(Events.EMIT_DATA_STREAMING_AVAILABILITY, dataStreamState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
