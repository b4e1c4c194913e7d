/*
 * Binds the socket.io "connect" event to a listener that first calls the injected OnConnect
 * callback and then logs the connection. getName supplies the event name the listener is
 * registered under.
 */
package com.nk.gateway.network.socketio.event;

import com.nk.gateway.network.socketio.registrar.IoEvent;

import io.socket.emitter.Emitter;

import timber.log.Timber;

public class OnConnectEvent extends IoEvent {

    private static final String TAG = OnConnectEvent.class.getSimpleName();

    // Fired when client has connected to socket host.
    private final SocketEvent.OnConnect notifyResponsible;


    public OnConnectEvent(SocketEvent.OnConnect notifyResponsible) {
        this.notifyResponsible = notifyResponsible;
    }

    @Override
    public Emitter.Listener getEvListener() {
        // The callback runs before the log line, so an exception thrown from it skips the log.
        return args -> {
            notifyResponsible.onConnect();

            Timber.tag(TAG).i("Socket.io client has connected to host");
        };
    }

    @Override
    public String getName() {
        return "connect";
    }

}
