/*
 * Drives the app graph's socket.io client from a signed-in process and checks what the back end
 * recorded: the connection query, the streaming-availability announcement, bledata packets and
 * session-log acknowledgements. Each test starts from AppDriver.freshProcess. signIn stores the
 * graph and this install's id, which connect and every record filter need, so it must come first.
 * The @After hook disconnects only when a test got as far as signing in.
 */
package com.nk.gateway.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nk.gateway.AppDriver;
import com.nk.gateway.AppGraph;
import com.nk.gateway.network.socketio.packets.GatewayPacket;
import com.nk.gateway.network.socketio.packets.SessionLogDataPacket;
import com.nk.gateway.realm.model.Gateway;
import com.nk.gateway.realm.model.Team;

import io.socket.client.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The socket.io client of the app's graph against the back-end stand-in: connected as the main screen's Initializer
 * connects it, after a sign-in through the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketIoClientTest {
    private static final UUID SERVICE = UUID.fromString("ce060030-43e5-11e4-916c-0800200c9a66");
    private static final UUID CHARACTERISTIC = UUID.fromString("ce060031-43e5-11e4-916c-0800200c9a66");

    /**
     * Read from lastSeq before sign-in and handed to each awaitReceived, so records from earlier
     * tests are not matched.
     */
    private long seq;
    private AppGraph graph;
    /**
     * Application id of this install; every record filter matches on it so connections and packets
     * of other installs are not taken for this one's.
     */
    private String deviceId;

    @Before
    public void freshProcess() {
        AppDriver.freshProcess();
    }

    private void signIn(String token) {
        // Taken before AppDriver.signIn, so anything the sign-in itself sends still lies after
        // seq.
        seq = AppDriver.received().optLong("lastSeq");
        AppDriver.signIn(token);
        graph = AppGraph.get();
        deviceId = graph.applicationManager.getApplicationId();
    }

    /** Connects and returns the stand-in's record of this app's connection. */
    private JSONObject connect() throws Exception {
        graph.socket.connect();
        // Matches only the connection whose query carries this install's deviceId.
        return AppDriver.awaitReceived(seq, "connections",
                c -> deviceId.equals(c.optJSONObject("query").optString("deviceId")));
    }

    @After
    public void disconnect() {
        // graph is still null when a test fails before signIn, and then there is no socket to
        // disconnect.
        if (graph != null) {
            graph.socket.disconnect();
        }
    }

    @Test
    public void connectTellsWhoConnectsAnnouncesStreamingStateAndNotifiesSubscribers() throws Exception {
        signIn(AppDriver.ROWER_TOKEN);
        // A thread-safe list, since the subscriber may add events on another thread than the one
        // the test reads on.
        List<String> heard = new CopyOnWriteArrayList<>();
        graph.networkMonitor.addNetworkStateSubscribers(heard::add);
        // Private streaming to a team that is not the default one (the default is the second listed, 502).
        graph.applicationManager.setPrivateDataSharing();
        // Selects team 501 by id; if the account had no such team the default, 502, would stay and
        // the 501 assertion below would fail.
        for (Team team : graph.applicationManager.getTeamData()) {
            if (team.getTeamId() == 501) {
                graph.applicationManager.setTeamForPrivateStreaming(team);
            }
        }

        JSONObject connection = connect();
        // The rower token belongs to account 2002: the query repeats it as the string userId and
        // sends the token with a Bearer prefix as authorization.
        assertEquals(2002, connection.getLong("accountId"));
        JSONObject query = connection.getJSONObject("query");
        assertEquals("Bearer " + AppDriver.ROWER_TOKEN, query.getString("authorization"));
        assertEquals("2002", query.getString("userId"));
        assertEquals("Android", query.getString("osName"));

        // Matched by the socket id of this connection's record, so an announcement from an earlier
        // connection cannot satisfy it.
        JSONObject announced = AppDriver.awaitReceived(seq, "datastreamingavailability",
                e -> e.optString("socketId").equals(connection.optString("socketId"))).getJSONObject("packet");
        assertEquals("private", announced.getString("streamingMode"));
        assertEquals(501, announced.getLong("streamingTeamId"));
        // The connect event reaches the subscriber asynchronously, hence a wait rather than a
        // direct check of heard.
        AppDriver.awaitMain(() -> heard.contains(Socket.EVENT_CONNECT));
        assertTrue(graph.socket.isConnected());
    }

    @Test
    public void bledataReachesStandInWithItsFields() throws Exception {
        signIn(AppDriver.COACH_TOKEN);
        graph.applicationManager.setConnectedDeviceSerial("40123");
        graph.applicationManager.setBoatName("Lakeside Eight");
        connect();

        // The packet's timestamp must fall between this reading and the clock at the time of the
        // check.
        long before = System.currentTimeMillis();
        graph.emitter.emitCharacteristicData(CHARACTERISTIC, SERVICE, new byte[]{1, -2, 127});
        JSONObject packet = awaitBledata().getJSONObject("packet");
        assertEquals(CHARACTERISTIC.toString(), packet.getString("cUuid"));
        assertEquals(SERVICE.toString(), packet.getString("sUuid"));
        // Bytes go out as a JSON array of signed values, so -2 stays -2 rather than 254.
        assertEquals("[1,-2,127]", packet.getJSONArray("data").toString());
        assertEquals("40123", packet.getString("deviceSerial"));
        assertEquals("Lakeside Eight", packet.getString("deviceBoatName"));
        // 3003 is the coach account's user id, not anything derived from the device.
        assertEquals(3003, packet.getLong("userId"));
        long timestamp = packet.getLong("timestamp");
        assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis());
    }

    /** The emitter follows the streaming switch through the preference change it listens to. */
    @Test
    public void bledataIsDroppedWhileStreamingIsSwitchedOff() throws Exception {
        signIn(AppDriver.COACH_TOKEN);
        connect();

        // With streaming off, the write carrying [1] must be dropped; switched back on, the write
        // carrying [2] must go out.
        graph.applicationManager.setDataStreamingState(false);
        graph.emitter.emitCharacteristicData(CHARACTERISTIC, SERVICE, new byte[]{1});
        graph.applicationManager.setDataStreamingState(true);
        graph.emitter.emitCharacteristicData(CHARACTERISTIC, SERVICE, new byte[]{2});

        // One socket keeps the order, so the dropped write would have arrived first.
        JSONObject first = awaitBledata();
        assertEquals("[2]", first.getJSONObject("packet").getJSONArray("data").toString());
    }

    @Test
    public void sessionlogAckReachesImportDelegate() throws Exception {
        signIn(AppDriver.ROWER_TOKEN);
        connect();
        // A queue lets the test thread wait up to 15 s for each delegate call, whatever thread
        // makes it.
        BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
        graph.emitter.setOnSessionImportResultDelegate((e, success) -> results.add(success));

        graph.emitter.emitSessionLogData(sessionLog(501L));
        // poll returns null on timeout, which also fails this assertion.
        assertEquals(Boolean.TRUE, results.poll(15, TimeUnit.SECONDS));
        // Only the accepted log of this install matches, and its teams must be exactly [501].
        JSONObject stored = AppDriver.awaitReceived(seq, "sessionlog",
                e -> e.optBoolean("accepted") && deviceId.equals(
                        e.optJSONObject("packet").optJSONObject("gateway").optString("deviceId")));
        assertEquals(new JSONArray("[501]").toString(), stored.getJSONObject("packet").getJSONArray("teams").toString());

        // Team 601 is not one of this account's teams: the stand-in refuses the log.
        graph.emitter.emitSessionLogData(sessionLog(601L));
        assertEquals(Boolean.FALSE, results.poll(15, TimeUnit.SECONDS));
    }

    /** Finds the first bledata of this app received since the test began. */
    private JSONObject awaitBledata() {
        return AppDriver.awaitReceived(seq, "bledata", e -> deviceId.equals(e.optJSONObject("packet").optString("deviceId")));
    }

    /** A log as SessionImportActivity builds it from a device's session. */
    private SessionLogDataPacket sessionLog(long teamId) {
        SessionLogDataPacket packet = new SessionLogDataPacket();
        packet.setBoatName("Riverside Four");
        packet.setDeviceSerial("50321");
        // Gateway data comes from this install's application manager, which is why the sessionlog
        // filter can match on its deviceId.
        packet.setGateway(GatewayPacket.fromGateway(Gateway.parse(graph.applicationManager)));
        packet.setSession(new byte[]{0x10, 0x20, -1, 4});
        // One team per log: 501 is one of the rower's teams, 601 is not.
        packet.setTeams(Collections.singletonList(teamId));
        return packet;
    }
}
