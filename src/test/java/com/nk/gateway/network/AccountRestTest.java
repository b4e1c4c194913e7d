/*
 * Checks the account request the sign-in makes. The stored token is read back as a Bearer header
 * and sent through the app's Retrofit service. For the rower token, the reply carries the
 * account's id, email, user authority, two teams, a subscription that has not lapsed and a
 * sensitive data consent not yet given. For an unknown token the reply is 401 with no body.
 */
package com.nk.gateway.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.nk.gateway.AppDriver;
import com.nk.gateway.AppGraph;
import com.nk.gateway.util.AuthUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class AccountRestTest {

    @Before
    public void freshProcess() {
        AppDriver.freshProcess();
    }

    /** The account fetch the sign-in makes (AppComInterface.saveToken): the stored token, sent as a Bearer token. */
    @Test
    public void accountIsFetchedForItsTokenAndNotForAnUnknownOne() throws Exception {
        AppDriver.start();
        AppGraph graph = AppGraph.get();

        // Set first, because the header is built from the stored token.
        graph.applicationManager.setAuthenticationToken(AppDriver.ROWER_TOKEN);
        Response<JsonObject> response = graph.retrofit
                .getAccountDetails(graph.applicationManager.getBearerAuthenticationToken()).execute();
        JsonObject account = response.body();
        assertEquals(2002, account.get("id").getAsLong());
        assertEquals("rower@logbook.vendor.example", account.get("email").getAsString());
        assertTrue(AuthUtil.isUser(AuthUtil.parseAuthorities(account)));
        assertEquals(2, account.getAsJsonArray("teamData").size());
        assertFalse(account.getAsJsonArray("subscriptionPlans").get(0).getAsJsonObject()
                .get("lapsedSubscription").getAsBoolean());
        // A JSON null here means that the sensitive data consent has not been given yet.
        assertTrue(account.getAsJsonObject("mandatoryConsentsMap").get("SENSITIVE_DATA_CONSENT").isJsonNull());

        graph.applicationManager.setAuthenticationToken("no-such-token");
        Response<JsonObject> refused = graph.retrofit
                .getAccountDetails(graph.applicationManager.getBearerAuthenticationToken()).execute();
        assertEquals(401, refused.code());
        // Retrofit only fills body for a successful reply; a 401 leaves it null.
        assertNull(refused.body());
    }
}
