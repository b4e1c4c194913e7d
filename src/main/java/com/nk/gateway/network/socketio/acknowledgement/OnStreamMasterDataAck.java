/*
 * Completes the stream-master round trip and starts a new total stream. On the server's reply, the
 * newest local StreamMaster takes the server's id. A TotalStream is then built from that stream
 * master, the newest Gateway and the boat name, stored in Realm and emitted to the server. All
 * these steps run in one Realm write transaction.
 */
package com.nk.gateway.network.socketio.acknowledgement;

import com.google.gson.Gson;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.network.socketio.Events;
import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.network.socketio.registrar.IoAck;
import com.nk.gateway.realm.IDbManager;
import com.nk.gateway.realm.model.Gateway;
import com.nk.gateway.realm.model.StreamMaster;
import com.nk.gateway.realm.model.TotalStream;

import io.realm.Realm;
import io.realm.Sort;
import io.socket.client.Ack;

import org.json.JSONObject;

import timber.log.Timber;

public class OnStreamMasterDataAck extends IoAck {
    private static final String TAG = OnStreamMasterDataAck.class.getSimpleName();

    private IDbManager dbManager;
    private Gson gson;
    private ApplicationManager applicationManager;
    private IoEmitter emitter;

    public OnStreamMasterDataAck(IDbManager dbManager, Gson gson, ApplicationManager applicationManager, IoEmitter emitter) {
        this.dbManager = dbManager;
        this.gson = gson;
        this.applicationManager = applicationManager;
        this.emitter = emitter;
    }

    @Override
    public Ack getAck() {
        return objects -> {
            String streamMasterStr = ((JSONObject) objects[0]).toString();

            // The reply is read only for its id; its other fields are not copied locally.
            StreamMaster streamMaster = gson.fromJson(streamMasterStr, StreamMaster.class);
            Timber.tag(TAG).d("Received stream master from server");

            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(r -> {
                    // The highest-id row is assumed to be the stream master this reply answers.
                    StreamMaster sm = r.where(StreamMaster.class).sort("id", Sort.DESCENDING).findFirst();
                    sm.setId(streamMaster.getId());
                    Timber.tag(TAG).d("Updated stream master id successfully");

                    Gateway gateway = r.where(Gateway.class).sort("id", Sort.DESCENDING).findFirst();

                    TotalStream totalStream = formTotalStream(sm, gateway);

                    Timber.tag(TAG).d("Total stream formed.");

                    // copyToRealm stores a managed copy and its id is then cleared on that copy
                    // only. The unmanaged totalStream keeps whatever id start() or the constructor
                    // left, and it is that object which gets emitted.
                    r.copyToRealm(totalStream).setId(null);
                    Timber.tag(TAG).d("Saved total stream to db successfully.");

                    // The emit runs inside the transaction, before it commits.
                    emitter.emitTotalStreamData(totalStream);
                    Timber.tag(TAG).d("Total stream sent to server.");
                });
            }
        };
    }

    /**
     * Takes its gateway and stream-master ids from the objects passed in, which must already hold
     * server ids. A null gateway fails at the first line.
     */
    private TotalStream formTotalStream(StreamMaster streamMaster, Gateway gateway) {
        TotalStream totalStream = new TotalStream();
        totalStream.setGatewayId(gateway.getId());
        totalStream.setStreamMasterId(streamMaster.getId());
        totalStream.setNoteId(null);
        totalStream.start();
        totalStream.setDeviceBoatName(applicationManager.getBoatName());
        totalStream.setValid(true);

        return totalStream;
    }


    @Override
    public String getName() {
        return Events.EMIT_STREAM_MASTER;
    }
}
