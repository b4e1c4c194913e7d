/*
 * Drives session import end to end under Robolectric. Each test starts a fresh process and signs
 * in as the rower. It opens SessionImportActivity through the page's NativeApp bridge, lets a stub
 * NkDevice advertise and be picked, chooses teams, and waits for the transfer page to show the
 * result. The checks read three sources: the transfer page's texts, the session logs that
 * AppDriver reports the back end received, and the rows of ImportedSession.db. Other tests build
 * the pages by hand to cover recreated pages, a team chosen before a page has a view, and a
 * connection that completes as the screen closes.
 */
package com.nk.gateway.core.linkoperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.nk.gateway.AppDriver;
import com.nk.gateway.R;
import com.nk.gateway.core.linkoperations.sessionimport.ListTeamsFragment;
import com.nk.gateway.core.linkoperations.sessionimport.SessionImportActivity;
import com.nk.gateway.core.linkoperations.sessionimport.SessionTransferFragment;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.gateway.realm.model.Team;
import com.nk.nkmassdata.ModelCodes;
import com.nk.stubs.nkdevice.NkDevice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Importing a device's stored sessions to the rower's teams: NativeApp.importSession, the NK device, the back end. */
@RunWith(RobolectricTestRunner.class)
public class SessionImportTest {

    /**
     * Set by signIn before every test; LinkOps.open calls importSession on this screen's bridge.
     */
    private MainTabbedActivity main;

    @Before
    public void signIn() {
        // Runs first, so no account, database or started activity carries over from an earlier
        // test.
        AppDriver.freshProcess();
        // Bluetooth permissions and the enabled adapter must be in place before the main screen is
        // created.
        LinkOps.preparePhone();
        main = AppDriver.signInToMain(AppDriver.ROWER_TOKEN);
    }

    @Test
    public void importsEachNewSessionToTheChosenTeamsOnce() throws Exception {
        // Three stored sessions, so the first import expects "3 of 3" and three session logs.
        NkDevice device = new NkDevice("SpeedCoach 4711", ModelCodes.SPC_GPS_PRO, "SPC_GPS_PRO", "SC4711")
                .versions("B", "3.20", "1.6")
                .session(7, 3, 14, 5, 30).session(7, 4, 6, 30, 12).session(8, 1, 18, 45, 50);
        // A baseline taken before the import: sessionlogs counts only entries with a higher seq.
        // optLong gives 0 when the key is absent, so then every entry counts.
        long seq = AppDriver.received().optLong("lastSeq");

        SessionImportActivity screen = LinkOps.open(main, nativeApp -> nativeApp.importSession());
        View transfer = importFrom(screen, device);

        // The progress text counts imported sessions against the device's total.
        assertEquals("3 of 3 sessions", text(transfer, R.id.transferProgress));
        assertTrue(text(transfer, R.id.importSuccess),
                text(transfer, R.id.importSuccess).startsWith("3 of 3 sessions imported from SpeedCoach 4711 to "));
        // Filtered by baseline and serial, so logs from other tests or devices don't count.
        JSONArray sessionlogs = sessionlogs(seq, device.getSerial());
        assertEquals(3, sessionlogs.length());
        for (int i = 0; i < 3; i++) {
            JSONObject log = sessionlogs.getJSONObject(i);
            assertTrue(log.getBoolean("accepted"));
            JSONObject packet = log.getJSONObject("packet");
            // Both teams were chosen in importFrom, so every packet carries both team ids.
            assertEquals("[501,502]", packet.getJSONArray("teams").toString());
            assertEquals("SPC_GPS_PRO", packet.getJSONObject("deviceInfo").getString("model"));
            // The bytes are turned into JSON array form by removing the spaces from
            // Arrays.toString, e.g. "[1, 2]" becomes "[1,2]".
            assertEquals(Arrays.toString(device.sessionBytes(i)).replace(" ", ""),
                    packet.getJSONArray("session").toString());
        }
        // Three sessions times two teams gives six rows, one per session and team.
        assertEquals(6, importedRows(device.getSerial()));

        // Going to the workout log must close the import screen.
        transfer.findViewById(R.id.btnGoToWorkoutLog).performClick();
        assertTrue(screen.isFinishing());

        // A second import from the same device finds every stamp already recorded.
        SessionImportActivity again = LinkOps.open(main, nativeApp -> nativeApp.importSession());
        View secondTransfer = importFrom(again, device);
        // The nothing-to-import text shows in the success field.
        assertEquals(again.getString(R.string.import_session_nothing_to_import), text(secondTransfer, R.id.importSuccess));
        // The log count stays at 3 and the row count at 6, so nothing was sent or recorded twice.
        assertEquals(3, sessionlogs(seq, device.getSerial()).length());
        assertEquals(6, importedRows(device.getSerial()));
    }

