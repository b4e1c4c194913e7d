/*
 * On the socket.io "reconnect" event, calls the injected OnReconnected callback and then logs at
 * info level; the event arguments are not read.
 */
package com.nk.gateway.network.socketio.event;

import com.nk.gateway.network.socketio.registrar.IoEvent;

import io.socket.emitter.Emitter;

import timber.log.Timber;

public class OnReconnectedEvent extends IoEvent {

    private static final String TAG = OnReconnectedEvent.class.getSimpleName();
    private final SocketEvent.OnReconnected notifyResponsible;


    public OnReconnectedEvent(SocketEvent.OnReconnected notifyResponsible) {
        this.notifyResponsible = notifyResponsible;
    }

    @Override
    public Emitter.Listener getEvListener() {
        return args -> {
            // The callback goes first, so the log line appears only if it returns normally.
            notifyResponsible.onReconnected();

            Timber.tag(TAG).i("Socket.io reconnected to host");
        };
    }

    @Override
    public String getName() {
        return "reconnect";
    }
}
