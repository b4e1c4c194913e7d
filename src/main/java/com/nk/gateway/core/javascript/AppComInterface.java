/*
 * Exposes Java methods to a web page through @JavascriptInterface, so the page can drive native
 * login, logout, navigation, orientation, file sharing, tutorials and subscription purchases. Most
 * calls either change ApplicationManager state or send an Intent broadcast limited to the app's
 * own package, and other components react to it. Login goes through loginOk: it stores the token,
 * then fetches account details with Retrofit. The callback refreshes profile, consent,
 * subscription and team data. When a LoginFragment hosts this instance, it also opens the main or
 * tutorial screen, once per instance. about and the image-failure toast post their UI work to the
 * main thread.
 */
package com.nk.gateway.core.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nk.gateway.BuildConfig;
import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.linkoperations.firmupdate.FirmwareUpdateActivity;
import com.nk.gateway.core.linkoperations.sessionimport.SessionImportActivity;
import com.nk.gateway.core.login.LoginActivity;
import com.nk.gateway.core.login.LoginFragment;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.gateway.core.tutorial.TutorialActivity;
import com.nk.gateway.data.pojo.ImageData;
import com.nk.gateway.data.pojo.PrivacyPolicyPojo;
import com.nk.gateway.network.rest.RetrofitInterface;
import com.nk.gateway.realm.model.Team;
import com.nk.gateway.util.AuthUtil;
import com.nk.gateway.util.FileUtils;
import com.nk.gateway.util.ImageUtilsKt;
import com.nk.gateway.util.StringUtils;
import com.nk.gateway.util.ui.AlertDialogFactory;
import com.nk.gateway.util.ui.SnackBarUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Interface for application communication with web view
 */
public class AppComInterface {
    public static final String TAG = "AppComInterface";
    private final Handler clickTimeoutHandler;
    private final Runnable clickTimeoutRunnable;
    /**
     * View that the indefinite error snackbar attaches to when account details cannot be fetched.
     */
    private View messageHolder;

    /**
     * Set after the first launch of the main or tutorial screen, so later login callbacks on this
     * instance do not open it again.
     */
    private boolean mainActivityStarted;
    private ApplicationManager applicationManager;
    private RetrofitInterface retrofit;
    private Activity context;
    private boolean canClickAgain = true;
    /**
     * Set only by the fragment constructor. saveToken opens the next screen only when this is a
     * LoginFragment; with the Activity-only constructor it stays null and no launch happens.
     */
    Fragment fragment;

    public AppComInterface(@NonNull Activity context,
                           @Nullable ApplicationManager applicationManager,
                           RetrofitInterface retrofit,
                           View messageHolder) {
        this.context = context;
        this.applicationManager = applicationManager;
        this.retrofit = retrofit;
        this.messageHolder = messageHolder;
        this.clickTimeoutHandler = new Handler();
        this.clickTimeoutRunnable = () -> canClickAgain = true;
    }

    /**
     * Delegates to the four-argument constructor, then records the hosting fragment for the
     * LoginFragment check after login.
     */
    public AppComInterface(Fragment fragment,
                           @NonNull Activity context,
                           @Nullable ApplicationManager applicationManager,
                           RetrofitInterface retrofit,
                           View messageHolder) {
        this(context, applicationManager, retrofit, messageHolder);
        this.fragment = fragment;
    }

    /**
     * Shares the session image received as a data URL
     */
    @JavascriptInterface
    public void shareSessionImageBase64(String imageData) {
        // Parses a JSON object that holds a data URL. If the URL is absent, nothing happens. If
        // the bitmap cannot be decoded, the failure toast is built inside runOnUiThread.
        Gson gson = new Gson();
        ImageData output = gson.fromJson(imageData, ImageData.class);
        String dataUrl = output.getDataUrl();
        if (dataUrl != null) {
            Bitmap bitmap = ImageUtilsKt.imageFromDataUrl(dataUrl);
            if (bitmap != null) {
                ImageUtilsKt.shareBitmap(context, bitmap);
            } else {
                context.runOnUiThread(() -> Toast.makeText(context, "Failed to generate image", Toast.LENGTH_SHORT).show());
            }
        }
    }

