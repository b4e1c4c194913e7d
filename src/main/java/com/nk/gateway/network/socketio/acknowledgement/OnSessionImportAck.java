/*
 * Turns the server's reply to a session-log emit into a success flag and passes it to an optional
 * listener. That listener is registered and removed through the two setter methods.
 */
package com.nk.gateway.network.socketio.acknowledgement;

import com.nk.gateway.core.linkoperations.sessionimport.OnSessionImportResult;
import com.nk.gateway.network.socketio.Events;
import com.nk.gateway.network.socketio.registrar.IoAck;

import io.socket.client.Ack;

import org.json.JSONException;
import org.json.JSONObject;

public class OnSessionImportAck extends IoAck {
    private static final String TAG = OnSessionImportAck.class.getSimpleName();

    /**
     * Null means no listener, and replies are then dropped.
     */
    private OnSessionImportResult delegate;

    public void setOnSessionImportDelegate(OnSessionImportResult delegate) {
        this.delegate = delegate;
    }

    public void removeOnSessionImportDelegate() {
        this.delegate = null;
    }

    @Override
    public Ack getAck() {
        return objects -> {
            // The field is read once into a local, so a removal between the null check and the
            // call cannot cause a call on null.
            OnSessionImportResult delegate = this.delegate;
            if (delegate != null) {
                try {
                    // A missing or non-boolean "success" key raises JSONException, which is
                    // reported as a failed import. The first listener argument is always null
                    // here.
                    boolean success = ((JSONObject) objects[0]).getBoolean("success");
                    delegate.onSessionImport(null, success);
                } catch (JSONException e) {
                    e.printStackTrace();
                    delegate.onSessionImport(null, false);
                }
            }
        };
    }

    @Override
    public String getName() {
        return Events.EMIT_SESSION_LOG;
    }
}
