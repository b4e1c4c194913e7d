/*
 * Wraps a BillingDataSource for subscription purchases. It forwards purchase, lookup and refresh
 * calls, and turns the source's stream of new purchases into message resource ids. Two coroutines
 * started in the constructor on the injected scope listen for new and consumed purchases. Each
 * newly bought SKU emits a success message and triggers a purchase refresh. The source's product
 * details are reshaped into ProductPriceDetails entries, one per base plan, and screens read
 * messages, flow state and prices through Flow properties.
 */
package com.nk.gateway.core.subscription

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.ProductDetails
import com.nk.gateway.R
import com.nk.gateway.billing.BillingDataSource
import com.nk.gateway.core.subscription.data.ProductPriceDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import java.util.Locale

class PaymentsRepository(
    private val billingDataSource: BillingDataSource,
    private val defaultScope: CoroutineScope,
) {
    /**
     * With default arguments this shared flow has no replay and no buffer, so emit suspends until
     * every current collector takes the value, and a message emitted while nobody collects is
     * dropped.
     */
    private val subscriptionMessages: MutableSharedFlow<Int> = MutableSharedFlow()
    private val subscriptionFlowState: MutableSharedFlow<Int> = MutableSharedFlow()

    /**
     * Both collectors are launched on defaultScope, so they live until that scope is cancelled or
     * their flows complete.
     */
    init {
        postMessagesFromBillingFlow()
        defaultScope.launch {
            billingDataSource.consumedPurchases.collect {
                it.forEach { sku -> Log.d(TAG, "Purchased sku: $sku") }
            }
        }
    }

    companion object {
        const val TEAM_SUB_PRODUCT_ID = "team_starter_subscription"
        const val COACH_SUB_PRODUCT_ID = "coach_subscription"
        val TAG = PaymentsRepository::class.simpleName
        val all_skus = listOf(
            COACH_SUB_PRODUCT_ID, TEAM_SUB_PRODUCT_ID
        )
        val INAPP_SKUS = arrayOf<String>()

        val SUBSCRIPTION_SKUS = arrayOf(
            COACH_SUB_PRODUCT_ID,
            TEAM_SUB_PRODUCT_ID
        )

        val AUTO_CONSUME_SKUS = arrayOf<String>()
    }

    /**
     * The collection below runs for as long as newPurchases keeps emitting, so the two log lines
     * after the try run only once it completes or a throwable is caught.
     */
    private fun postMessagesFromBillingFlow() {
        defaultScope.launch {
            try {
                billingDataSource.newPurchases.collect { purchasedSkus ->
                    for (sku in purchasedSkus) {
                        // SKUs other than the two known products emit no message but still reach
                        // the refresh below.
                        when (sku) {
                            COACH_SUB_PRODUCT_ID -> {
                                subscriptionMessages.emit(R.string.subscribe_success_message)
                            }
                            TEAM_SUB_PRODUCT_ID -> {
                                subscriptionMessages.emit(R.string.subscribe_success_message)
                            }
                        }

                        // The refresh runs once per SKU, so a batch holding both the coach and
                        // team SKUs refreshes purchases twice.
                        billingDataSource.refreshPurchases()
                    }
                }
            } catch (t: Throwable) {
                // Consider logging this error.
            }
            Log.d(TAG, "Collection complete")
            Log.d(TAG, "Collection Coroutine Scope Exited")
        }
    }

    val subscriptionProductDetails get() = billingDataSource.subscriptionProductDetails

    fun buySku(activity: Activity, userId: String, product: ProductDetails, offerToken: String) {

        val activeProductId = product.productId
        // Subscriptions that may be replaced by the one being bought
        val upgradeProductIds = mutableListOf<String>()
        // Both known products list team and coach as replaceable, so buying either passes both ids
        // as oldSkus, while any other product id leaves the list empty and takes the plain launch.
        when (activeProductId) {

            TEAM_SUB_PRODUCT_ID -> {
                upgradeProductIds.add(TEAM_SUB_PRODUCT_ID)
                upgradeProductIds.add(COACH_SUB_PRODUCT_ID)
            }
            COACH_SUB_PRODUCT_ID -> {
                upgradeProductIds.add(TEAM_SUB_PRODUCT_ID)
                upgradeProductIds.add(COACH_SUB_PRODUCT_ID)
            }
        }
        if (upgradeProductIds.isEmpty()) {
            billingDataSource.launchBillingFlow(
                activity = activity,
                userId = userId,
                skuDetails = product,
                offerToken = offerToken

            )
        } else {
            billingDataSource.launchBillingFlow(
                activity = activity,
                userId = userId,
                skuDetails = product,
                offerToken = offerToken,
                oldSkus = *upgradeProductIds.toTypedArray()
            )
        }

    }

    fun isPurchased(sku: String) = billingDataSource.isPurchased(sku)
    fun canPurchase(sku: String) = billingDataSource.canPurchase(sku)
    suspend fun refreshPurchases() = billingDataSource.refreshPurchases()

    /**
     * The cast throws ClassCastException if the data source does not implement LifecycleObserver.
     */
    fun getBillingLifecycleObserver() = billingDataSource as LifecycleObserver

    fun getSkuTitle(sku: String) = billingDataSource.getSkuTitle(sku)
    fun getSkuPrice(sku: String) = billingDataSource.getSkuPrice(sku)
    fun getSkuDescription(sku: String) = billingDataSource.getSkuDescription(sku)

    /**
     * Keeps only products that carry subscription offers and reads the first pricing phase of each
     * matching offer.
     */
    val productDetailsList: Flow<List<ProductPriceDetails>> get() =
        billingDataSource.skuDetailsList.map { skuDetailsList ->
            skuDetailsList.filter { it.subscriptionOfferDetails != null }
                .flatMap { products ->
                    products.subscriptionOfferDetails!!.filter {
                        // In Play Billing a null offerId marks the base plan itself rather than a
                        // special offer on it, so each base plan yields one entry.
                        it.offerId == null
                    }.map {
                        // The price field divides micros by one million, so 4990000 micros becomes
                        // 4.99, printed as "4.99". Locale.ROOT keeps the decimal separator a dot
                        // in every device locale.
                        ProductPriceDetails(
                            it.basePlanId,
                            String.format(
                                Locale.ROOT,
                                "%.2f",
                                (it.pricingPhases.pricingPhaseList[0].priceAmountMicros.toDouble() / 1000000)
                            ),
                            it.pricingPhases.pricingPhaseList[0].formattedPrice,
                            it.pricingPhases.pricingPhaseList[0].priceCurrencyCode
                        )
                    }
                }
        }

    /**
     * This flow carries both the purchase success messages and anything passed to sendMessage.
     */
    val messages: Flow<Int> get() {
       return subscriptionMessages
    }

    val subscrptionFlowState: Flow<Int> get() {
        return billingDataSource.billingFlowState
    }

    /**
     * Suspends until every current collector of messages has received the id, because the flow has
     * no buffer.
     */
    suspend fun sendMessage(message: Int) {
        subscriptionMessages.emit(message)
    }

    val billingFlowInProcess get() = billingDataSource.billingFlowInProcess

    /* Debug functions, do not use in prod. */
    fun debugConsumePremium() {
        CoroutineScope(Dispatchers.Main).launch {
        }
    }
}