    /**
     * Called by web view to notify application about login success
     */
    @JavascriptInterface
    public void loginOk(String token) {
        // Unlike updateToken, this also fetches account details and may move on from the login
        // screen.
        saveToken(token);
    }

    @JavascriptInterface
    public void addUserTeam(String teamJson) {
        // Gson maps the page's JSON to a Team; malformed JSON makes fromJson throw
        // JsonSyntaxException.
        Gson gson = new Gson();
        Team team = gson.fromJson(teamJson, Team.class);
        applicationManager.addTeamToUser(team);
    }

    /**
     * Updates the current application token
     */
    @JavascriptInterface
    public void updateToken(String token) {
        // Replaces the stored token only; no account fetch or navigation follows.
        applicationManager.setAuthenticationToken(token);
    }

    /**
     * Returns the current application token
     */
    @JavascriptInterface
    public String fetchToken() {
        return applicationManager.getAuthenticationToken();
    }

    /**
     * The token is stored first because the bearer form on the next line is read back from the
     * manager. The account request is then queued, and its result is handled in the callback
     * below.
     */
    private void saveToken(String token) {
        try {
            Timber.d("Saving application token");
            applicationManager.setAuthenticationToken(token);
            String bearerToken = applicationManager.getBearerAuthenticationToken();
            retrofit.getAccountDetails(bearerToken).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    Timber.d("Account information received", response);
                    if (response.body() != null) {
                        long loginTime = System.currentTimeMillis();

                        // Profile refresh runs only when at least 5000 ms have passed since the
                        // last recorded login. For example, with a last login at 10,000 ms and a
                        // response at 13,000 ms, the difference is 3,000, so this block is
                        // skipped, but the screen launch below still runs.
                        if (loginTime - applicationManager.getLastLoginTime() >= 5000) { // If time since login is more than 5 seconds
                            // Absent or null keys come back as an empty string here rather than an
                            // exception.
                            String accountId = getFromJson(response.body(), Constants.JSON_KEY_ACCOUNT_ID);
                            String firstName = getFromJson(response.body(), Constants.JSON_KEY_FIRST_NAME);
                            String lastName = getFromJson(response.body(), Constants.JSON_KEY_LAST_NAME);
                            String email = getFromJson(response.body(), Constants.JSON_KEY_EMAIL);
                            JsonArray subscriptionPlans = response.body().getAsJsonArray(Constants.JSON_KEY_SUBSCRIPTION_PLANS);

                            // Consent is saved as the pair (answered, agreed). True maps to (true,
                            // true) with streaming left as is. JSON null maps to (false, false)
                            // with streaming off. False maps to (true, false) with streaming off.
                            if (response.body().has(Constants.JSON_KEY_MANDATORY_CONSENT)) {
                                JsonObject consentsObj = response.body().getAsJsonObject(Constants.JSON_KEY_MANDATORY_CONSENT);
                                JsonElement consentElement = consentsObj.get(Constants.JSON_KEY_DATA_CONSENT_MAP);

                                // isJsonNull is tested before getAsBoolean because JsonNull throws
                                // UnsupportedOperationException from getAsBoolean.
                                if (!consentElement.isJsonNull() && consentElement.getAsBoolean()) { // User said yes to personal data collection
                                    Timber.d("User agreed to Texas privacy law");
                                    applicationManager.savePrivacyPolicyResponse(new PrivacyPolicyPojo(Long.parseLong(accountId), true, true));
                                } else if (consentElement.isJsonNull()) { // User has not answered the question yet
                                    Timber.d("User HAS NOT REPLIED to Texas privacy law");
                                    applicationManager.savePrivacyPolicyResponse(new PrivacyPolicyPojo(Long.parseLong(accountId), false, false));
                                    applicationManager.setDataStreamingState(false);
                                } else if (!consentElement.getAsBoolean()){ // User have answered NO to this question
                                    Timber.d("User HAS REPLIED to Texas privacy law and declined");
                                    applicationManager.savePrivacyPolicyResponse(new PrivacyPolicyPojo(Long.parseLong(accountId), true, false));
                                    applicationManager.setDataStreamingState(false);
                                }
                            } else {
                                // A response without the consents map counts as unanswered, but
                                // unlike the null case, the streaming state is left unchanged.
                                Timber.e("Texas privacy missing in the response JSON");
                                Timber.d("User HAS NOT REPLIED to Texas privacy law");
                                applicationManager.savePrivacyPolicyResponse(new PrivacyPolicyPojo(Long.parseLong(accountId), false, false));
                            }

                            // Check subscriptions first
                            if (subscriptionPlans != null && !subscriptionPlans.isEmpty()) {
                                JsonElement element = subscriptionPlans.get(0);
                                if (element instanceof JsonObject) {
                                    JsonObject subscriptionObject = (JsonObject) element;
                                    boolean isSubLapsed = subscriptionObject.has(Constants.JSON_KEY_LAPSED_SUBSCRIPTION)
                                            && subscriptionObject.get(Constants.JSON_KEY_LAPSED_SUBSCRIPTION).getAsBoolean();
                                    applicationManager.setSubscriptionLapsed(isSubLapsed);
                                } else {
                                    Timber.d("No subscription information found in JSON: %s", response.body());
                                }
                            } else {
                                Timber.d("No subscription information found in JSON: %s", response.body());
                            }

                            // TypeToken captures the generic List<Team> type so Gson can build the
                            // list. A missing teamData key gives a null list, which is passed on
                            // unchanged.
                            Type type = new TypeToken<List<Team>>() {
                            }.getType();
                            List<Team> teams = new Gson().fromJson(response.body().getAsJsonArray(Constants.JSON_KEY_TEAM_DATA), type);
                            if (teams != null && teams.size() > 1) {
                                // Boolean.compare orders false before true, so teams whose
                                // activatedAdmin is not TRUE (false or null) come first and
                                // activated-admin teams last. For example, [admin, member] becomes
                                // [member, admin]. List.sort keeps equal teams in their original
                                // order.
                                teams.sort((o1, o2) -> Boolean.compare(Boolean.TRUE.equals(o1.getActivatedAdmin()), Boolean.TRUE.equals(o2.getActivatedAdmin())));
                            }
                            Set<String> authorities = AuthUtil.parseAuthorities(response.body());
                            applicationManager.relogUser(context, firstName, lastName, email, accountId, authorities);
                            applicationManager.setLoggedIn(true);
                            applicationManager.setLastLoginTime(loginTime);
                            applicationManager.updateTeamData(teams);
                        }

                        // Runs even when the profile refresh was skipped, so a second login within
                        // 5000 ms still leaves the login screen, once.
                        if (!mainActivityStarted && fragment instanceof LoginFragment) {
                            Intent startIntent;
                            // Users who have not passed the tutorial see it before the main tabs.
                            if (applicationManager.hasPassedTutorial()) {
                                startIntent = new Intent(context, MainTabbedActivity.class);
                            } else {
                                startIntent = new Intent(context, TutorialActivity.class);
                            }
                            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(startIntent);
                            mainActivityStarted = true;
                            // The finalize broadcast is limited to this package and is sent only
                            // after the next screen has been started.
                            Intent intent = new Intent(LoginActivity.ACTION_LOGIN_FINALIZE);
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                        }
                    } else {
                        // A response with no body, as Retrofit gives for an HTTP error status, is
                        // handled the same way as a network failure.
                        showError();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable throwable) {
                    Timber.e("Could not extract account information", throwable);
                    showError();
                }
            });
        } catch (Exception ignored) {
        }
    }

    @JavascriptInterface
    public void setAccount(String jsonData) {
        try {
            // Parses the account JSON only for its authorities; a JSONException is printed and no
            // screen is started.
            JSONObject jsonAccountObject = new JSONObject(jsonData);
            Set<String> authorities = AuthUtil.parseAuthorities(jsonAccountObject);
            applicationManager.setAuthorities(authorities);

            Intent intent = new Intent(context, MainTabbedActivity.class);
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void logoutOk() {
        // Logs out only when a session exists and a non-empty token is stored; otherwise the call
        // does nothing. The steps run in order: manager logout, local storage wipe, login screen
        // with a redirect address, then this activity finishes.
        if (applicationManager.getLoggedIn()
                && StringUtils.hasText(applicationManager.getAuthenticationToken())) {
            applicationManager.logOutUser(context);
            LocalStorageJavaScriptInterface.getInstance(context).clear();

            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra(Constants.INTENT_EXTRA_ADDRESS, "https://portal.example/login/sign-in");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            context.finish();
        }
    }

    @JavascriptInterface 
    public void logoutToRegistration() {
        // Same sequence as logoutOk, but the login screen is sent to the registration page
        // instead.
        if (applicationManager.getLoggedIn()
            && StringUtils.hasText(applicationManager.getAuthenticationToken())) {
            applicationManager.logOutUser(context); 
            LocalStorageJavaScriptInterface.getInstance(context).clear(); 

            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra(Constants.INTENT_EXTRA_ADDRESS, "https://portal.example/login/registration");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
            context.startActivity(intent); 
            context.finish(); 
        } 
    }

    @JavascriptInterface
    public void logoutAndRedirectToPage(String pagePath) {
        // pagePath is appended to the portal base with no separator, so it must carry its own
        // leading slash; "/settings" yields the base followed by /settings.
        String fullAddress = "https://portal.example" + pagePath;

        if (applicationManager.getLoggedIn()
                && StringUtils.hasText(applicationManager.getAuthenticationToken())) {
            applicationManager.logOutUser(context);
            LocalStorageJavaScriptInterface.getInstance(context).clear();

            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra(Constants.INTENT_EXTRA_ADDRESS, fullAddress);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            context.finish();
        }
    }

    @JavascriptInterface
    public void rotateLandscape() {
        // Orientation is forced only in builds whose portrait_only resource is true; elsewhere the
        // call does nothing. The broadcast carries the newly requested orientation constant.
        if (context.getResources().getBoolean(R.bool.portrait_only)) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Intent intent = new Intent(Constants.INTENT_ACTION_SCREEN_ROTATED);
            intent.setPackage(context.getPackageName());
            intent.putExtra(Constants.INTENT_EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            context.sendBroadcast(intent);
            Timber.d("App has rotated to landscape");
        }
    }

    @JavascriptInterface
    public void rotatePortrait() {
        // Mirror of rotateLandscape for portrait.
        if (context.getResources().getBoolean(R.bool.portrait_only)) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Intent intent = new Intent(Constants.INTENT_ACTION_SCREEN_ROTATED);
            intent.setPackage(context.getPackageName());
            intent.putExtra(Constants.INTENT_EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            context.sendBroadcast(intent);
            Timber.d("App has rotated to portrait");
        }
    }

    @JavascriptInterface
    public void onDataPrivacyResponse(boolean answer) {

        Timber.d("onDataPrivacyResponse: %s", answer);
        // A direct answer from the page always counts as answered, with the answer as the
        // agreement flag. Data streaming is turned on or off to match.
        applicationManager.savePrivacyPolicyResponse(
                new PrivacyPolicyPojo(applicationManager.getLoggedUserId(), true, answer));
        applicationManager.setDataStreamingState(answer);

        // Tells listeners in this package to enable all navigation tabs again.
        Intent enableNavigationAll = new Intent(Constants.INTENT_ACTION_ENABLE_NAVIGATION_ALL);
        enableNavigationAll.setPackage(context.getPackageName());
        context.sendBroadcast(enableNavigationAll);
    }

    @JavascriptInterface
    public boolean isInAppAction() {
        return applicationManager.getLoggedIn();
    }

    @JavascriptInterface
    public void loginVideoReady() {
        Intent intent = new Intent(Constants.INTENT_ACTION_LOGIN_VIDEO_LOAD);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        Timber.d("Video has loaded");
    }

    @JavascriptInterface
    public void importSession() {
        markClick();
        // markClick runs before the guest check, so a guest tap still starts the click timeout but
        // opens nothing.
        if (ApplicationManager.Auth.isGuest()) {
            return;
        }
        Intent importSessionIntent = new Intent(context, SessionImportActivity.class);
        // Passes the current fragment type under the import-parent extra.
        importSessionIntent.putExtra(Constants.EXTRA_IMPORT_PARENT, GatewayApplication.getCurrentFragmentType());
        context.startActivity(importSessionIntent);
    }

    @JavascriptInterface
    public void firmwareUpdate() {
        markClick();
        Intent updateFirmwareIntent = new Intent(context, FirmwareUpdateActivity.class);
        context.startActivity(updateFirmwareIntent);
    }

    @JavascriptInterface
    public void showTutorial() {
        markClick();
        context.sendBroadcast(new Intent(Constants.INTENT_ACTION_TUTORIAL_REQUEST));
        context.startActivity(new Intent(context, TutorialActivity.class));
        Timber.d("Tutorial is requested");
    }

    @JavascriptInterface
    public void switchToTab(String tabName) {
        // The tab name is forwarded unchanged; receivers decide which tab it maps to.
        Intent intent = new Intent(Constants.INTENT_ACTION_SWITCH_TAB);
        intent.putExtra(Constants.INTENT_EXTRA_TAB_NAME, tabName);
        context.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void about() {
        // Bridge calls arrive on the web view's own thread; the dialog is built on the main thread.
        context.runOnUiThread(() -> {
        // The version text combines the build's version name and version code through a format
        // resource.
        String version = context.getString(R.string.display_version_name_format, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);
        AlertDialog dialog = AlertDialogFactory.createDialog(context, AlertDialogFactory.AlertDialogStatus.INFO,
                Html.fromHtml(context.getString(R.string.app_about_info,
                        context.getString(R.string.app_name),
                        version,
                        context.getString(R.string.nielsen_kellerman),
                        context.getString(R.string.nk_sports_html))),
                R.string.dialog_info_title,
                null).create();

        // The message view is looked up after show(), once the dialog's views exist. It is given
        // LinkMovementMethod so links in the HTML text respond to taps.
        dialog.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        });
    }

    @JavascriptInterface
    public void exportFile(byte[] buffer, String fileName, String mimeType) {
        // Checks run in this order: missing name, null buffer, then missing MIME type. Each shows
        // its own error dialog and returns before anything is written.
        markClick();
        if (!StringUtils.hasText(fileName)) {
            AlertDialogFactory.showErrorDialog(context, R.string.export_session_corrupted_file_name_error);
            return;
        } else if (buffer == null) {
            AlertDialogFactory.showErrorDialog(context, R.string.export_session_corrupted_file_body_error);
            return;
        }

        // The escaped name is used both for the stored file and in the share title.
        String name = FileUtils.escapeInvalidCharactersInName(fileName);
        Uri uri = null;
        if (!StringUtils.hasText(mimeType)) {
            AlertDialogFactory.showErrorDialog(context, R.string.export_session_unknown_file_error);
            return;
        }

        // On API 30 and above, the bytes go into a file from createExportFile, shared through the
        // FileProvider authority. Any IOException shows the share error and stops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File file = FileUtils.createExportFile(context, name);

            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                AlertDialogFactory.showErrorDialog(context, R.string.export_session_share_error);
                return;
            }

            uri = FileProvider.getUriForFile(context, FileUtils.FILE_PROVIDER_AUTHORITY, file);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "text/*");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);

            ContentResolver resolver = context.getContentResolver();
            try {
                uri = resolver.insert(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), values);

                // A null record or a null stream is turned into an IOException, so one catch
                // handles both.
                if (uri == null) {
                    throw new IOException("Failed to create new MediaStore record.");
                }

                try (OutputStream stream = resolver.openOutputStream(uri)) {
                    if (stream == null) {
                        throw new IOException("Failed to open output stream.");
                    }

                    stream.write(buffer);
                }
            } catch (IOException e) {
                // When this path fails, uri is reset to null, so no dialog appears and nothing is
                // shared.
                Timber.e(e);
                uri = null;
            }
        } else {
            // Below API 29, the file goes into the app cache directory named by CACHE_DIR_NAME and
            // is shared through the same FileProvider authority.
            File file = FileUtils.createFileCache(context, name, FileUtils.CACHE_DIR_NAME);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                AlertDialogFactory.showErrorDialog(context, R.string.export_session_share_error);
                return;
            }

            uri = FileProvider.getUriForFile(context, FileUtils.FILE_PROVIDER_AUTHORITY, file);
        }

        if (uri != null) {
            // Replaces the process-wide StrictMode VM policy with one that has no checks enabled,
            // before the share intent is sent.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType(mimeType);
            // Grants the receiving app read and write access to the content URI.
            sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            String title = "Sharing file: " + name;
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);

            Intent chooser = Intent.createChooser(sendIntent, title);
            // The chooser is started for a result with a fixed request code, which the hosting
            // activity receives in onActivityResult.
            context.startActivityForResult(chooser, 9009);
        }
    }

    /**
     * Asks the application to fetch product prices
     */
    @JavascriptInterface
    public void getProductPrices() {
        Log.d(TAG, "AppComInterface - getProductPrices()");
        // Only sends a package-limited broadcast; the price lookup happens in whatever receives
        // it.
        Intent getProductPricesIntent = new Intent(Constants.INTENT_ACTION_GET_PRODUCT_PRICES);
        getProductPricesIntent.setPackage(context.getPackageName());
        context.sendBroadcast(getProductPricesIntent);
    }

    @JavascriptInterface 
    public void showManageSubscriptions(String productId) {
        Log.d(TAG, "Show manage subscr: " + productId);

        // The product ID is forwarded as an extra as given, null included.
        Intent showManageSubscriptionsIntent = new Intent(Constants.INTENT_ACTION_MANAGE_SUBSCRIPTIONS);
        showManageSubscriptionsIntent.setPackage(context.getPackageName());
        showManageSubscriptionsIntent.putExtra(Constants.INTENT_EXTRA_PRODUCT_ID, productId);
        context.sendBroadcast(showManageSubscriptionsIntent);
    } 

    @JavascriptInterface 
    public void buySubscriptionWebNotification(String basePlanId, String userId) {
        Timber.d("Buying %s for user %s", basePlanId, userId);
        // The intent is built first but sent only when userId is non-null; basePlanId is forwarded
        // without a check.
        Intent makePurchaseIntent = new Intent(Constants.INTENT_ACTION_MAKE_PURCHASE);
        makePurchaseIntent.setPackage(context.getPackageName());
        makePurchaseIntent.putExtra(Constants.INTENT_EXTRA_BASE_PLAN_ID, basePlanId);
        makePurchaseIntent.putExtra(Constants.INTENT_EXTRA_USER_ID, userId);
        if (userId != null) {
            context.sendBroadcast(makePurchaseIntent);
        } else {
            Timber.e("User ID Passed by frontend is null");
        }
    } 

    private void showError() {
        // Shown both for a response with no body and for a failed request; the indefinite length
        // keeps it on screen until it is dismissed.
        SnackBarUtils.showSnack(messageHolder,
                R.string.login_account_retrieve_error,
                BaseTransientBottomBar.LENGTH_INDEFINITE,
                null,
                2,
                null,
                true);
    }

    private String getFromJson(JsonObject object, String name) {
        try {
            // A missing key makes get return null, and a JSON null value throws from getAsString.
            // Both are caught and give an empty string.
            return object.get(name).getAsString();
        } catch (Exception e) {
            return "";
        }
    }

    private void markClick() {
        // Each call posts another reset runnable 250 ms later; resets posted by earlier calls are
        // not removed.
        canClickAgain = false;
        clickTimeoutHandler.postDelayed(clickTimeoutRunnable, 250L);
    }
}
