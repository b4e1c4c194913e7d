package com.nk.gateway.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nk.gateway.AppDriver;
import com.nk.gateway.core.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void firstSignInFetchesAccountAndOpensTutorial() {
        Activity login = AppDriver.start();
        AppDriver.nativeApp(login).loginOk(AppDriver.ROWER_TOKEN);
        AppDriver.awaitMain(login::isFinishing);
        Activity next = AppDriver.next();
        assertTrue(next instanceof TutorialActivity);
    }
}