    @Test
    public void sessionsTheBackEndRefusesEndInTheFailedScreen() throws Exception {
        // A device that gives no serial number over mass transfer: the back end takes no session log without one.
        NkDevice device = new NkDevice("SpeedCoach 0815", ModelCodes.SPC_GPS2_OC_TP, "SPC_GPS2_OC_TP", "")
                .versions("A", "3.20", "1.6")
                .session(9, 12, 7, 15, 20).session(9, 13, 8, 0, 25);

        // Same flow as a successful import; only the device's empty serial differs.
        SessionImportActivity screen = LinkOps.open(main, nativeApp -> nativeApp.importSession());
        View transfer = importFrom(screen, device);

        // The failure text keeps the device name, and the retry button becomes visible.
        assertTrue(text(transfer, R.id.importSuccess),
                text(transfer, R.id.importSuccess).startsWith("No sessions could be imported from SpeedCoach 0815 to "));
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.retryButton).getVisibility());
        // The empty serial is used as the key, and no row was written for it.
        assertEquals(0, importedRows(""));
    }

    @Test
    public void pagesTheSystemRecreatesStillReachTheScreen() {
        NkDevice device = new NkDevice("SpeedCoach 2468", ModelCodes.SPC_GPS_PRO, "SPC_GPS_PRO", "SC2468")
                .versions("B", "3.20", "1.6").session(7, 3, 14, 5, 30);
        // Scanning and picking first, so the screen holds a connected device when the pages are
        // added by hand.
        SessionImportActivity screen = LinkOps.open(main, nativeApp -> nativeApp.importSession());
        LinkOps.scanAndPick(screen, device);
        // After a rotation the system builds the pages again with their empty constructors.
        ListTeamsFragment teams = new ListTeamsFragment();
        SessionTransferFragment transfer = new SessionTransferFragment();
        // commitNow attaches both fragments at once, so requireView works right after; the idle
        // runs anything their creation posted.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, teams)
                .add(android.R.id.content, transfer).commitNow();
        ShadowLooper.idleMainLooper();

        // Tapping the first team's row selects it, so Import goes on instead of showing the
        // no-team toast.
        RecyclerView list = teams.requireView().findViewById(R.id.recyclerView_team_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        teams.requireView().findViewById(R.id.buttonImport).performClick();
        // Index 2, the third page, is the transfer page; reaching it shows the by-hand teams page
        // still drives the screen's pager.
        assertEquals(2, ((ViewPager2) screen.findViewById(R.id.pagerFragmentHolder)).getCurrentItem());
        // The by-hand transfer page's button must reach the screen too and close it.
        transfer.requireView().findViewById(R.id.btnGoToWorkoutLog).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void teamsChosenBeforeTheTransferPageIsBuiltAreKept() {
        SessionImportActivity screen = LinkOps.open(main, nativeApp -> nativeApp.importSession());
        // Built with the screen but not yet attached, so it has no view when the team is set.
        SessionTransferFragment transfer = SessionTransferFragment.newInstance(screen);
        // The chosen team has to be held until the view exists, or the success text could not name
        // it.
        transfer.execute("setSelectedTeam", List.of(new Team(null, 501L, "Riverside Rowing Club", 2002L, false)));
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, transfer).commitNow();
        // One session counted and one imported, then the success step that writes the text checked
        // below.
        transfer.execute("setDeviceName", "SpeedCoach 4711");
        transfer.execute("totalSessionsCount", 1);
        transfer.execute("sessionImported");
        transfer.execute("sessionsImportSuccess");
        assertTrue(text(transfer.requireView(), R.id.importSuccess),
                text(transfer.requireView(), R.id.importSuccess).endsWith(" to Riverside Rowing Club."));
    }

    @Test
    public void aConnectionThatCompletesAsTheScreenClosesIsDropped() throws Exception {
        SessionImportActivity screen = LinkOps.open(main, nativeApp -> nativeApp.importSession());
        // A callback bound to the import screen, the same kind the screen uses for its own
        // connections.
        NkDeviceGattCallback callback = new NkDeviceGattCallback(screen);
        // Robolectric gives back a shadow GATT for any well-formed address; no real device is
        // reached.
        BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .connectGatt(screen, false, callback);
        // The connection completes on a Bluetooth thread just as the closing screen clears its callback.
        Thread link = new Thread(() -> callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED));
        // join makes the connected report finish before clear runs, so anything it posted to the
        // main looper is still queued.
        link.start();
        link.join();
        callback.clear();
        // Running the queued work after clear must not set a connected device on the screen.
        ShadowLooper.idleMainLooper();
        assertNull(screen.getConnectedDevice());
    }

    /**
     * Picks the device, tries Import with no team chosen, chooses both teams and imports; returns the transfer page
     * once it shows how the import ended.
     */
    private static View importFrom(SessionImportActivity screen, NkDevice device) {
        // The device must advertise and be the only row listed; LinkOps asserts both.
        LinkOps.scanAndPick(screen, device);
        View teams = LinkOps.page(screen, ListTeamsFragment.class);
        RecyclerView list = teams.findViewById(R.id.recyclerView_team_list);
        List<String> names = new ArrayList<>();
        // findViewHolderForAdapterPosition returns a holder only for laid-out rows, so both team
        // rows must be on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) row.findViewById(R.id.item_session_import_team_name)).getText().toString());
        }
        assertEquals(2, names.size());
        assertEquals("Riverside Rowing Club", names.get(0));

        // Import with no team selected must be refused with a toast and stay on the teams page.
        teams.findViewById(R.id.buttonImport).performClick();
        assertEquals("Select team to import to", ShadowToast.getTextOfLatestToast());
        // Tapping both rows selects both teams, which is why the packets carry two team ids.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        teams.findViewById(R.id.buttonImport).performClick();
        View transfer = LinkOps.page(screen, SessionTransferFragment.class);
        // The transfer ends asynchronously, so this waits, bounded by the limit of 20 that
        // AppDriver takes, until the result text is shown.
        AppDriver.awaitMainInRealTime(() -> transfer.findViewById(R.id.importSuccess).isShown(), 20);
        return transfer;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The session logs the back end received since seq from the device of that serial number. */
    private static JSONArray sessionlogs(long seq, String serial) throws Exception {
        // Every session log the back end received, across tests and devices.
        JSONArray all = AppDriver.received().getJSONArray("sessionlog");
        JSONArray mine = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.getJSONObject(i);
            // optString gives "" when a packet has no deviceSerial, so an empty serial picks out
            // those packets.
            if (entry.getLong("seq") > seq && serial.equals(entry.getJSONObject("packet").optString("deviceSerial"))) {
                mine.put(entry);
            }
        }
        return mine;
    }

    /** Rows of ImportedSession.db recording imports of the rower (2002) from the device of that serial number. */
    private static int importedRows(String serial) {
        // The database is opened by its file path, read-only, apart from the app's own helper.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("ImportedSession.db").getPath();
        // The cursor is closed before the database, since try-with-resources closes in reverse
        // order.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery("SELECT teamId FROM imported_session WHERE userId = ? AND spcSerial = ?",
                     new String[]{"2002", serial})) {
            return rows.getCount();
        }
    }
}
