/*
 * Bridges socket connection events to app-level subscribers and to the ApplicationManager's
 * back-end connection flag. SocketIoClient calls the ConnectionChangeListener methods, and each
 * one forwards a state string to every subscriber through notifyNetworkStateSubscribers. On
 * connect or disconnect it also updates the back-end state. On reconnect attempts or reconnect
 * errors it checks the device's own network through isConnected, so subscribers can tell a dropped
 * device link from a server that is only unreachable.
 */
package com.nk.gateway.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.custom.InternetConnectionStateSubscriber;
import com.nk.gateway.network.socketio.SocketIoClient;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class NetworkConnectionStateMonitor implements SocketIoClient.ConnectionChangeListener {
    /**
     * Also returned by getTag, which SocketIoClient uses as the observer key, so only one listener
     * with this tag can be subscribed at a time.
     */
    public final static String TAG = "NetworkConnectionStateMonitor";

    /**
     * Derived from TAG, so the value is "NetworkConnectionStateMonitor_CONNECTED"; the
     * disconnected state ends in "_DISCONNECTED" instead.
     */
    public final static String NETWORK_STATE_CONNECTED = TAG + "_CONNECTED";
    public final static String NETWORK_STATE_DISCONNECTED = TAG + "_DISCONNECTED";

    /**
     * A set, so adding the same subscriber twice keeps one entry, and the order of notifications
     * is not fixed.
     */
    private Set<InternetConnectionStateSubscriber> networkStateSubscribers;
    private ApplicationManager applicationManager;

    private Context context;

    public final int[] monitoredConnectionTypes = {
            ConnectivityManager.TYPE_WIFI,
            ConnectivityManager.TYPE_MOBILE,
            ConnectivityManager.TYPE_WIMAX,
    };

    public NetworkConnectionStateMonitor(Context context, ApplicationManager applicationManager) {
        this.networkStateSubscribers = new HashSet<>();
        this.context = context;
        this.applicationManager = applicationManager;
    }

    /**
     * Returns true as soon as any monitored type has a connected NetworkInfo. A missing
     * ConnectivityManager, no match, or any exception all give false.
     */
    public boolean isConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            for (int connectionType : monitoredConnectionTypes) {
                NetworkInfo networkInfo = cm.getNetworkInfo(connectionType);
                if (networkInfo != null && networkInfo.isConnected()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    public void addNetworkStateSubscribers(InternetConnectionStateSubscriber... subscribers) {
        networkStateSubscribers.addAll(Arrays.asList(subscribers));
    }

    public void removeNetworkSubscriber(InternetConnectionStateSubscriber subscriber) {
        networkStateSubscribers.remove(subscriber);
    }

    /**
     * Subscribers should not add or remove themselves from inside the callback, since the set is
     * iterated directly.
     */
    public void notifyNetworkStateSubscribers(String state) {
        for (InternetConnectionStateSubscriber subscriber : networkStateSubscribers) {
            subscriber.internetConnectionChanged(state);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }


    @Override
    public void onSocketConnect() {
        notifyNetworkStateSubscribers(io.socket.client.Socket.EVENT_CONNECT);
        applicationManager.setConnectedToBackEndState(true);
    }

    @Override
    public void onSocketReconnected() {

    }

    @Override
    public void onSocketDisconnect() {
        notifyNetworkStateSubscribers(io.socket.client.Socket.EVENT_DISCONNECT);
        applicationManager.setConnectedToBackEndState(false);

    }

    @Override
    public void onSocketReconnectAttempt() {
        notifyNetworkStateSubscribers(io.socket.client.Socket.EVENT_RECONNECT_ATTEMPT);
        if (!isConnected()) {
            notifyNetworkStateSubscribers(NETWORK_STATE_DISCONNECTED);
        }
    }

    @Override
    public void onSocketReconnectError(Exception e) {
        notifyNetworkStateSubscribers(io.socket.client.Socket.EVENT_RECONNECT_ATTEMPT);
        if (!isConnected()) {
            notifyNetworkStateSubscribers(NETWORK_STATE_DISCONNECTED);
        }
    }

    @Override
    public void onSocketError(Exception e) {

    }
}
