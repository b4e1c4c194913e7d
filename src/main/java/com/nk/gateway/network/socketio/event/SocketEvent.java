/*
 * Groups the callback interfaces that the event classes call; only the two error callbacks receive
 * an Exception, taken from the event's first argument.
 */
package com.nk.gateway.network.socketio.event;

public abstract class SocketEvent {
    public interface OnConnect {
        void onConnect();
    }

    public interface OnDisconnect {
        void onDisconnect();
    }

    public interface OnReconnected {
        void onReconnected();
    }

    public interface OnReconnectAttempt {
        void onReconnectAttempt();
    }

    public interface OnReconnectError {
        void onReconnectError(Exception cause);
    }

    public interface OnError {
        void onError(Exception cause);
    }
}
