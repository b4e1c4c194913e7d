/*
 * Checked exception for a service that the GATT server failed to add, offering the usual four
 * Throwable constructor forms.
 */
package com.nk.ble_gatt_advertiser.exceptions;

public class ServiceNotAddedException extends Exception {

    private static final String DEFAULT_MESSAGE = "A service could not be added to GATT server";

    /**
     * The no-argument form still carries the default message, so getMessage is not null here.
     */
    public ServiceNotAddedException() {
        super(DEFAULT_MESSAGE);
    }

    public ServiceNotAddedException(String detailMessage) {
        super(detailMessage);
    }

    public ServiceNotAddedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ServiceNotAddedException(Throwable throwable) {
        super(throwable);
    }
}
