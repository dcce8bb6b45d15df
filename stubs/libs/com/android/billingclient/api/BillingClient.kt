/*
 * Stand-in for Google Play billing (com.android.billingclient.api, its 4.x API), which talks only to
 * the Play Store's billing service. Just the members the app calls. It connects at once, knows every
 * SKU asked for, and sells nothing: nothing is owned unless a test marks it in OwnedSkus.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {
    var isReady = false
        private set

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    class Builder(context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        /**
         * Does nothing here, and build never checks for it; the real library's build throws when
         * pending purchases were not enabled.
         */
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener)
    }

    fun startConnection(listener: BillingClientStateListener) {
        // Reports OK at once on the caller's thread, where the real client binds to the Play
        // Store's billing service and answers later.
        isReady = true
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(
        BillingResult(BillingResponseCode.OK),
        OwnedSkus.owned.filterValues { it == skuType }.keys.map { Purchase(arrayListOf(it)) }
    )

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), params.skus.map { SkuDetails(it, params.type) })
    }

    /** Delivers the purchase only when the SKU is owned; otherwise the buyer "cancels". */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val sku = params.skuDetails.sku
        val result = BillingResult(if (sku in OwnedSkus.owned) BillingResponseCode.OK else BillingResponseCode.USER_CANCELED)
        listener?.onPurchasesUpdated(result, if (result.responseCode == BillingResponseCode.OK) listOf(Purchase(arrayListOf(sku))) else null)
        return result
    }

    companion object {
        fun newBuilder(context: Context) = Builder(context)
    }
}

/** SKU to SKU type of what the user owns: empty (unpaid) unless a test's own call fills it. */
object OwnedSkus {
    val owned = mutableMapOf<String, String>()
}

class BillingResult(val responseCode: Int)

class Purchase(val skus: ArrayList<String>) {
    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>?)
}

class SkuDetails(val sku: String, val type: String)

class SkuDetailsParams(val skus: List<String>, val type: String) {
    class Builder {
        private var skus = listOf<String>()
        private var type = ""
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails) {
    class Builder {
        private var skuDetails: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails!!)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}
