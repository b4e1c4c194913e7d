/*
 * Logs "connect_error" events as warnings; no callback is taken, so connection failures reach only
 * the log.
 */
package com.nk.gateway.network.socketio.event;

import com.nk.gateway.network.socketio.registrar.IoEvent;

import io.socket.emitter.Emitter;

import timber.log.Timber;

public class OnConnectionErrorEvent extends IoEvent {

    private static final String TAG = OnConnectionErrorEvent.class.getSimpleName();

    @Override
    public Emitter.Listener getEvListener() {
        return args -> {
            try {
                // Expects a Throwable with a non-null cause in the first argument; a missing
                // argument, another type or a null cause falls into the catch, which logs without
                // a cause.
                String cause = ((Throwable) args[0]).getCause().toString();
                Timber.tag(TAG).w("%s%s", "Socket.io could not connect: ", cause);
            } catch (Exception error) {
                Timber.tag(TAG).w("Socket.io could not connect: ");
            }
        };
    }

    @Override
    public String getName() {
        return "connect_error";
    }
}
