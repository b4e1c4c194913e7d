package com.nk.gateway.network.socketio.registrar;

import java.util.Map;

/**
 * Gives access to the acknowledgements registered for the emitted events.
 */
public interface AcknowledgementProvider {

    /**
     * @return the acknowledgements by event name, or null before the socket is built
     */
    Registrar<IoAck, Map<String, IoAck>> getAcknowledgements();
}
