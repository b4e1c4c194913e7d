package com.nk.gateway.network.socketio.registrar;

/**
 * Keeps handlers of one kind by their socket.io event name.
 *
 * @param <T> the handler type
 * @param <C> the container the handlers are kept in
 */
public interface Registrar<T, C> {

    /**
     * Keeps the handler under its event name. A later handler with the same name replaces the
     * earlier one.
     */
    void add(T item);

    /**
     * Hands every kept handler to the socket the registrar was made for.
     */
    void registerAll();

    /**
     * @return the handler kept under this event name, or null when there is none
     */
    T getByName(String name);
}
