/*
 * Runs the pages' web container inside the signed-in main screen and plays the WebView's side by
 * calling the WebViewClient and WebChromeClient the fragment installed. It covers network loss and
 * load errors with their snackbars, JavaScript confirm dialogs, outside links, and file inputs
 * through the document picker, the camera and the photo picker, also across a recreated screen.
 * Each test starts from cleared process-wide state and ends by disconnecting the main screen's
 * socket.
 */
package com.nk.gateway.core.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nk.gateway.AppDriver;
import com.nk.gateway.AppGraph;
import com.nk.gateway.R;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.gateway.core.tabbedactivity.ViewerFragment;
import com.nk.gateway.core.tabbedactivity.WorkoutLogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The web container every page runs in, with the WebView's part played through the clients it was given. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {
    /**
     * The address the workout log tab loads once the network is up; links under it stay inside the
     * WebView.
     */
    private static final String WORKOUT_LOG = "https://logbook.example/workout-log";

    @Before
    public void newProcess() {
        AppDriver.freshProcess();
        // Tests share one JVM, so the file provider's cache would otherwise keep the folders of
        // the first test that shared a file.
        AppDriver.forgetFileProviderFolders();
    }

    /** The main screen's socket would outlive the test. */
    @After
    public void closeSocket() {
        // The same socket instance the main screen was injected with, taken from the app graph.
        AppGraph.get().socket.disconnect();
    }

    @Test
    public void offlineAPageOffersReloadAndAPageThatFailsToLoadOffersRetry() {
        // Mobile network down before sign-in, so the workout log tab loads nothing and shows the
        // no-connection snackbar instead.
        setMobileNetwork(NetworkInfo.State.DISCONNECTED);
        MainTabbedActivity main = AppDriver.signInToMain(AppDriver.ROWER_TOKEN);
        WebView webView = webView(tab(main, WorkoutLogFragment.class));
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // Fails unless the snackbar with that message is shown and its action reads Reload.
        View reload = snackbarAction(main, R.string.no_internet_connection_msg, R.string.btn_label_reload);
        setMobileNetwork(NetworkInfo.State.CONNECTED);
        // With the network back, Reload loads the tab's page and the no-connection snackbar goes
        // away.
        reload.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(WORKOUT_LOG, shadowOf(webView).getLastLoadedUrl());
        assertNull(findSnackbarText(main.getWindow().getDecorView(), main.getString(R.string.no_internet_connection_msg)));

        // A host lookup failure, as WebView reports when a name cannot be resolved.
        WebResourceError hostNotFound = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // Reported for the main frame of the tab's own page, which brings up the request-failed
        // snackbar with Retry.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(WORKOUT_LOG), hostNotFound);
        ShadowLooper.idleMainLooper();
        View retry = snackbarAction(main, R.string.internet_connection_request_fail_msg, R.string.btn_label_retry);
        // Retry must reload the WebView exactly once: the count before the tap plus one.
        int reloads = shadowOf(webView).getReloadInvocations();
        retry.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void aPageConfirmShowsTheDialogAndReturnsTheAnswer() {
        MainTabbedActivity main = AppDriver.signInToMain(AppDriver.ROWER_TOKEN);
        WebView webView = webView(tab(main, WorkoutLogFragment.class));
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Boolean> answers = new ArrayList<>();

        // Each JsResult passes a confirmed answer to the list through its receiver.
        JsResult ok = new JsResult(result -> answers.add(result.getResult()));
        // true means the app shows its own dialog and answers the JsResult later.
        assertTrue(chrome.onJsConfirm(webView, WORKOUT_LOG, "Delete this session?", ok));
        answer(DialogInterface.BUTTON_POSITIVE, "Delete this session?");
        assertEquals(List.of(true), answers);

        JsResult cancel = new JsResult(result -> answers.add(result.getResult()));
        assertTrue(chrome.onJsConfirm(webView, WORKOUT_LOG, "Leave without saving?", cancel));
        answer(DialogInterface.BUTTON_NEGATIVE, "Leave without saving?");
        assertTrue(shadowOf(cancel).wasCancelled()); // Robolectric's JsResult records a cancel instead of passing it on

        // Dismissed with the back key
        JsResult dismissed = new JsResult(result -> answers.add(result.getResult()));
        assertTrue(chrome.onJsConfirm(webView, WORKOUT_LOG, "Leave without saving?", dismissed));
        // Cancelling the dialog, as the back key does, must cancel the result too rather than
        // leave the page waiting.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(dismissed).wasCancelled());
    }

    @Test
    public void aPhotoSheetOpenWhenTheScreenIsRecreatedCloses() {
        MainTabbedActivity main = AppDriver.signInToMain(AppDriver.ROWER_TOKEN);
        WebView webView = webView(tab(main, WorkoutLogFragment.class));
        // An image accept type opens the photo bottom sheet rather than a picker; idling lets its
        // fragment transaction run.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> { }, accepting("image/png")));
        ShadowLooper.idleMainLooper();

        MainTabbedActivity recreated = AppDriver.recreate(main);
        // The recreated screen must not bring the sheet back.
        assertNull(recreated.getSupportFragmentManager().findFragmentByTag(BottomSheetFragment.TAG));
    }

    @Test
    public void aPhotoPickerCancelledAfterTheScreenIsRecreatedIsTakenQuietly() {
        MainTabbedActivity main = AppDriver.signInToMain(AppDriver.ROWER_TOKEN);
        WebView webView = webView(tab(main, WorkoutLogFragment.class));
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> { }, accepting("image/jpeg")));
        ShadowLooper.idleMainLooper();
        sheetRow(main, R.id.photoPickerBtn).performClick();
        // Started for a result from the sheet's row; its request code is kept to answer after
        // recreation.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();

        MainTabbedActivity recreated = AppDriver.recreate(main); // rotated while the picker is open
        // dispatchResult returns true only when the recreated activity's registry holds a callback
        // for the old request code; the cancelled result must then be taken without a crash.
        assertTrue(recreated.getActivityResultRegistry().dispatchResult(picker.requestCode, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void anOutsideLinkOpensOutsideWhereTheTabAllowsIt() {
        MainTabbedActivity main = AppDriver.signInToMain(AppDriver.ROWER_TOKEN);
        // Drains activities the main screen started itself, so the next one read is the link's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main screen's own starts (its permission request)
        }
        String strava = "https://www.strava.com/athletes/42";

        WebView log = webView(tab(main, WorkoutLogFragment.class));
        WebViewClient logClient = shadowOf(log).getWebViewClient();
        // true means the app handled the link itself, by starting a view intent for its address.
        assertTrue(logClient.shouldOverrideUrlLoading(log, request(strava)));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(strava), opened.getData());
        // A link under the workout log's own address returns false and loads in the WebView.
        assertFalse(logClient.shouldOverrideUrlLoading(log, request(WORKOUT_LOG + "/session/1")));

        WebView live = webView(tab(main, ViewerFragment.class));
        // The live view tab never hands links outside: false, and no activity started.
        assertFalse(shadowOf(live).getWebViewClient().shouldOverrideUrlLoading(live, request(strava)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void fileInputsOpenTheDocumentPickerOrThePhotoSheetAndHandTheChoiceToThePage() {
        MainTabbedActivity main = AppDriver.signInToMain(AppDriver.ROWER_TOKEN);
        WebView webView = webView(tab(main, WorkoutLogFragment.class));
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Uri[]> handed = new ArrayList<>();
        ValueCallback<Uri[]> page = handed::add;

        // A session file: the document picker
        assertTrue(chrome.onShowFileChooser(webView, page, accepting(".gpx", ".fit")));
        ShadowActivity.IntentForResult documents = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, documents.intent.getAction());
        Uri gpx = Uri.parse("content://com.android.providers.downloads.documents/document/12");
        shadowOf(main).receiveResult(documents.intent, Activity.RESULT_OK, new Intent().setData(gpx));
        // The chosen document reaches the page as a one-element array.
        assertArrayEquals(new Uri[]{gpx}, handed.get(0));

        // A picture from the camera, into the app's file provider
        assertTrue(chrome.onShowFileChooser(webView, page, accepting("image/png", "image/jpeg")));
        ShadowLooper.idleMainLooper();
        sheetRow(main, R.id.cameraBtn).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to the URI the app put in EXTRA_OUTPUT, under the app's file provider
        // authority.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        assertEquals("com.nk.bleadvertiser.fileprovider", photo.getAuthority());
        // The camera result carries no data, so the page must get the output URI the app made, and
        // the sheet must close.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new Uri[]{photo}, handed.get(1));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(BottomSheetFragment.TAG));

        // A picture from the photo picker
        assertTrue(chrome.onShowFileChooser(webView, page, accepting("image/jpeg")));
        ShadowLooper.idleMainLooper();
        sheetRow(main, R.id.photoPickerBtn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        Uri picture = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/31");
        // The picker's choice arrives as the result's data and is handed on as is.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new Uri[]{picture}, handed.get(2));
    }

    /**
     * Checks the latest dialog's message so the wrong dialog fails the test, clicks the button and
     * runs what the click posted.
     */
    private static void answer(int button, String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Registers a mobile network whose detailed state matches the given one, as the app's
     * connectivity check sees it.
     */
    private static void setMobileNetwork(NetworkInfo.State state) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_MOBILE, 0, true, state));
    }

    /**
     * The activity's first fragment of that class; a missing one fails the test.
     */
    private static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static WebView webView(Fragment page) {
        return page.requireView().findViewById(R.id.webViewViewer);
    }

    /**
     * Expects the sheet to be shown under its tag; without it the lookup fails.
     */
    private static View sheetRow(FragmentActivity activity, int row) {
        BottomSheetFragment sheet = (BottomSheetFragment) activity.getSupportFragmentManager().findFragmentByTag(BottomSheetFragment.TAG);
        return sheet.requireView().findViewById(row);
    }

    /**
     * Depth-first search of the view tree for a shown snackbar text with exactly that message;
     * null when none is found.
     */
    private static TextView findSnackbarText(View view, String message) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text && view.isShown()
                && message.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findSnackbarText(((ViewGroup) view).getChildAt(i), message);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The action button sits in the same parent as the message text; its label is checked before
     * it is returned.
     */
    private static View snackbarAction(Activity activity, int message, int action) {
        TextView text = findSnackbarText(activity.getWindow().getDecorView(), activity.getString(message));
        if (text == null) {
            throw new AssertionError("no snackbar: " + activity.getString(message));
        }
        TextView button = ((View) text.getParent()).findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(activity.getString(action), button.getText().toString());
        return button;
    }

    /**
     * Only the mode and accept types carry anything; title, filename hint and intent are null, and
     * capture is off.
     */
    private static WebChromeClient.FileChooserParams accepting(String... types) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return types;
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }

    /**
     * A main-frame GET with a user gesture, no redirect and no headers, the shape of a tapped
     * link.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
