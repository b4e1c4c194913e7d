/*
 * Checks that the status bar's colour follows the socket connection. The first test installs an
 * OkHttp client whose socket factory records every plain connection. It waits until the server has
 * seen a connection carrying this device's id, then closes those sockets under the client and
 * waits for the retry colour, green, then the bar's blue. The second test disconnects the real
 * socket and calls internetConnectionChanged directly, advancing the main looper's clock between
 * reports. close ends the screen and clears socket.io's default WebSocket factory, so later tests
 * do not get this recording client.
 */
package com.nk.gateway.core.tabbedactivity;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.nk.gateway.AppDriver;
import com.nk.gateway.AppGraph;
import com.nk.gateway.R;

import io.socket.client.IO;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

@RunWith(RobolectricTestRunner.class)
public class ConnectionStateTest {
    /** The network connections the app's socket.io client opens in this test. */
    private final List<Socket> connections = new CopyOnWriteArrayList<>();
    private MainTabbedActivity main;

    /** Opens plain connections as the system does and keeps them, so that the test can cut them as a network would. */
    private final SocketFactory network = new SocketFactory() {
        // Each override delegates to the platform's default factory and passes the result through
        // keep.
        private final SocketFactory system = SocketFactory.getDefault();

        // Records the socket and returns that same object, so the client gets a real connection.
        private Socket keep(Socket socket) {
            connections.add(socket);
            return socket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return keep(system.createSocket());
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return keep(system.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
            return keep(system.createSocket(host, port, local, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return keep(system.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException {
            return keep(system.createSocket(host, port, local, localPort));
        }
    };

    @After
    public void close() {
        MainScreen.close(main);
        IO.setDefaultOkHttpWebSocketFactory(null);
    }

    /**
     * Returns 0 when the tagged view is missing or its background is not a plain colour, so a wait
     * on the colour keeps waiting instead of throwing.
     */
    private int statusBarColor() {
        View bar = main.getWindow().getDecorView().findViewWithTag("custom_status_bar_color");
        Drawable background = bar == null ? null : bar.getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    private void awaitStatusBar(int colorResource) {
        // Resolves the colour resource to the ARGB value that ColorDrawable.getColor reports, so
        // the two can be compared.
        int color = ContextCompat.getColor(main, colorResource);
        AppDriver.awaitMain(() -> statusBarColor() == color);
    }

    @Test
    public void statusBarShowsTheSocketDroppingAndConnectingAgain() throws Exception {
        // Must be set before the screen opens so that the socket created at sign-in is built on
        // the recording factory.
        IO.setDefaultOkHttpWebSocketFactory(new OkHttpClient.Builder().socketFactory(network).build());
        // Read before the screen opens, giving the wait below a starting point that precedes this
        // app's connection.
        long seq = AppDriver.received().getLong("lastSeq");
        main = MainScreen.open(AppDriver.COACH_TOKEN);
        String deviceId = MainScreen.page(main, ConnectionAndStatusFragment.class).applicationManager.getApplicationId();
        // Matching the deviceId in the connection's query tells this app's connection apart from
        // any other.
        AppDriver.awaitReceived(seq, "connections", c -> deviceId.equals(c.optJSONObject("query").optString("deviceId")));

        // Closing the underlying TCP sockets drops the link without the client asking, as a
        // network loss would.
        for (Socket connection : connections) {
            connection.close();
        }
        // The retry colour is the bar's sign of a lost connection.
        awaitStatusBar(R.color.pairRetryButton);
        // The client connects again by itself (after 5 s): green for a moment, then the bar's own colour
        awaitStatusBar(android.R.color.holo_green_light);
        awaitStatusBar(R.color.blueStatusBar);
    }

    @Test
    public void statusBarKeepsADisconnectThatFollowsAConnectClosely() throws Exception {
        long seq = AppDriver.received().getLong("lastSeq");
        main = MainScreen.open(AppDriver.COACH_TOKEN);
        String deviceId = MainScreen.page(main, ConnectionAndStatusFragment.class).applicationManager.getApplicationId();
        AppDriver.awaitReceived(seq, "connections", c -> deviceId.equals(c.optJSONObject("query").optString("deviceId")));
        // Disconnected so that real socket events do not mix with the reports fed in by hand
        // below.
        AppGraph.get().socket.disconnect();

        // What the network monitor reports of the socket: dropped, back, and dropped again within a second
        main.internetConnectionChanged("disconnect");
        main.internetConnectionChanged("connect");
        // The second disconnect comes one second after the connect; after three more seconds the
        // bar must still show it, not the earlier connect.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.internetConnectionChanged("disconnect");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(ContextCompat.getColor(main, R.color.pairRetryButton), statusBarColor());
    }
}
