/*
 * Acknowledgement for the data-records event that the BLE path emits. The reply, usually the
 * server's response to a batch of master data records, is only logged at debug level; the stored
 * database, Gson and manager fields are not read by this code.
 */
package com.nk.gateway.network.socketio.acknowledgement;

import com.google.gson.Gson;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.network.socketio.Events;
import com.nk.gateway.network.socketio.registrar.IoAck;
import com.nk.gateway.realm.IDbManager;

import io.socket.client.Ack;

import java.util.Arrays;

import timber.log.Timber;

public class OnMasterDataRecordAck extends IoAck {

    private static final String TAG = OnMasterDataRecordAck.class.getSimpleName();
    private IDbManager dbManager;
    private ApplicationManager applicationManager;
    private Gson gson;

    public OnMasterDataRecordAck(IDbManager dbManager, Gson gson, ApplicationManager applicationManager) {
        this.dbManager = dbManager;
        this.gson = gson;
        this.applicationManager = applicationManager;
    }

    @Override
    public Ack getAck() {
        return o -> Timber.tag(TAG).d(Arrays.toString(o));
    }

    @Override
    public String getName() {
        return Events.EMIT_DATA_RECORDS;
    }
}
