package com.nk.gateway.network.socketio.registrar;

import io.socket.client.Socket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the acknowledgements of one socket by the name of the event they answer. A socket.io
 * acknowledgement belongs to a single emit, so the socket never holds them: the emitter looks one
 * up with {@link #getByName(String)} and passes it along with the event.
 */
public class AckRegistrar implements Registrar<IoAck, Map<String, IoAck>> {

    /**
     * Looked up from any thread that emits, while the connecting thread fills it.
     */
    private final Map<String, IoAck> acknowledgements;

    /**
     * @param socket the socket the acknowledgements answer for; they are passed to it per emit
     */
    public AckRegistrar(Socket socket) {
        this.acknowledgements = new ConcurrentHashMap<>();
    }

    @Override
    public void add(IoAck ack) {
        acknowledgements.put(ack.getName(), ack);
    }

    /**
     * There is nothing to register on the socket ahead of time: an acknowledgement is handed to
     * the socket with each emit of its event.
     */
    @Override
    public void registerAll() {
    }

    @Override
    public IoAck getByName(String name) {
        return name == null ? null : acknowledgements.get(name);
    }
}
