/*
 * Tests the stream tab: the boat identifier field, its lock while a device is connected, and the
 * consent question on the streaming switch. The boat test types into the field and checks the name
 * ApplicationManager holds. It then checks that Pair starts the pair screen only when a name is
 * set. The lock test sends the GATT server's connected broadcast and rebuilds the activity. The
 * consent test uses its own token. It checks that the switch stays off until consent is accepted,
 * and that exactly one consent for account 4004 is posted after the recorded sequence number.
 */
package com.nk.gateway.core.tabbedactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.nk.ble_gatt_advertiser.GattServer;
import com.nk.gateway.AppDriver;
import com.nk.gateway.R;
import com.nk.gateway.core.pair.PairActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StreamTabTest {
    /** A stand-in account (4004) kept for this test, since accepting the consent changes the account. */
    private static final String STREAMER_TOKEN = "streamer-token-0004";

    private MainTabbedActivity main;

    @After
    public void close() {
        MainScreen.close(main);
    }

    private ConnectionAndStatusFragment openStreamTab(String token) {
        main = MainScreen.open(token);
        MainScreen.tap(main.findViewById(R.id.nav_stream));
        return MainScreen.page(main, ConnectionAndStatusFragment.class);
    }

    @Test
    public void boatIdentifierIsStoredAsTypedAndPairNeedsIt() {
        ConnectionAndStatusFragment stream = openStreamTab(AppDriver.COACH_TOKEN);
        EditText boat = stream.requireView().findViewById(R.id.editTextBoatId);
        // Cleared so that the next started activity read below is the one the Pair button starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Stored trimmed as soon as the text changes, with no separate confirm step.
        boat.setText("  Blue Eight ");
        assertEquals("Blue Eight", stream.applicationManager.getBoatName());
        MainScreen.tap(stream.requireView().findViewById(R.id.buttonPair));
        Intent pair = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PairActivity.class.getName(), pair.getComponent().getClassName());

        // A blank name is stored as null; Pair then starts nothing and shows a dialog instead.
        boat.setText(" ");
        assertNull(stream.applicationManager.getBoatName());
        MainScreen.tap(stream.requireView().findViewById(R.id.buttonPair));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(main.getString(R.string.dialog_no_boat_identifier_on_pair),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void boatIdentifierStaysLockedWhenTheTabIsRebuiltWhileADeviceIsConnected() {
        openStreamTab(AppDriver.COACH_TOKEN);
        // The app's GATT server reports a rowing device connecting
        main.sendBroadcast(new Intent(GattServer.ACTION_ON_DEVICE_CONNECT_STATE_CHANGE).setPackage(main.getPackageName())
                .putExtra(GattServer.EXTRA_DEVICE_CONNECTION_STATE, GattServer.DeviceConnectionState.CONNECTED.toString()));
        // Idled so that the broadcast receiver has run before the activity is rebuilt.
        ShadowLooper.idleMainLooper();

        // The field is still disabled after the rebuild, so the lock outlasts the views it was set
        // on.
        main = AppDriver.recreate(main);
        assertFalse(MainScreen.page(main, ConnectionAndStatusFragment.class).requireView().findViewById(R.id.editTextBoatId).isEnabled());
    }

    @Test
    public void streamingSwitchAsksForConsentUntilGiven() throws Exception {
        long seq = AppDriver.received().getLong("lastSeq");
        main = MainScreen.open(STREAMER_TOKEN);
        // The workout log page's privacy question, declined
        MainScreen.nativeApp(MainScreen.page(main, WorkoutLogFragment.class)).onDataPrivacyResponse(false);
        ShadowLooper.idleMainLooper();
        MainScreen.tap(main.findViewById(R.id.nav_stream));
        ConnectionAndStatusFragment stream = MainScreen.page(main, ConnectionAndStatusFragment.class);
        CompoundButton streaming = stream.requireView().findViewById(R.id.switchStreamingStatus);
        assertFalse(streaming.isChecked());

        // The first tap shows the consent dialog and leaves the switch off until an answer.
        MainScreen.tap(streaming);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        assertFalse(streaming.isChecked());
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(streaming.isChecked());
        assertFalse(stream.applicationManager.getDataStreamingState());

        MainScreen.tap(streaming);
        // The switch turns on only later, so the test waits for it instead of asserting at once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.awaitMain(streaming::isChecked);
        assertTrue(stream.applicationManager.getDataStreamingState());
        JSONArray consents = AppDriver.received().getJSONArray("consents");
        // Counts consent records newer than seq for account 4004; exactly one must have been
        // posted.
        int posted = 0;
        for (int i = 0; i < consents.length(); i++) {
            JSONObject entry = consents.getJSONObject(i);
            if (entry.getLong("seq") > seq && entry.getLong("accountId") == 4004) {
                posted++;
                assertEquals("SENSITIVE_DATA_CONSENT", entry.getString("consentType"));
                assertTrue(entry.getBoolean("consentStatus"));
                assertEquals(main.getString(R.string.privacy_policy_consent_message), entry.getString("consentMessage"));
            }
        }
        assertEquals(1, posted);

        // Consent given: the switch turns streaming off and on with no question
        MainScreen.tap(streaming);
        assertFalse(streaming.isChecked());
        assertFalse(stream.applicationManager.getDataStreamingState());
        MainScreen.tap(streaming);
        assertTrue(stream.applicationManager.getDataStreamingState());
        // Two dialogs in all, the declined one and the accepted one; the later taps asked nothing.
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
    }
}
