/*
 * Declares Retrofit calls to the back-end API: posting the user's data consent and fetching
 * account details as raw JSON. Each call is authorized by a bearer header that the caller
 * supplies.
 */
package com.nk.gateway.network.rest;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RetrofitInterface {
    @POST("/api/consent")
    Call<Void> updateUserConsent(
            @Header("Authorization") String bearerToken,
            @Body DataConsentReqBody dataConsentReqBody
    );

    @GET("/api/account")
    Call<JsonObject> getAccountDetails(@Header("Authorization") String bearerToken);
}
