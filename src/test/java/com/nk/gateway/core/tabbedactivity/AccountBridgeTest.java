/*
 * Robolectric test of the More page's NativeApp bridge and what it leaves in the shared
 * ApplicationManager. It opens the main screen with the rower token and answers the privacy
 * question so the More tab can be tapped. It then calls setAccount, addUserTeam, updateToken and
 * fetchToken through AppDriver.fromPage and reads each result back from AppGraph's
 * ApplicationManager. close ends the screen's lifecycle after each test.
 */
package com.nk.gateway.core.tabbedactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.nk.gateway.AppDriver;
import com.nk.gateway.AppGraph;
import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.javascript.AppComInterface;
import com.nk.gateway.realm.model.Team;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest {
    private MainTabbedActivity main;

    @After
    public void close() {
        MainScreen.close(main);
    }

    @Test
    public void morePageStoresAccountTeamAndTokenAndBringsOpenMainScreenForward() throws Exception {
        main = MainScreen.open(AppDriver.ROWER_TOKEN);
        // A yes to the workout log page's privacy question is what enables the other tabs; idling
        // the main looper lets that take effect before the More tab is tapped.
        MainScreen.nativeApp(MainScreen.page(main, WorkoutLogFragment.class)).onDataPrivacyResponse(true);
        ShadowLooper.idleMainLooper();
        MainScreen.tap(main.findViewById(R.id.nav_more));
        AppComInterface nativeApp = MainScreen.nativeApp(MainScreen.page(main, MoreOverflowFragment.class));
        ApplicationManager applicationManager = AppGraph.get().applicationManager;
        Application application = RuntimeEnvironment.getApplication();
        // Cleared so that getNextStartedActivity below returns the intent that setAccount starts,
        // not one left over from sign-in.
        shadowOf(application).clearNextStartedActivities();

        AppDriver.fromPage(() -> nativeApp.setAccount("{\"id\":2002,\"authorities\":[\"ROLE_USER\",\"ROLE_COACH\"]}"));
        // Compared as sets, so the order of the authorities in the JSON array does not matter.
        assertEquals(Set.of("ROLE_USER", "ROLE_COACH"), applicationManager.getAuthorities());
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(MainTabbedActivity.class.getName(), started.getComponent().getClassName());
        // The open main screen takes the intent: Android creates no second one over it
        ActivityInfo info = application.getPackageManager().getActivityInfo(started.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);

        // The rower's two teams from sign-in, then the one the page adds
        AppDriver.fromPage(() -> nativeApp.addUserTeam(
                "{\"teamId\":503,\"teamName\":\"Coastal Crew\",\"roles\":[\"ROLE_ATHLETE\"],\"userId\":2002}"));
        List<Team> teams = applicationManager.getTeamData();
        assertEquals(3, teams.size());
        // Index 2: the page's team is appended after the two teams from sign-in.
        assertEquals(Long.valueOf(503), teams.get(2).getTeamId());

        // With no team list stored, the chosen team stays, and the page's team starts the list
        applicationManager.setTeamForPrivateStreaming(teams.get(0));
        applicationManager.clearTeamData();
        assertEquals(teams.get(0).getTeamId(), applicationManager.getTeamForPrivateStreaming().getTeamId());
        AppDriver.fromPage(() -> nativeApp.addUserTeam(
                "{\"teamId\":504,\"teamName\":\"Own\",\"roles\":[\"ROLE_TEAM_ADMIN\"],\"userId\":2002}"));
        // The team the page sent as "Own" is stored under the name "Athlete (Personal)" at the
        // head of the rebuilt list.
        assertEquals("Athlete (Personal)", applicationManager.getTeamData().get(0).getTeamName());

        AppDriver.fromPage(() -> nativeApp.updateToken("rower-token-renewed"));
        // An empty token after a renewal leaves the renewed one in place, as the fetch below
        // shows.
        AppDriver.fromPage(() -> nativeApp.updateToken(""));
        // One-element array so that the lambda can hand its result out, since it may only capture
        // effectively final locals.
        String[] token = new String[1];
        AppDriver.fromPage(() -> token[0] = nativeApp.fetchToken());
        assertEquals("rower-token-renewed", token[0]);
    }
}
