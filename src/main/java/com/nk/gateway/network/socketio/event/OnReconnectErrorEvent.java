/*
 * On "reconnect_error", passes the exception from the first event argument to the OnReconnectError
 * callback and then logs it with its stack trace.
 */
package com.nk.gateway.network.socketio.event;

import com.nk.gateway.network.socketio.registrar.IoEvent;

import io.socket.emitter.Emitter;

import timber.log.Timber;

public class OnReconnectErrorEvent extends IoEvent {

    private static final String TAG = OnReconnectErrorEvent.class.getSimpleName();
    private final SocketEvent.OnReconnectError notifyResponsible;


    public OnReconnectErrorEvent(SocketEvent.OnReconnectError notifyResponsible) {
        this.notifyResponsible = notifyResponsible;
    }

    @Override
    public Emitter.Listener getEvListener() {
        return args -> {
            // The cast expects args[0] to be an Exception; otherwise ClassCastException is thrown,
            // and neither the callback nor the log runs.
            Exception cause = (Exception) args[0];
            notifyResponsible.onReconnectError(cause);

            Timber.tag(TAG).i(cause, "Socket.io reconnect to host error");
        };
    }

    @Override
    public String getName() {
        return "reconnect_error";
    }
}
