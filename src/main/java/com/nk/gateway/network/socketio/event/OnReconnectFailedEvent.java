/*
 * Only logs "reconnect_failed" events; unlike most of the other events it takes no callback, so no
 * other component is told that reconnection failed.
 */
package com.nk.gateway.network.socketio.event;

import com.nk.gateway.network.socketio.registrar.IoEvent;

import io.socket.emitter.Emitter;

import timber.log.Timber;

public class OnReconnectFailedEvent extends IoEvent {

    private static final String TAG = OnReconnectFailedEvent.class.getSimpleName();


    @Override
    public Emitter.Listener getEvListener() {
        return args -> Timber.tag(TAG).i("Socket.io reconnect to host failed");
    }

    @Override
    public String getName() {
        return "reconnect_failed";
    }
}
