package com.nk.gateway.core.custom;

/**
 * This subscriber registers with an observer pattern service to receive
 * a new state when internet connection changes.
 */
public interface InternetConnectionStateSubscriber {
    /**
     * Notified when internet connection changes.
     */
    void internetConnectionChanged(String currentInternetConnectionState);
}
