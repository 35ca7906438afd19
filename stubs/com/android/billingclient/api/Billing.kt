// Stand-in for Google Play Billing's product and purchase types, which are not rebuilt here.
package com.android.billingclient.api

class Purchase internal constructor(val sku: String, val purchaseState: Int, val purchaseToken: String) {
    object PurchaseState {
        const val PURCHASED = 1
    }
}

/**
 * Built from three values; Play Billing builds SkuDetails from a JSON string.
 */
class SkuDetails(val sku: String, val price: String, val title: String)
