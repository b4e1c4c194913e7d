package com.nk.gateway.core.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nk.gateway.BuildConfig;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.javascript.Constants;
import com.nk.gateway.core.login.LoginActivity;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.gateway.core.tutorial.TutorialActivity;
import com.nk.gateway.util.SharedPreferencesManager;
import com.nk.gateway.util.StringUtils;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The app's entry screen. It shows nothing itself: a signed-out user is sent to the sign-in page,
 * a signed-in user to the tutorial until it has been passed and to the main screen after that.
 * The launcher then finishes, so Back from the next screen leaves the app.
 */
public class LauncherActivity extends Activity {

    private static final String TAG = LauncherActivity.class.getSimpleName();

    @Inject
    SharedPreferencesManager sharedPreferencesManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((GatewayApplication) getApplicationContext()).getBaseComponent().inject(this);
        ApplicationManager applicationManager = ApplicationManager.get(getApplication(), sharedPreferencesManager);

        Intent next;
        if (!isSignedIn(applicationManager)) {
            // The same extra the web logout uses to open the login screen on a given page.
            next = new Intent(this, LoginActivity.class);
            next.putExtra(Constants.INTENT_EXTRA_ADDRESS, BuildConfig.SIGNIN_ADDRESS);
        } else if (applicationManager.hasPassedTutorial()) {
            next = new Intent(this, MainTabbedActivity.class);
        } else {
            next = new Intent(this, TutorialActivity.class);
        }

        Timber.tag(TAG).d("Starting %s", next.getComponent().getClassName());
        startActivity(next);
        finish();
    }

    /**
     * Signed in as the web logout sees it: the login flag set by the login and a stored token.
     */
    private boolean isSignedIn(ApplicationManager applicationManager) {
        return applicationManager.getLoggedIn()
                && StringUtils.hasText(applicationManager.getAuthenticationToken());
    }
}
