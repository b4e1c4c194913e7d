/*
 * Groups a consent type, a boolean status and a message into one object.
 */
package com.nk.gateway.network.rest

class DataConsentReqBody(
    val consentType: String,
    val consentStatus: Boolean,
    val consentMessage: String
)
