package com.nk.gateway.network.socketio.registrar;

import io.socket.client.Ack;

/**
 * The acknowledgement for one emitted socket.io event, kept by {@link AckRegistrar} and passed with
 * each emit of that event.
 */
public abstract class IoAck {

    /**
     * @return the callback the socket calls with the server's answer
     */
    public abstract Ack getAck();

    /**
     * @return the name of the event this acknowledgement answers
     */
    public abstract String getName();
}
