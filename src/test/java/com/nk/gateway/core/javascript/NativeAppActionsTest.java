/*
 * Robolectric tests that drive the app's NativeApp bridge the way a page would, through
 * AppDriver.fromPage, and then check what each call leaves behind. The calls covered are the about
 * dialog, the file export, the session image share and the screen rotation. Results are checked in
 * the latest dialog or toast, the next activity the application started, files on disk and views
 * on screen. The helpers sharedIntent and latestDialogMessage unwrap the share chooser and read a
 * dialog's message text for several of the tests.
 */
package com.nk.gateway.core.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.nk.gateway.AppDriver;
import com.nk.gateway.AppGraph;
import com.nk.gateway.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** What a page asks of the app through NativeApp, each call made from the page's bridge thread. */
@RunWith(RobolectricTestRunner.class)
public class NativeAppActionsTest {

    @Before
    public void newProcess() {
        // Every test starts from a new process state, so dialogs, started activities and sign-in
        // state from an earlier test cannot leak into the next.
        AppDriver.freshProcess();
        AppDriver.forgetFileProviderFolders();
    }

    @Test
    public void aboutShowsTheAboutDialogWithTheAppVersion() throws Exception {
        Activity login = AppDriver.start();
        AppDriver.fromPage(() -> AppDriver.nativeApp(login).about());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        PackageInfo app = login.getPackageManager().getPackageInfo(login.getPackageName(), 0);
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The message must hold the version name followed by the long version code in parentheses,
        // e.g. "1.2 (34)". The full message is passed as the assertion text so a failure shows
        // what was shown.
        assertTrue(message, message.contains(app.versionName + " (" + app.getLongVersionCode() + ")"));
    }

    @Test
    public void exportFileWritesTheFileAndSharesItsProviderAddress() throws Exception {
        // Shared storage laid out as on a phone: the public folders lie in the storage's root.
        Path storage = RuntimeEnvironment.getTempDirectory().create("storage");
        // Both the storage directory and the public directory point at the same root, so a public
        // folder such as Documents resolves to storage/Documents.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        Activity login = AppDriver.start();
        byte[] csv = "time,rate\n0,20\n".getBytes(StandardCharsets.UTF_8);
        AppDriver.fromPage(() -> AppDriver.nativeApp(login).exportFile(csv, "session/7.csv", "text/csv"));

        // The slash in the requested name "session/7.csv" does not create a subfolder: the file
        // lands as Documents/session_7.csv with exactly the bytes passed in.
        File written = storage.resolve("Documents/session_7.csv").toFile();
        assertArrayEquals(csv, Files.readAllBytes(written.toPath()));
        // A successful export starts a share chooser, and sharedIntent asserts that and returns
        // the ACTION_SEND intent inside it.
        Intent send = sharedIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("text/csv", send.getType());
        // The shared stream must be the FileProvider content URI of the written file under this
        // authority, not a plain file URI.
        assertEquals(FileProvider.getUriForFile(login, "com.nk.bleadvertiser.fileprovider", written),
                send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void exportFileRefusesANamelessOrUntypedFileWithItsErrorDialog() {
        Activity login = AppDriver.start();
        byte[] csv = "time,rate\n".getBytes(StandardCharsets.UTF_8);

        // An empty file name is refused with the corrupted-name error dialog, and the next call
        // with an empty MIME type gets the unknown-file error instead.
        AppDriver.fromPage(() -> AppDriver.nativeApp(login).exportFile(csv, "", "text/csv"));
        assertEquals(login.getString(R.string.export_session_corrupted_file_name_error), latestDialogMessage());
        AppDriver.fromPage(() -> AppDriver.nativeApp(login).exportFile(csv, "session.csv", ""));
        assertEquals(login.getString(R.string.export_session_unknown_file_error), latestDialogMessage());

        // Neither refused export may start a share chooser or any other activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void shareSessionImageSharesThePngAndRefusesDataThatIsNoImage() throws Exception {
        // With invalid image data disallowed, Robolectric's BitmapFactory returns null for bytes
        // that are not an image, so the second share below really fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Activity login = AppDriver.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40×30 ARGB PNG built with the JVM's ImageIO, so the test has real PNG bytes to
        // send.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", png);
        // NO_WRAP keeps the Base64 on one line, so it can sit inside the JSON string below without
        // escaped newlines.
        String dataUrl = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        AppDriver.fromPage(() -> AppDriver.nativeApp(login).shareSessionImageBase64("{\"dataUrl\":\"" + dataUrl + "\"}"));

        Intent send = sharedIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("image/png", send.getType());
        // The decoded image is expected at cache/shared_image.png below the cache directory, which
        // is also the file the chooser's URI must point to.
        File image = new File(login.getCacheDir(), "cache/shared_image.png");
        assertEquals(FileProvider.getUriForFile(login, "com.nk.bleadvertiser.fileprovider", image),
                send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        // Decoding the written file and checking 40×30 shows the image was stored intact.
        Bitmap shared = BitmapFactory.decodeFile(image.getPath());
        assertEquals(40, shared.getWidth());
        assertEquals(30, shared.getHeight());

        // A data URL whose type is text/plain and whose bytes are no image must be refused.
        AppDriver.fromPage(() -> AppDriver.nativeApp(login).shareSessionImageBase64("{\"dataUrl\":\"data:text/plain;base64,aGVsbG8=\"}"));
        // The refusal is reported with a toast and starts no share chooser.
        assertEquals("Failed to generate image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void rotateOnAPhoneTurnsTheScreenAndHidesOrShowsTheBottomBar() {
        // Rotation is checked on the main screen, which needs a signed-in rower.
        Activity main = AppDriver.signInToMain(AppDriver.ROWER_TOKEN);
        AppComInterface nativeApp = AppDriver.nativeApp(main);
        View bottomBar = main.findViewById(R.id.bottomNavigation);

        // Landscape both requests the landscape orientation and hides the bottom navigation.
        // Portrait requests portrait and shows the bar again.
        AppDriver.fromPage(nativeApp::rotateLandscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertEquals(View.GONE, bottomBar.getVisibility());
        AppDriver.fromPage(nativeApp::rotatePortrait);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        AppGraph.get().socket.disconnect(); // the main screen's socket would outlive the test
    }

    /**
     * The chooser may be null when nothing was started, which fails with "no share chooser".
     * Otherwise it must be ACTION_CHOOSER wrapping an ACTION_SEND intent in EXTRA_INTENT.
     */
    private static Intent sharedIntent(Intent chooser) {
        assertNotNull("no share chooser", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /**
     * Reads the message view of the most recent dialog after asserting it is still showing.
     */
    private static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
