/*
 * Exposes subscription billing state from PaymentsRepository to the UI as LiveData and starts
 * subscription purchases. Most properties convert a repository flow with asLiveData when they are
 * read. buySku reads the current product details snapshot and finds the first product that has an
 * offer on the requested base plan. It keeps only that base plan's offers, picks the token of the
 * offer with the cheapest pricing phase, and passes it to the repository's purchase call.
 */
package com.nk.gateway.core.subscription

import android.app.Activity
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.android.billingclient.api.ProductDetails
import com.nk.gateway.core.subscription.data.ProductPriceDetails

import kotlinx.coroutines.launch

class SubscriptionsViewModel (private val pr: PaymentsRepository) : ViewModel() {


    companion object {
        val TAG: String = SubscriptionsViewModel::class.java.simpleName
    }

    private val subscriptionProductDetails = pr.subscriptionProductDetails
    private val _latestProductDetails = MutableLiveData<List<ProductPriceDetails>>()
    val latestProductDetails: LiveData<List<ProductPriceDetails>> = _latestProductDetails

    /**
     * Mirrors productDetailsList into _latestProductDetails; the collection runs in
     * viewModelScope, so it stops when the ViewModel is cleared.
     */
    init {
        viewModelScope.launch {
            pr.productDetailsList.collect { productDetails ->
                _latestProductDetails.value = productDetails
            }
        }
    }

    /**
     * Each read builds a new LiveData, so observers should keep the instance they first obtained.
     */
    val subscriptionFlowState
        get() = pr.subscrptionFlowState.asLiveData()

    val messages
        get() = pr.messages.asLiveData()

    /**
     * Each call creates a new SkuDetails whose three LiveData are built once, at construction.
     */
    fun getSkuDetails(sku: String) = SkuDetails(sku, pr)

    class SkuDetails(val sku: String, pr: PaymentsRepository) {
        val title = pr.getSkuTitle(sku).asLiveData()
        val description = pr.getSkuDescription(sku).asLiveData()
        val price = pr.getSkuPrice(sku).asLiveData()
    }

    val productDetailsList
        get() = pr.productDetailsList.asLiveData()

    fun canBuySku(sku: String): LiveData<Boolean?> {
        return pr.canPurchase(sku).asLiveData()
    }

    fun isPurchased(sku: String): LiveData<Boolean?> {
        return pr.isPurchased(sku).asLiveData()
    }

    /**
     * Returns after logging, without a purchase, if no snapshot is available yet or no product
     * offers basePlanId.
     */
    fun buySku(activity: Activity, basePlanId: String, userId: String) {
        val productDetails = subscriptionProductDetails.value
        if (productDetails == null) {
            Log.e(TAG, "Could not find subscription product details.")
            return
        }

        // Only the first matching product is used, even if several offer this base plan.
        val expectedProductDetails = productDetails.firstOrNull { pd ->
            pd?.subscriptionOfferDetails?.any { offer -> offer.basePlanId == basePlanId } == true
        } ?: run {
            Log.e(TAG, "Could not find Product details containing base plan with id of $basePlanId")
            return
        }

        Log.d(TAG, "Product details: ${expectedProductDetails.productId}")

        val subscriptionOffers = expectedProductDetails.subscriptionOfferDetails?.let { offerDetails ->
            retrieveEligibleOffers(offerDetails = offerDetails, basePlanId = basePlanId)
        }

        val offerToken = subscriptionOffers?.let { leastPricedOfferToken(it) }

        launchFlow(
            activity = activity,
            userId = userId,
            upDowngrade = true,
            offerToken = offerToken.toString(),
            productDetails = expectedProductDetails
        )
    }

    /**
     * Scans every pricing phase of every offer, trial phases included, and returns the token of
     * the offer owning the lowest phase. For example, offers A with phases 0 and 9,990,000 micros
     * and B with 4,990,000 give A's token. The strict less-than keeps the earlier offer on ties,
     * and an empty list yields an empty string.
     */
    private fun leastPricedOfferToken(offerDetails: MutableList<ProductDetails.SubscriptionOfferDetails>) : String {
        var offerToken = String()
        if (offerDetails.isNotEmpty()) {
            var leastPricedPaymentPhase = Long.MAX_VALUE
            offerDetails.forEach { offer ->
                offer.pricingPhases.pricingPhaseList.forEach { price ->
                    if (price.priceAmountMicros < leastPricedPaymentPhase) {
                        leastPricedPaymentPhase = price.priceAmountMicros
                        offerToken = offer.offerToken
                    }
                }
            }
        }
        return offerToken
    }

    private fun launchFlow(activity: Activity, userId: String, upDowngrade: Boolean, offerToken: String, productDetails: ProductDetails) {
        pr.buySku(activity, userId, productDetails, offerToken)
    }

    /*
    * Looks for the offers associated with the selected base plan id.*/
    private fun retrieveEligibleOffers(
        offerDetails: MutableList<ProductDetails.SubscriptionOfferDetails>,
        basePlanId: String
    ): MutableList<ProductDetails.SubscriptionOfferDetails> {

        // Matching offers are added in their original order, which decides the tie-break in
        // leastPricedOfferToken.
        val eligibleOffers = emptyList<ProductDetails.SubscriptionOfferDetails>().toMutableList()

        Log.d(TAG, "All offers for $basePlanId:")
        // Every offer is logged, including those on other base plans, to show what was available.
        offerDetails.forEach { offer ->
            Log.d(TAG, "Offer id: ${offer.offerId}, Base plan: ${offer.basePlanId}")

            if (offer.basePlanId == basePlanId) {
                eligibleOffers += offer
            }
        }
        return eligibleOffers
    }


    val billingFlowInProcess
        get() = pr.billingFlowInProcess.asLiveData()

    /**
     * Launched in viewModelScope, so the send is cancelled if the ViewModel is cleared first.
     */
    fun sendMessage(message: Int) {
        viewModelScope.launch {
            pr.sendMessage(message)
        }
    }

    /**
     * Retrieves the Product ID corresponding to a given Base Plan ID.
     *
     * This function searches through available subscription offer details,
     * matches the provided base plan ID, and returns the corresponding product ID.
     *
     * @param basePlanId The identifier of the subscription base plan.
     * @return The associated product ID if found, otherwise null.
     */
    fun getProductIdByBasePlanId(basePlanId: String): String? {
        // Uses the same first-match rule as buySku, so both resolve a base plan to the same
        // product.
        val productDetails = subscriptionProductDetails.value

        // Find the matching product details where the base plan ID exists in its subscription offers.
        val matchedProduct = productDetails?.firstOrNull { details ->
            details?.subscriptionOfferDetails?.any { offer -> offer?.basePlanId.equals(basePlanId) } == true
        }

        return matchedProduct?.productId
    }

    class SubscriptionsViewModelFactory(
        private val paymentsRepository: PaymentsRepository
    ) : ViewModelProvider.Factory {
        /**
         * Only SubscriptionsViewModel or its supertypes are accepted, and every instance shares
         * the one repository given to the factory.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SubscriptionsViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return SubscriptionsViewModel(paymentsRepository) as T
            }
            // Any other requested class fails here instead of producing a wrongly typed ViewModel.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
