/*
 * Acknowledgement for the data-streaming availability event; the server's reply is only written to
 * the debug log, and the ApplicationManager it receives is stored but not used by this code.
 */
package com.nk.gateway.network.socketio.acknowledgement;

import android.util.Log;

import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.network.socketio.Events;
import com.nk.gateway.network.socketio.registrar.IoAck;

import io.socket.client.Ack;

import java.util.Arrays;

public class OnDataAvailabilityStreamingChangeAck extends IoAck {

    private static final String TAG = OnDataAvailabilityStreamingChangeAck.class.getSimpleName();
    private ApplicationManager applicationManager;

    public OnDataAvailabilityStreamingChangeAck(ApplicationManager applicationManager) {
        this.applicationManager = applicationManager;
    }

    @Override
    public Ack getAck() {
        return o -> Log.d(TAG, Arrays.toString(o));
    }

    @Override
    public String getName() {
        return Events.EMIT_DATA_STREAMING_AVAILABILITY;
    }
}
