/*
 * Stand-in for ShopData of the maker's library com.enrasoft.lib: one shop row as ShopActivity
 * builds and reads it.
 */
package com.enrasoft.lib

import com.android.billingclient.api.SkuDetails

class ShopData(
        val sku: String,
        val clickable: Boolean,
        val stars: Int,
        var price: String,
        val video: Boolean,
        val removeAds: Boolean,
        val imgRsc: Int,
        val viewType: Int,
        val txtRscSeparator: Int?) {
    var skuDetails: SkuDetails? = null
}
