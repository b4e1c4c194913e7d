/*
 * Forwards socket.io "error" events to the injected OnError callback, then logs at info level.
 */
package com.nk.gateway.network.socketio.event;

import com.nk.gateway.network.socketio.registrar.IoEvent;

import io.socket.emitter.Emitter;

import timber.log.Timber;

public class OnErrorEvent extends IoEvent {

    private static final String TAG = OnErrorEvent.class.getSimpleName();
    private final SocketEvent.OnError notifyResponsible;


    public OnErrorEvent(SocketEvent.OnError notifyResponsible) {
        this.notifyResponsible = notifyResponsible;
    }

    @Override
    public String getName() {
        return "error";
    }

    @Override
    public Emitter.Listener getEvListener() {
        return args -> {
            // The first argument is cast to Exception; an empty array or a payload of another type
            // throws here, before the callback runs.
            Exception cause = (Exception) args[0];
            notifyResponsible.onError(cause);
            Timber.tag(TAG).i("Socket.io received an error");
        };
    }
}
