/*
 * Robolectric test that values written through the LocalStorage and SessionStorage bridges on the
 * login screen can be read through the main screen's bridges after sign-in. It also checks that
 * only the LocalStorage value reaches the app's files on disk. Each test starts from a fresh
 * process, and the main screen's socket is disconnected afterwards.
 */
package com.nk.gateway.core.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.QueuedWork;

import com.nk.gateway.AppDriver;
import com.nk.gateway.AppGraph;
import com.nk.gateway.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The pages' LocalStorage and SessionStorage bridges (sign-out's clearing is the sign-out test's). */
@RunWith(RobolectricTestRunner.class)
public class StorageBridgesTest {

    @Before
    public void newProcess() {
        AppDriver.freshProcess();
    }

    /** The main screen's socket would outlive the test. */
    @After
    public void closeSocket() {
        AppGraph.get().socket.disconnect();
    }

    @Test
    public void pagesShareBothStoragesAndOnlyLocalStorageIsKeptForTheNextRun() throws IOException {
        Activity login = AppDriver.start();
        // AppDriver.bridge looks up the JavaScript interface registered under the given name on
        // the screen's webViewViewer.
        LocalStorageJavaScriptInterface loginLocal = (LocalStorageJavaScriptInterface) AppDriver.bridge(login, R.id.webViewViewer, "LocalStorage");
        SessionStorageJavaScriptInterface loginSession = (SessionStorageJavaScriptInterface) AppDriver.bridge(login, R.id.webViewViewer, "SessionStorage");
        // Both writes run on the page's thread, as a page's own calls would.
        AppDriver.fromPage(() -> {
            loginLocal.setItem("units", "j14-local-metric");
            loginSession.setItem("tab", "j14-session-calendar");
        });

        Activity main = AppDriver.signInToMain(AppDriver.ROWER_TOKEN);
        LocalStorageJavaScriptInterface local = (LocalStorageJavaScriptInterface) AppDriver.bridge(main, R.id.webViewViewer, "LocalStorage");
        SessionStorageJavaScriptInterface session = (SessionStorageJavaScriptInterface) AppDriver.bridge(main, R.id.webViewViewer, "SessionStorage");
        // The main screen has its own bridge objects, yet reads the login screen's values, so both
        // storages outlive the screen that wrote them.
        assertEquals("j14-local-metric", local.getItem("units"));
        assertEquals("j14-session-calendar", session.getItem("tab"));

        // What the next run of the app finds is what this run left in the app's files.
        QueuedWork.waitToFinish();
        String files;
        try (Stream<Path> paths = Files.walk(main.getDataDir().toPath())) {
            // Every regular file under the data directory is concatenated into one string and then
            // searched for the two marker values.
            files = paths.filter(Files::isRegularFile).map(StorageBridgesTest::read).collect(Collectors.joining());
        }
        assertTrue(files.contains("j14-local-metric"));
        assertFalse(files.contains("j14-session-calendar"));
    }

    /**
     * ISO-8859-1 maps every byte to one character, so binary files never fail to decode. The
     * IOException is rethrown unchecked because this method is used inside a stream map.
     */
    private static String read(Path file) {
        try {
            return new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
