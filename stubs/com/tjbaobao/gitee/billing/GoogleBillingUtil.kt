// Stand-in for the GoogleBillingUtil billing library and the Play store behind it, which are not
// rebuilt here. It connects on the main thread's next turn (its caller keeps the built object first),
// and answers everything else at once; the store holds only the products that a test's own call puts in
// `store`, and a purchase is unpaid unless a test's own call sets `pays`.
package com.tjbaobao.gitee.billing

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

open class OnGoogleBillingListener {
    open fun onSetupSuccess(isSelf: Boolean) {}
    open fun onQuerySuccess(skuType: String, list: List<SkuDetails>, isSelf: Boolean) {}
    open fun onPurchaseSuccess(purchase: Purchase, isSelf: Boolean) = true
    open fun onConsumeSuccess(purchaseToken: String, isSelf: Boolean) {}
    open fun onFail(tag: GoogleBillingUtil.GoogleBillingListenerTag, responseCode: Int, isSelf: Boolean) {}
    open fun onError(tag: GoogleBillingUtil.GoogleBillingListenerTag, isSelf: Boolean) {}
}

class GoogleBillingUtil private constructor() {
    enum class GoogleBillingListenerTag { PURCHASE }

    private val listeners = LinkedHashMap<Activity, OnGoogleBillingListener>()
    private val owned = ArrayList<Purchase>()

    private fun notify(activity: Activity, call: (OnGoogleBillingListener, Boolean) -> Unit) {
        listeners.toList().forEach { (owner, listener) -> call(listener, owner == activity) }
    }

    fun addOnGoogleBillingListener(activity: Activity, listener: OnGoogleBillingListener) = apply {
        listeners[activity] = listener
    }

    fun build(activity: Activity) = apply {
        Handler(Looper.getMainLooper()).post {
            notify(activity) { listener, isSelf -> listener.onSetupSuccess(isSelf) }
            val details = store.filter { it.sku in inappSkus }
            notify(activity) { listener, isSelf -> listener.onQuerySuccess("inapp", details, isSelf) }
        }
    }

    fun queryPurchasesInApp(activity: Activity) = owned.filter { it.sku in inappSkus }

    fun getPurchasesSizeSubs(activity: Activity) = owned.count { it.sku in subsSkus }

    fun purchaseInApp(activity: Activity, sku: String) {
        if (!pays) {
            notify(activity) { listener, isSelf -> listener.onFail(GoogleBillingListenerTag.PURCHASE, USER_CANCELED, isSelf) }
            return
        }
        val purchase = Purchase(sku, Purchase.PurchaseState.PURCHASED, "token-$sku-${owned.size}")
        owned.add(purchase)
        var consume = false
        notify(activity) { listener, isSelf -> consume = listener.onPurchaseSuccess(purchase, isSelf) || consume }
        if (consume) {
            owned.remove(purchase)
            notify(activity) { listener, isSelf -> listener.onConsumeSuccess(purchase.purchaseToken, isSelf) }
        }
    }

    fun onDestroy(activity: Activity) {
        listeners.remove(activity)
    }

    companion object {
        private const val USER_CANCELED = 1
        private val instance = GoogleBillingUtil()
        private var inappSkus = listOf<String>()
        private var subsSkus = listOf<String>()

        /** The products that the store holds: none until a test's own call adds them. */
        @JvmField
        val store = ArrayList<SkuDetails>()

        /** Whether the store takes the payment: only a test's own call sets it. */
        @JvmField
        var pays = false

        @JvmStatic
        fun isDebug(debug: Boolean) {}

        @JvmStatic
        fun setSkus(inappSkus: Array<String>?, subsSkus: Array<String>?) {
            this.inappSkus = inappSkus?.toList().orEmpty()
            this.subsSkus = subsSkus?.toList().orEmpty()
        }

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun endConnection() {}
    }
}
