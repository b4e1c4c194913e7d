package com.nk.gateway.network.socketio.registrar;

import io.socket.emitter.Emitter;

/**
 * A handler for one socket.io event, registered on the socket by {@link EventRegistrar}.
 */
public abstract class IoEvent {

    /**
     * @return the listener the socket calls when the event arrives
     */
    public abstract Emitter.Listener getEvListener();

    /**
     * @return the socket.io event name
     */
    public abstract String getName();
}
