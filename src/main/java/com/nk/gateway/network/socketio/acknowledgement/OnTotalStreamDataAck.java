/*
 * Stores the id the server assigned to the most recently emitted total stream. The reply is parsed
 * into a TotalStream, and its id is written onto the local TotalStream with the highest id in one
 * Realm write transaction.
 */
package com.nk.gateway.network.socketio.acknowledgement;

import com.google.gson.Gson;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.network.socketio.Events;
import com.nk.gateway.network.socketio.registrar.IoAck;
import com.nk.gateway.realm.IDbManager;
import com.nk.gateway.realm.model.TotalStream;

import io.realm.Realm;
import io.realm.Sort;
import io.socket.client.Ack;

import org.json.JSONObject;

import timber.log.Timber;

public class OnTotalStreamDataAck extends IoAck {
    private static final String TAG = OnStreamMasterDataAck.class.getSimpleName();
    private Gson gson;

    /**
     * Only the Gson parser is kept; the database and manager arguments are accepted but not
     * stored.
     */
    public OnTotalStreamDataAck(IDbManager dbManager, Gson gson, ApplicationManager applicationManager) {
        this.gson = gson;
    }

    @Override
    public Ack getAck() {
        return objects -> {
            String totalStreamStr = ((JSONObject) objects[0]).toString();

            TotalStream totalStream = gson.fromJson(totalStreamStr, TotalStream.class);
            Timber.tag(TAG).d("Total stream received from server");

            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(r -> {
                    // Highest id means most recent stream, and with no stored stream the reply is
                    // ignored and the transaction commits empty.
                    TotalStream ts = r.where(TotalStream.class).sort("id", Sort.DESCENDING).findFirst();

                    if (ts != null) {
                        ts.setId(totalStream.getId());
                        Timber.tag(TAG).d("Updated total stream id successfully");
                    }
                });
            }
        };
    }

    @Override
    public String getName() {
        return Events.EMIT_TOTAL_STREAM;
    }
}
