package com.nk.gateway.util.extensions

import com.android.billingclient.api.ProductDetails

/**
 * Extension function to get the pricing phase with the lowest price.
 *
 * This function iterates through all subscription offers and their pricing phases
 * to find the phase with the minimum `priceAmountMicros`.
 *
 * @return The [ProductDetails.PricingPhase] with the lowest price, or null if no suitable phase is found.
 */
fun ProductDetails.getLeastPricedOfferPhase(): ProductDetails.PricingPhase? {
    val subscriptionOfferDetails = this.subscriptionOfferDetails

    if (subscriptionOfferDetails.isNullOrEmpty()) {
        return null
    }

    var recommendedOfferPhase: ProductDetails.PricingPhase? = null
    // Starting at Long.MAX_VALUE lets any phase win the first comparison, including a free
    // 0-micros phase.
    var minPrice = Long.MAX_VALUE

    // Iterate through each subscription offer
    for (offer in subscriptionOfferDetails) {
        // Iterate through each pricing phase in the offer
        for (phase in offer.pricingPhases.pricingPhaseList) {

            // The price is in micros, so 1.99 in the currency is 1990000.
            val priceAmountMicros = phase.priceAmountMicros

            // Check if this phase is the cheapest one found so far
            if (priceAmountMicros < minPrice) {
                minPrice = priceAmountMicros
                recommendedOfferPhase = phase
            }
        }
    }
    return recommendedOfferPhase
}
