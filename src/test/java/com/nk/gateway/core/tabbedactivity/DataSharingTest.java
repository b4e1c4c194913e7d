/*
 * Tests the data sharing screen reached from the stream tab. A helper opens the main screen,
 * answers the privacy question and taps the stream tab. The first test switches between private
 * and public streaming and picks a team. After each step it checks ApplicationManager and waits
 * for the matching datastreamingavailability packet on this app's socket connection. The second
 * test checks that a lapsed subscription keeps the screen from opening and leaves public sharing
 * on.
 */
package com.nk.gateway.core.tabbedactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.nk.gateway.AppDriver;
import com.nk.gateway.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DataSharingTest {
    private MainTabbedActivity main;

    @After
    public void close() {
        MainScreen.close(main);
    }

    /**
     * The privacy answer comes first because the stream tab cannot be tapped until it is given.
     */
    private ConnectionAndStatusFragment openStreamTab(String token) {
        main = MainScreen.open(token);
        MainScreen.nativeApp(MainScreen.page(main, WorkoutLogFragment.class)).onDataPrivacyResponse(true);
        ShadowLooper.idleMainLooper();
        MainScreen.tap(main.findViewById(R.id.nav_stream));
        return MainScreen.page(main, ConnectionAndStatusFragment.class);
    }

    /** Waits for the announcement of that mode and team on the socket this app opened. */
    private void awaitAnnounced(long connectionSeq, String mode, long teamId) {
        AppDriver.awaitReceived(connectionSeq, "datastreamingavailability", e -> {
            JSONObject packet = e.optJSONObject("packet");
            // The connectionSeq check keeps announcements from another connection from matching;
            // mode and team must both agree.
            return e.optLong("connectionSeq") == connectionSeq && mode.equals(packet.optString("streamingMode"))
                    && packet.optLong("streamingTeamId") == teamId;
        });
    }

    @Test
    public void dataSharingScreenStoresAndAnnouncesModeAndTeam() throws Exception {
        long seq = AppDriver.received().getLong("lastSeq");
        // Riverside Rowing Club (501) and the rower's personal team (502, the default), subscription not lapsed
        ConnectionAndStatusFragment stream = openStreamTab(AppDriver.ROWER_TOKEN);
        String deviceId = stream.applicationManager.getApplicationId();
        // The seq of this device's connection record identifies the socket whose announcements are
        // awaited.
        long connection = AppDriver.awaitReceived(seq, "connections",
                c -> deviceId.equals(c.optJSONObject("query").optString("deviceId"))).getLong("seq");
        ViewPager2 pager = main.findViewById(R.id.pagerFragmentHolder);

        MainScreen.tap(stream.requireView().findViewById(R.id.constraintLayoutDataSharing));
        // Index 4 lies past the four tab pages 0 to 3.
        assertEquals(4, pager.getCurrentItem());
        DataAvailabilityFragment sharing = MainScreen.page(main, DataAvailabilityFragment.class);
        // Public sharing is on at first, so the first tap switches to private, announced with the
        // default team 502.
        MainScreen.tap(sharing.requireView().findViewById(R.id.constraintLayoutStreaming));
        assertFalse(stream.applicationManager.isPublicDataSharing());
        awaitAnnounced(connection, "private", 502);

        RecyclerView teams = sharing.requireView().findViewById(R.id.recyclerView_teamsList);
        // Measuring and laying out the list makes it create its row views; without this,
        // getChildAt(0) would be null.
        teams.measure(0, 0);
        teams.layout(0, 0, 480, 800);
        TextView first = teams.getChildAt(0).findViewById(R.id.item_team_name);
        assertEquals("Riverside Rowing Club", first.getText().toString());
        MainScreen.tap(teams.getChildAt(0));
        assertEquals(501L, (long) stream.applicationManager.getTeamForPrivateStreaming().getTeamId());
        awaitAnnounced(connection, "private", 501);

        // A second tap switches back to public, and the announcement keeps the team chosen above,
        // 501.
        MainScreen.tap(sharing.requireView().findViewById(R.id.constraintLayoutStreaming));
        assertTrue(stream.applicationManager.isPublicDataSharing());
        awaitAnnounced(connection, "public", 501);

        MainScreen.tap(sharing.requireView().findViewById(R.id.backButton));
        // Back returns to the stream tab at index 1, whose title now shows the public label.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(main.getString(R.string.data_availability_public_label),
                ((TextView) stream.requireView().findViewById(R.id.textViewDataSharingTitle)).getText().toString());
    }

    @Test
    public void lapsedSubscriptionKeepsDataSharingScreenClosed() {
        // Two club teams, but the subscription has lapsed
        ConnectionAndStatusFragment stream = openStreamTab(AppDriver.COACH_TOKEN);
        MainScreen.tap(stream.requireView().findViewById(R.id.constraintLayoutDataSharing));
        // The pager stays on the stream tab and the sharing mode is left as it was.
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.pagerFragmentHolder)).getCurrentItem());
        assertTrue(stream.applicationManager.isPublicDataSharing());
    }
}
