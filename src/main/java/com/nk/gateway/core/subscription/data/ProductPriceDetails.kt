package com.nk.gateway.core.subscription.data

/**
 * Represents the price details of a product.
 *
 * @param id Unique id of the price plan or offer
 * @param price Raw price of plan in digits
 * @param displayPrice Price with Locale of the subscription.
 * @param currency The currency code of the subscription.
 */
data class ProductPriceDetails(
    var id: String, val price: String, val displayPrice: String, val currency: String
)
