/*
 * On the socket.io "disconnect" event, notifies the injected OnDisconnect callback and then logs
 * through Timber's default tag, because this class defines no TAG.
 */
package com.nk.gateway.network.socketio.event;

import com.nk.gateway.network.socketio.registrar.IoEvent;

import io.socket.emitter.Emitter;

import timber.log.Timber;

public class OnDisconnectEvent extends IoEvent {

    // Fired when client has disconnected from socket host.
    public final SocketEvent.OnDisconnect notifyResponsible;


    public OnDisconnectEvent(SocketEvent.OnDisconnect notifyResponsible) {
        this.notifyResponsible = notifyResponsible;
    }

    @Override
    public Emitter.Listener getEvListener() {
        // The event arguments are ignored; only the fact of disconnection is passed on.
        return args -> {
            notifyResponsible.onDisconnect();
            Timber.i("Socket.io client was disconnected");
        };
    }

    @Override
    public String getName() {
        return "disconnect";
    }
}
