package com.nk.gateway.network.socketio.acknowledgement;

import com.google.gson.Gson;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.network.socketio.Events;
import com.nk.gateway.network.socketio.registrar.IoAck;
import com.nk.gateway.realm.IDbManager;
import com.nk.gateway.realm.model.Gateway;

import io.realm.Realm;
import io.realm.Sort;
import io.socket.client.Ack;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Binds the server's reply to the gateway event back onto the newest locally stored Gateway.
 */
public class OnGatewayAck extends IoAck {

    private static final String TAG = OnGatewayAck.class.getSimpleName();

    private IDbManager dbManager;
    private Gson gson;
    private ApplicationManager applicationManager;

    public OnGatewayAck(IDbManager dbManager, Gson gson, ApplicationManager applicationManager) {
        this.dbManager = dbManager;
        this.gson = gson;
        this.applicationManager = applicationManager;
    }

    @Override
    public Ack getAck() {
        return objects -> {
            // The first reply argument must be a JSONObject, or the cast throws before anything is
            // parsed.
            String gatewayStr = ((JSONObject) objects[0]).toString();

            Gateway gateway = gson.fromJson(gatewayStr, Gateway.class);
            Timber.tag(TAG).d("Gateway received from server");
            // try-with-resources closes the default Realm instance once the transaction has run.
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(r -> {
                    // A null parse result returns early from inside the transaction, which still
                    // commits with no change.
                    if (gateway == null) {
                        return;
                    }

                    // The gateway with the highest id is taken as the one just sent, and it gets
                    // the id the server assigned.
                    Gateway gw = r.where(Gateway.class).sort("id", Sort.DESCENDING).findFirst();
                    gw.setId(gateway.getId());
                    Timber.tag(TAG).d("Updated gateway id successfully");
                });
            }
        };
    }

    @Override
    public String getName() {
        return Events.EMIT_GATEWAY;
    }
}
