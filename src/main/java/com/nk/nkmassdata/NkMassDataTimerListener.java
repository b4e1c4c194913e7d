/*
 * Callback run on the main thread when the timer sees outgoing bytes become available.
 */
package com.nk.nkmassdata;

public interface NkMassDataTimerListener {
        void onDataAdded();
}
