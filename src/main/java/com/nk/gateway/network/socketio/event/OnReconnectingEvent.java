/*
 * Maps the socket.io "reconnecting" event to the OnReconnectAttempt callback, followed by an info
 * log. The event arguments are ignored, so the callback learns that an attempt is underway but not
 * which attempt it is.
 */
package com.nk.gateway.network.socketio.event;

import com.nk.gateway.network.socketio.registrar.IoEvent;

import io.socket.emitter.Emitter;

import timber.log.Timber;

public class OnReconnectingEvent extends IoEvent {

    private static final String TAG = OnReconnectingEvent.class.getSimpleName();
    private final SocketEvent.OnReconnectAttempt notifyResponsible;

    public OnReconnectingEvent(SocketEvent.OnReconnectAttempt notifyResponsible) {
        this.notifyResponsible = notifyResponsible;
    }

    @Override
    public Emitter.Listener getEvListener() {
        return args -> {
            notifyResponsible.onReconnectAttempt();
            Timber.tag(TAG).i("Socket.io client is attempting to reconnect to host");
        };
    }

    @Override
    public String getName() {
        return "reconnecting";
    }
}
