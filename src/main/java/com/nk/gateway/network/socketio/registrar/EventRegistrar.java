package com.nk.gateway.network.socketio.registrar;

import io.socket.client.Socket;

import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Keeps the event handlers of one socket by event name and registers them on it.
 */
public class EventRegistrar implements Registrar<IoEvent, Map<String, IoEvent>> {

    private static final String TAG = EventRegistrar.class.getSimpleName();

    private final Socket socket;
    private final Map<String, IoEvent> events;

    public EventRegistrar(Socket socket) {
        this.socket = socket;
        this.events = new LinkedHashMap<>();
    }

    @Override
    public synchronized void add(IoEvent event) {
        events.put(event.getName(), event);
    }

    /**
     * Adds each kept handler's listener to the socket for its event name. Call it once per
     * socket: each call adds the listeners again.
     */
    @Override
    public synchronized void registerAll() {
        for (IoEvent event : events.values()) {
            socket.on(event.getName(), event.getEvListener());
            Timber.tag(TAG).d("Registered listener for %s", event.getName());
        }
    }

    @Override
    public synchronized IoEvent getByName(String name) {
        return events.get(name);
    }
}
