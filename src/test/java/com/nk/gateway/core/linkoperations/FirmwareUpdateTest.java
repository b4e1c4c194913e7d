/*
 * End-to-end Robolectric tests of the firmware update screen opened through
 * NativeApp.firmwareUpdate. A simulated NkDevice is scanned and picked, the options list is loaded
 * from the back end, an update is confirmed and the transfer is followed until done. Other tests
 * cover a device that is up to date, a failed list fetch with retry, a screen re-created by the
 * system and a download cut short. Before each test the phone is prepared through LinkOps and the
 * main screen is opened, and each test starts its firmware screen from it. The helpers options and
 * texts read the rows of the options list.
 */
package com.nk.gateway.core.linkoperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.dalbelix.firmwareupdate.FwDownloadAsyncTask;
import com.dalbelix.firmwareupdate.FwDownloadCallback;
import com.nk.gateway.AppDriver;
import com.nk.gateway.R;
import com.nk.gateway.core.linkoperations.firmupdate.FirmwareUpdateActivity;
import com.nk.gateway.core.linkoperations.firmupdate.FirmwareUpdateCheckFragment;
import com.nk.gateway.core.linkoperations.firmupdate.FirmwareUpdateListOptionsFragment;
import com.nk.gateway.core.linkoperations.firmupdate.FirmwareUpdateTransferFragment;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.nkmassdata.ModelCodes;
import com.nk.stubs.nkdevice.NkDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Updating a device through NativeApp.firmwareUpdate: the firmware list and UPG file from the back end, the image
 * transferred to the NK device.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    /**
     * Set fresh by signIn before each test. The firmware screen is opened from it through the
     * NativeApp bridge.
     */
    private MainTabbedActivity main;

    @Before
    public void signIn() {
        AppDriver.freshProcess();
        // LinkOps.preparePhone is called before the main screen is opened.
        LinkOps.preparePhone();
        main = AppDriver.signInToMain(AppDriver.ROWER_TOKEN);
    }

    @Test
    public void updatesTheBluetoothProfileWithTheImageOfTheNewerRelease() {
        // The last two version strings reappear as the current versions of option rows 1 and 2
        // below: "3.10" and "1.5".
        NkDevice device = new NkDevice("SpeedCoach 1234", ModelCodes.SPC_GPS_PRO, "SPC_GPS_PRO", "SC1234")
                .versions("B", "3.10", "1.5");
        FirmwareUpdateActivity screen = LinkOps.open(main, nativeApp -> nativeApp.firmwareUpdate());
        LinkOps.scanAndPick(screen, device);
        // The rower first starts the firmware update, goes back from its download and picks the device again.
        options(screen).get(1).findViewById(R.id.item_fw_option_update_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LinkOps.page(screen, FirmwareUpdateTransferFragment.class).findViewById(R.id.backButton).performClick();
        LinkOps.scanAndPick(screen, device);

        List<View> options = options(screen);
        // Row 1 offers 3.20 over the device's 3.10, and row 2 offers 1.6 over its 1.5.
        assertEquals(Arrays.asList("Current version: 3.10", "Version 3.20 is available."), texts(options.get(1)));
        assertEquals(Arrays.asList("Current version: 1.5", "Version 1.6 is available."), texts(options.get(2)));
        // Row 2, the one at 1.5, is the one updated, and it installs as a Bluetooth profile.
        options.get(2).findViewById(R.id.item_fw_option_update_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        View transfer = LinkOps.page(screen, FirmwareUpdateTransferFragment.class);
        TextView heading = transfer.findViewById(R.id.bolderHeading);
        TextView progress = transfer.findViewById(R.id.headingText);
        Set<String> progressSeen = new TreeSet<>();
        // Polls the main thread until the done button shows, with a limit of 90. Each progress
        // text is stripped of its 32-character prefix ("Transferring to " is 16 characters, the
        // device name 15 and the newline 1), and the TreeSet keeps only distinct values.
        AppDriver.awaitMainInRealTime(() -> {
            if (progress.getText().toString().startsWith("Transferring to SpeedCoach 1234\n")) {
                progressSeen.add(progress.getText().toString().substring(32));
            }
            return transfer.findViewById(R.id.doneButton).isShown();
        }, 90);

        assertEquals(screen.getString(R.string.firmware_update_transfer_bt_prof_success), heading.getText().toString());
        // More than 10 distinct progress values shows the progress was updated during the transfer
        // rather than jumping straight to done.
        assertTrue(progressSeen.toString(), progressSeen.size() > 10);
        // Exactly one image was installed, flagged as a Bluetooth profile. It is 16384 bytes long
        // and starts with the ASCII description line.
        assertEquals(1, device.installed().size());
        NkDevice.Installed installed = device.installed().get(0);
        assertTrue(installed.bluetoothProfile);
        assertEquals(16384, installed.image.length);
        String description = "SPC GPS PRO Bluetooth profile 1.6\n";
        assertEquals(description, new String(installed.image, 0, description.length(), StandardCharsets.US_ASCII));

        transfer.findViewById(R.id.doneButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDeviceUpToDateIsOfferedNothingNew() {
        // The device already has 3.20 and 1.6, the versions the list offers, so every one of the
        // three rows hides its update button and shows the up-to-date text.
        NkDevice device = new NkDevice("SpeedCoach 5678", ModelCodes.SPC_GPS_PRO, "SPC_GPS_PRO", "SC5678")
                .versions("B", "3.20", "1.6");
        FirmwareUpdateActivity screen = LinkOps.open(main, nativeApp -> nativeApp.firmwareUpdate());
        LinkOps.scanAndPick(screen, device);

        for (View option : options(screen)) {
            assertEquals(View.GONE, option.findViewById(R.id.item_fw_option_update_button).getVisibility());
            assertTrue(texts(option).contains(screen.getString(R.string.linkops_adapter_up_to_date)));
        }
    }

    @Test
    public void aFirmwareListThatCannotBeFetchedOffersRetry() throws Exception {
        NkDevice device = new NkDevice("SpeedCoach 9012", ModelCodes.SPC_GPS_PRO, "SPC_GPS_PRO", "SC9012")
                .versions("B", "3.10", "1.6");
        FirmwareUpdateActivity screen = LinkOps.open(main, nativeApp -> nativeApp.firmwareUpdate());
        // The default HTTPS socket factory is process-wide, so the original is kept and restored
        // in finally, otherwise later requests and tests would fail too.
        SSLSocketFactory network = HttpsURLConnection.getDefaultSSLSocketFactory();
        View retry;
        try {
            // For a while the phone trusts no server: no HTTPS request gets through.
            KeyStore noAuthorities = KeyStore.getInstance(KeyStore.getDefaultType());
            noAuthorities.load(null, null);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(noAuthorities);
            SSLContext trustingNone = SSLContext.getInstance("TLS");
            trustingNone.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(trustingNone.getSocketFactory());
            LinkOps.scanAndPick(screen, device);
            // Waits, with a limit of 20, until the failure snackbar has appeared.
            AppDriver.awaitMainInRealTime(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null, 20);
            TextView snackbar = screen.findViewById(com.google.android.material.R.id.snackbar_text);
            assertEquals(screen.getString(R.string.firmware_update_check_fail), snackbar.getText().toString());
            retry = screen.findViewById(com.google.android.material.R.id.snackbar_action);
            assertEquals(screen.getString(R.string.btn_label_retry), ((TextView) retry).getText().toString());
        } finally {
            // Trust is restored before retry is clicked, so the retry can succeed.
            HttpsURLConnection.setDefaultSSLSocketFactory(network);
        }

        // With the network working again, retry loads the list, and row 1 offers 3.20 over 3.10.
        retry.performClick();
        List<View> options = options(screen);
        assertEquals(Arrays.asList("Current version: 3.10", "Version 3.20 is available."), texts(options.get(1)));
    }

    @Test
    public void aScreenTheSystemRecreatesKeepsItsPagesWorking() {
        // Drains every activity already started, so the next one read is the firmware screen's
        // intent.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // activities the main screen started on its way up
        }
        AppDriver.fromPage(() -> AppDriver.nativeApp(main).firmwareUpdate());
        ActivityController<FirmwareUpdateActivity> controller = Robolectric.buildActivity(FirmwareUpdateActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The phone turns: the system re-creates the screen and, with their empty constructors, its pages.
        controller.recreate();
        // controller.get is read after recreate because the re-created screen is a new instance.
        FirmwareUpdateActivity screen = controller.get();
        View list = LinkOps.page(screen, ListNkDeviceFragment.class);
        // The re-created scan page shows its waiting header, and the check page's close button
        // returns the pager to page 0.
        assertEquals(screen.getString(R.string.spc_scan_waiting),
                ((TextView) list.findViewById(R.id.scanDeviceListHeader)).getText().toString());
        LinkOps.page(screen, FirmwareUpdateCheckFragment.class).findViewById(R.id.closeButton).performClick();
        assertEquals(0, ((ViewPager2) screen.findViewById(R.id.pagerFragmentHolder)).getCurrentItem());
    }

    @Test
    public void aTruncatedUpgradeFileFailsTheDownload() throws Exception {
        // A local HTTP server on a free port answers every request with a declared length of 100
        // and 100 zero bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write(new byte[100]);
            exchange.close();
        });
        server.start();
        List<String> results = new ArrayList<>();
        try {
            // The download task is run directly with the file name and the server's base URL, and
            // the callback records which outcome it reports.
            new FwDownloadAsyncTask(main, new FwDownloadCallback() {
                public void onFwDownloadProgress(int progressPercent) {
                }

                public void onFwDownloadFailed() {
                    results.add("failed");
                }

                public void onFwDownloadSuccess(boolean updateBleFirst, int fwUpdateSize, int bleUpdateSize) {
                    results.add("saved");
                }
            }).execute("spc_gps_pro_3_20.upg", "http://127.0.0.1:" + server.getAddress().getPort());
            // Waits, with a limit of 20, for the first outcome. The server is stopped in finally
            // even if the wait fails.
            AppDriver.awaitMainInRealTime(() -> !results.isEmpty(), 20);
        } finally {
            server.stop(0);
        }
        // Exactly one outcome, "failed", is expected: the 100-byte body must never be reported as
        // saved.
        assertEquals(List.of("failed"), results);
    }

    /** Waits for the options page's list and returns its rows. */
    private static List<View> options(FirmwareUpdateActivity screen) {
        // Waits until the adapter holds exactly 3 rows, then builds each row with getView and no
        // view to reuse, so each call inflates a fresh row.
        ListView list = LinkOps.page(screen, FirmwareUpdateListOptionsFragment.class)
                .findViewById(R.id.updateOptionsList);
        AppDriver.awaitMainInRealTime(() -> list.getAdapter().getCount() == 3, 20);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** The shown texts of a row of the options list, from its current version on. */
    private static List<String> texts(View row) {
        // Collects only the visible texts among current version, up-to-date and first description,
        // in that order. That is why an update row yields two entries and an up-to-date row
        // contains the up-to-date text.
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.item_fw_option_current_version, R.id.item_fw_option_up_to_date,
                R.id.item_fw_option_first_description}) {
            TextView text = row.findViewById(id);
            if (text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
