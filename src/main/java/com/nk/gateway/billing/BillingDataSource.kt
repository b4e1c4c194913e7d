/*
 * Keeps two pieces of state in StateFlows, product details by product id and purchase tokens by
 * product id, and derives every public query flow from them. Construction starts the connection. A
 * successful setup queries the details of both product types and the purchases held, and a
 * disconnect schedules a retry after a doubling delay. launchBillingFlow shows the purchase
 * screen; its outcome arrives in onPurchasesUpdated, which emits the response code and hands
 * completed purchases to processPurchases to be consumed or acknowledged and recorded. getInstance
 * keeps one instance per Application.
 */
package com.nk.gateway.billing

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.LifecycleObserver
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Google Play Billing for the known products: connects the billing client, queries the products' details and the
 * purchases held, launches the purchase flow and reports its results. Where Play's billing service is absent, the
 * client reports billing unavailable: no product details are known and nothing counts as purchased.
 */
class BillingDataSource private constructor(
    private val application: Application,
    private val defaultScope: CoroutineScope,
    knownInappSKUs: Array<String>?,
    knownSubscriptionSKUs: Array<String>?,
    autoConsumeSKUs: Array<String>?
) : LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener {

    /**
     * Missing id arrays become empty collections, so a product type with no ids is never queried
     * and no product is auto-consumed.
     */
    private val knownInappSKUs = knownInappSKUs?.toList() ?: listOf()
    private val knownSubscriptionSKUs = knownSubscriptionSKUs?.toList() ?: listOf()
    private val autoConsumeSKUs = autoConsumeSKUs?.toSet() ?: setOf()

    /**
     * The client reports purchase results to this object's onPurchasesUpdated. Pending one-time
     * purchases are enabled; they arrive in a state other than PURCHASED, which both
     * processPurchases and refreshPurchases skip.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(application)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /**
     * Details of both product types, merged by product id across responses; this stays empty until
     * the first successful query.
     */
    private val productDetails = MutableStateFlow<Map<String, ProductDetails>>(emptyMap())
    /** Purchase token of each purchased product. */
    private val purchased = MutableStateFlow<Map<String, String>>(emptyMap())
    /**
     * Null until a successful details response arrives, and then the subscription entries of the
     * merged map.
     */
    private val _subscriptionProductDetails = MutableStateFlow<List<ProductDetails?>?>(null)
    /**
     * These shared flows keep no replay, so an event emitted while nothing is collecting is lost.
     */
    private val _newPurchases = MutableSharedFlow<List<String>>()
    private val _consumedPurchases = MutableSharedFlow<List<String>>()
    private val _billingFlowState = MutableSharedFlow<Int>()
    /**
     * True from a successful launch until the next onPurchasesUpdated.
     */
    private val _billingFlowInProcess = MutableStateFlow(false)

    val subscriptionProductDetails: StateFlow<List<ProductDetails?>?> = _subscriptionProductDetails
    val skuDetailsList: Flow<List<ProductDetails>> = productDetails.map { it.values.toList() }
    val newPurchases: Flow<List<String>> = _newPurchases
    val consumedPurchases: Flow<List<String>> = _consumedPurchases
    val billingFlowState: Flow<Int> = _billingFlowState
    val billingFlowInProcess: Flow<Boolean> = _billingFlowInProcess

    /**
     * The wait before the next reconnect: 1 s at first and doubled after each wait, capped at 15
     * minutes. Waits therefore run 1, 2, 4 ... 512 s and then 900 s each, and a successful setup
     * resets the value.
     */
    private var reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS

    init {
        // Connects during construction; the results arrive later in onBillingSetupFinished or
        // onBillingServiceDisconnected.
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d(TAG, "onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
        // A setup result other than OK is only logged, and no retry starts from here.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS
            queryProductDetails(BillingClient.ProductType.INAPP, knownInappSKUs)
            queryProductDetails(BillingClient.ProductType.SUBS, knownSubscriptionSKUs)
            // refreshPurchases suspends, so it runs in defaultScope while the two details queries
            // are in flight.
            defaultScope.launch { refreshPurchases() }
        }
    }

    override fun onBillingServiceDisconnected() {
        defaultScope.launch {
            kotlinx.coroutines.delay(reconnectMilliseconds)
            reconnectMilliseconds = (reconnectMilliseconds * 2).coerceAtMost(RECONNECT_TIMER_MAX_MILLISECONDS)
            billingClient.startConnection(this@BillingDataSource)
        }
    }

    private fun queryProductDetails(productType: String, productIds: List<String>) {
        // No query is sent for an empty id list.
        if (productIds.isEmpty()) {
            return
        }
        val products = productIds.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build()
        }
        // Both product types answer through onProductDetailsResponse on this object.
        billingClient.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(products).build(), this
        )
    }

    /**
     * A failed response leaves the known details unchanged.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, "onProductDetailsResponse: ${billingResult.responseCode} ${billingResult.debugMessage}")
            return
        }
        // Adding to the existing map keeps the other type's details when the second response
        // arrives, and a repeated id takes the newer details.
        productDetails.value = productDetails.value + productDetailsList.associateBy { it.productId }
        _subscriptionProductDetails.value = productDetails.value.values
            .filter { it.productType == BillingClient.ProductType.SUBS }
    }

    /** Reads the purchases Play holds for this user; only those count as purchased. */
    suspend fun refreshPurchases() {
        val held = mutableListOf<Purchase>()
        // INAPP and SUBS are read in turn. If either query fails, the method returns before
        // touching purchased, so the previous state stays.
        for (productType in listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS)) {
            val result = billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(productType).build()
            )
            if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, "refreshPurchases: ${result.billingResult.debugMessage}")
                return
            }
            held += result.purchasesList
        }
        // On success the whole map is replaced, which drops products no longer held. Only
        // PURCHASED entries count, and a purchase covering several products maps each of them to
        // the same token.
        purchased.value = held.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            .flatMap { purchase -> purchase.products.map { it to purchase.purchaseToken } }.toMap()
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // The flow counts as finished for any result, cancelled or failed included, and every
        // response code is emitted before any processing.
        _billingFlowInProcess.value = false
        defaultScope.launch {
            _billingFlowState.emit(billingResult.responseCode)
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                processPurchases(purchases)
            }
        }
    }

    private suspend fun processPurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                continue
            }
            // Auto-consumed products are consumed instead of acknowledged and never enter
            // purchased, so canPurchase stays true for them. consumedPurchases is emitted only
            // when consuming succeeds.
            if (purchase.products.any { it in autoConsumeSKUs }) {
                val consumed = billingClient.consumePurchase(
                    ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                )
                if (consumed.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    _consumedPurchases.emit(purchase.products)
                }
                continue
            }
            // A failed acknowledgement is only logged, and the purchase is recorded as held either
            // way.
            if (!purchase.isAcknowledged) {
                val acknowledged = billingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                )
                Log.d(TAG, "acknowledgePurchase: ${acknowledged.responseCode}")
            }
            // Merged into the existing map rather than replacing it, unlike refreshPurchases.
            purchased.value = purchased.value + purchase.products.associateWith { purchase.purchaseToken }
            _newPurchases.emit(purchase.products)
        }
    }

    fun launchBillingFlow(
        activity: Activity,
        userId: String,
        skuDetails: ProductDetails,
        offerToken: String,
        vararg oldSkus: String
    ) {
        // The offer token selects which offer of the product is bought, and userId is attached as
        // the purchase's account id.
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(skuDetails)
                        .setOfferToken(offerToken)
                        .build()
                )
            )
            .setObfuscatedAccountId(userId)
        // A subscription already held among the replaceable ones is replaced by the new one.
        val heldTokens = oldSkus.mapNotNull { purchased.value[it] }.distinct()
        // Replacement is set only when the held old products resolve to exactly one distinct
        // token. Two old ids held under the same purchase give one token and are replaced with
        // time proration; no token, or several distinct tokens, starts a plain purchase.
        if (heldTokens.size == 1) {
            params.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(heldTokens[0])
                    .setSubscriptionReplacementMode(
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION
                    )
                    .build()
            )
        }
        defaultScope.launch {
            // The purchase screen is launched on the main thread. Only the launch is awaited here;
            // the purchase result comes later through onPurchasesUpdated.
            val result = withContext(Dispatchers.Main) { billingClient.launchBillingFlow(activity, params.build()) }
            // A failed launch is emitted on billingFlowState just like a purchase result, and the
            // in-process flag stays false.
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                _billingFlowInProcess.value = true
            } else {
                Log.e(TAG, "launchBillingFlow ${skuDetails.productId} $offerToken: ${result.responseCode} ${result.debugMessage}")
                _billingFlowState.emit(result.responseCode)
            }
        }
    }

    fun isPurchased(sku: String): Flow<Boolean> = purchased.map { sku in it }

    /**
     * Emits again whenever either map changes. With no details known, as when billing is
     * unavailable, the result is false.
     */
    fun canPurchase(sku: String): Flow<Boolean> =
        combine(productDetails, purchased) { details, held -> sku in details && sku !in held }

    /**
     * filterNotNull means nothing is emitted until that product's details are known.
     */
    fun getSkuTitle(sku: String): Flow<String> = productDetails.map { it[sku]?.title }.filterNotNull()

    fun getSkuDescription(sku: String): Flow<String> = productDetails.map { it[sku]?.description }.filterNotNull()

    fun getSkuPrice(sku: String): Flow<String> = productDetails.map { details ->
        val product = details[sku]
        // A one-time product uses its offer price; a subscription falls back to the first pricing
        // phase of its first offer.
        product?.oneTimePurchaseOfferDetails?.formattedPrice
            ?: product?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
    }.filterNotNull()

    companion object {
        private val TAG = BillingDataSource::class.java.simpleName
        private const val RECONNECT_TIMER_START_MILLISECONDS = 1000L
        private const val RECONNECT_TIMER_MAX_MILLISECONDS = 15 * 60 * 1000L

        // Volatile lets the unlocked first check see an instance published inside the synchronized
        // block.
        @Volatile
        private var instance: BillingDataSource? = null

        // A call with the same Application returns the existing instance and ignores its other
        // arguments, while a different Application replaces the stored instance.
        @JvmStatic
        fun getInstance(
            application: Application,
            defaultScope: CoroutineScope,
            knownInappSKUs: Array<String>?,
            knownSubscriptionSKUs: Array<String>?,
            autoConsumeSKUs: Array<String>?
        ): BillingDataSource = instance?.takeIf { it.application === application } ?: synchronized(this) {
            // One per application: a new Application (as each test gets) gets its own, bound to it.
            instance?.takeIf { it.application === application } ?: BillingDataSource(
                application, defaultScope, knownInappSKUs, knownSubscriptionSKUs, autoConsumeSKUs
            ).also { instance = it }
        }
    }
}
