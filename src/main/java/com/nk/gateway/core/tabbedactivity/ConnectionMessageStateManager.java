/*
 * Turns connection state strings into status bar colours for one Activity. updateState replaces
 * any state with the network-disconnected state while the monitor reports no connection, drops a
 * state equal to the last applied one, and applies the change on the UI thread, where stateEvent
 * is updated. "connect" shows green and returns to blueStatusBar 2000 ms later through the
 * handler, "disconnect" and "reconnect_attempt" use pairRetryButton, and network loss uses red.
 * Other strings change no colour but are still recorded as the last state.
 */
package com.nk.gateway.core.tabbedactivity;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.nk.gateway.R;
import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.util.ui.StatusBarUtils;

public class ConnectionMessageStateManager {

    public static final String DEFAULT_STATE = "";

    private String stateEvent = DEFAULT_STATE;
    private Activity context;
    private NetworkConnectionStateMonitor monitor;
    /**
     * A no-argument Handler uses the constructing thread's Looper, so this manager has to be built
     * on a thread with one, such as the main thread, for the delayed reset to run.
     */
    private final Handler handler = new Handler();

    public ConnectionMessageStateManager(Activity context, NetworkConnectionStateMonitor monitor) {
        this.context = context;
        this.monitor = monitor;
    }

    public void updateState(String state) {
        if (!monitor.isConnected()) {
            state = NetworkConnectionStateMonitor.NETWORK_STATE_DISCONNECTED;
        }

        if (stateEvent.equals(state))
            return;

        // Copied into a new variable because state is reassigned above, and the lambda can only
        // capture an effectively final value.
        String newState = state;
        context.runOnUiThread(() -> {
            // A newer state cancels a pending return to blueStatusBar.
            handler.removeCallbacksAndMessages(null);
            if (newState.equals("connect")) {
                changeStatusBarColor(android.R.color.holo_green_light);
                // Reset after 2000 ms unless a newer state removes it first.
                handler.postDelayed(() -> changeStatusBarColor(R.color.blueStatusBar), 2000);
            } else if (newState.equals("disconnect") || newState.equals("reconnect_attempt")) {
                changeStatusBarColor(R.color.pairRetryButton);
            } else if (newState.equals(NetworkConnectionStateMonitor.NETWORK_STATE_DISCONNECTED)) {
                changeStatusBarColor(android.R.color.holo_red_light);
            } else if (newState.equals("reconnect_attempt") && stateEvent.equals(NetworkConnectionStateMonitor.NETWORK_STATE_DISCONNECTED)) {
                changeStatusBarColor(R.color.pairRetryButton);
            }

            stateEvent = newState;
        });
    }

    private void changeStatusBarColor(int colorResource) {

        // From VANILLA_ICE_CREAM on, the colour goes through StatusBarUtils; earlier versions set
        // it on the window directly.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            StatusBarUtils.setStatusBarColorCompat(context, ContextCompat.getColor(context, colorResource));
            return;
        }

        Window window = context.getWindow();
        // let the window draw the system bar backgrounds:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(context.getResources().getColor(colorResource));
    }

}
