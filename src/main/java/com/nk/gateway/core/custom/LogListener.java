package com.nk.gateway.core.custom;

/**
 * Generic interface to notify when file has completed writing data.
 */
public interface LogListener {
    /**
     * Notified when file has completed writing data.
     * @param success If true, file writing was successful - false otherwise.
     */
    void onComplete(boolean success);
}
