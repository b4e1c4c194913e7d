/*
 * Unchecked exception whose constructors each pass their arguments straight to RuntimeException
 * and add no state, so callers need not declare or catch it.
 */
package com.nk.gateway.network.socketio.emitter;

public class EmitterNotInitializedException extends RuntimeException {
    public EmitterNotInitializedException() {
        super();
    }

    public EmitterNotInitializedException(String message) {
        super(message);
    }

    public EmitterNotInitializedException(String message, Throwable cause) {
        super(message, cause);
    }

    public EmitterNotInitializedException(Throwable cause) {
        super(cause);
    }

    /**
     * Protected, so only subclasses can turn off suppression or stack trace capture.
     */
    protected EmitterNotInitializedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
