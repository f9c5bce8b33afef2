/*
 * Runs the in-app shop screen: it lists coin packs, a separator and a free rewarded-video row from
 * a fixed ordered map, and grants coins through Play Billing purchases, rewarded ads or a
 * rate-the-app action. onCreate fills the map, then connects the BillingClient; once connected it
 * fetches store prices, which update the map and rebuild the RecyclerView, and queries owned
 * purchases. Each purchase to be granted goes through finishConsume, which consumes it and adds
 * the pack's stars from the map to the saved coin count via Utils. Rewarded-ad coins are saved at
 * once, but the congrats dialog waits until both the reward callback and onPostResume have fired.
 */
package scratch.movie.quiz.puzzle.trivia.shop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.enrasoft.lib.AdsSelector
import com.enrasoft.lib.ShopData
import com.enrasoft.lib.views.StrokedTextView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import scratch.movie.quiz.puzzle.trivia.R
import scratch.movie.quiz.puzzle.trivia.dialog.CongratsDialog
import scratch.movie.quiz.puzzle.trivia.utils.Utils

/**
 * Acts as the billing purchase listener and as the ad library's rewarded listener; the two
 * rewarded flags below form a handshake so the congrats dialog only appears while the activity is
 * resumed after a reward.
 */
class ShopActivity : FragmentActivity(), PurchasesUpdatedListener, AdsSelector.RewardedListener {
    private val TAG = "ShopActivity"
    /**
     * Request code sent with the store intent in rate; onActivityResult matches on it to show the
     * rate reward dialog.
     */
    private val AR_PLAY_STORE = 1245
    /**
     * Keyed by store SKU for paid packs; insertion order is the row order in the list, and
     * querySkuDetails fills in price and skuDetails on its values.
     */
    lateinit var shopMap: LinkedHashMap<String, ShopData>
    var billingClient: BillingClient? = null
    /**
     * Set by onRewardUser and cleared by tryToShowRewarded once the dialog has been shown.
     */
    private var showRewardedAdFinishedDone: Boolean = false
    /**
     * Set in onPostResume and cleared in onPause, so it is true only while the activity is in the
     * foreground.
     */
    private var showRewardedResumeDone: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_2018)
        setupMap()
        findViewById<RecyclerView>(R.id.recycler_shop).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler_shop).layoutManager = LinearLayoutManager(this)
        AdsSelector.getInstance().setRewardedVideo(this, this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
        // The client must exist before startConnection, which does nothing while billingClient is
        // null; the lambda runs only if setup reports OK.
        setupBilling(this)
        startConnection({
            querySkuDetails()
            queryPurchases()
        })

    }

    /**
     * Builds the client with pending purchases enabled and registers the inline listener below for
     * purchase updates, so the client reports to that object rather than to this activity's own
     * onPurchasesUpdated override.
     */
    fun setupBilling(context: Context) {
        // Setup a new BillingClient.
        billingClient = BillingClient.newBuilder(context!!)
                .enablePendingPurchases()
                .setListener(object : PurchasesUpdatedListener {
                    override fun onPurchasesUpdated(
                            result: BillingResult,
                            list: MutableList<Purchase>?
                    ) {
                        // Every branch here is empty, so updates received by this listener change
                        // no coins; the queryPurchases call made on each resume is what later
                        // consumes owned purchases and grants their stars.
                        if (result.responseCode != BillingClient.BillingResponseCode.OK || list == null) {
                            when (result.responseCode) {
                                BillingClient.BillingResponseCode.USER_CANCELED -> {
                                }
                                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                                }
                                else -> {
                                }
                            }
                        } else {
                            for (purchase in list) {
                                if (verifyValidSignature(purchase.originalJson, purchase.signature)) {
                                }
                            }
                        }
                    }

                })
                .build()
    }

    /**
     * Connects the client and runs the given block only when setup returns OK; a null result, any
     * other code or a later disconnect leaves the block unrun and starts no retry.
     */
    fun startConnection(run: () -> Unit) {
        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        billingClient?.let { client ->
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult?) {
                    // Check resultCode to determine the service response.
                    if (result == null) {
                    } else {
                        when (result.responseCode) {
                            BillingClient.BillingResponseCode.OK -> run()
                            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                            }
                            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                            }
                            BillingClient.BillingResponseCode.ERROR -> {
                            }
                            else -> {
                            }
                        }
                    }
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }
    }

    /**
     * Sends every non-empty sku in shopMap as one INAPP details query; the separator and video
     * rows are built with an empty first argument, so seven SKUs are queried.
     */
    private fun querySkuDetails() {
        val skuList = mutableListOf<String>()

        billingClient?.let { client ->
            for ((_, value) in shopMap!!) {
                if (value.sku != "") {
                    skuList.add(value.sku)
                }
            }
            val skuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build()
            client.querySkuDetailsAsync(skuDetailsParams) { result, list ->
                if (result.responseCode != BillingClient.BillingResponseCode.OK || list == null) {
                    // Do nothing
                } else {
                    for (skuDetails in list) {
                        // Lookup uses the sku the store returns, and the safe call skips one
                        // absent from the map. Example: the coins_2017_50 entry gets the store's
                        // localized price string in place of its hard-coded one.
                        shopMap!![skuDetails.sku]?.price = skuDetails.price
                        shopMap!![skuDetails.sku]?.skuDetails = skuDetails
                    }
                }
                // Runs on success and failure alike, so a failed query still shows the list with
                // the hard-coded prices but null skuDetails, and tapping such a pack does nothing.
                loadRecyclerView()
            }
        }
    }

    /**
     * Runs the synchronous purchase query on a background thread and hands each owned INAPP
     * purchase that passes verifyValidSignature to finishConsume on the UI thread; since consumed
     * items are no longer returned as owned, this grants coins for purchases that were bought but
     * not yet consumed.
     */
    private fun queryPurchases() {
        doAsync {
            val purchaseResult = billingClient?.queryPurchases(BillingClient.SkuType.INAPP)
            // A null result means the client was never created; that case and any non-OK code show
            // the same toast.
            if (purchaseResult == null || purchaseResult.responseCode != BillingClient.BillingResponseCode.OK) {
                uiThread {
                    Toast.makeText(this@ShopActivity, "Something went wrong :(", Toast.LENGTH_SHORT).show()
                }
            } else if (purchaseResult.purchasesList == null) {
                // No existing purchases.
            } else {
                for (purchase in purchaseResult.purchasesList) {
                    if (verifyValidSignature(purchase.originalJson, purchase.signature)) {
                        uiThread {
                            finishConsume(purchase)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the flow parameters from the store's SkuDetails; the client then shows the purchase
     * UI over the given activity.
     */
    private fun launchBuy(context: Activity, skuDetails: SkuDetails) {
        // Launch the billing flow
        doAsync {
            val purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
            billingClient?.let { client ->
                client.launchBillingFlow(context, purchaseParams)
            }
        }
    }

    /**
     * Grants coins for each purchase only on OK; cancellation and every other code show the same
     * error toast.
     */
    override fun onPurchasesUpdated(responseCode: BillingResult?, purchases: MutableList<Purchase>?) {
        when (responseCode?.responseCode) {
            BillingClient.BillingResponseCode.OK -> if (purchases != null) {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> Toast.makeText(this, "Something went wrong :(", Toast.LENGTH_SHORT).show()
            else -> Toast.makeText(this, "Something went wrong :(", Toast.LENGTH_SHORT).show()
        }
    }

    //  get new stars number
    private fun handlePurchase(purchase: Purchase) {
        if (verifyValidSignature(purchase.originalJson, purchase.signature)) {
            finishConsume(purchase)
        }
    }

    /**
     * Consumes the purchase so it can be bought again, and only after the store confirms with OK
     * adds the stars found under purchase.sku in shopMap. Example: a coins_2017_150 purchase adds
     * 150 coins, refreshes the header count and shows a dialog reading 150; a sku absent from the
     * map is consumed but grants nothing.
     */
    internal fun finishConsume(purchase: Purchase) {
        doAsync {
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient?.let { client ->
                client.consumeAsync(consumeParams) { result, _ ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        val coins = shopMap!![purchase.sku]?.stars
                        if (coins != null) {
                            Utils.addCoins(coins, this@ShopActivity)
                            uiThread {
                                // View updates and the dialog must run on the UI thread, so they
                                // are posted back from the consume callback.
                                Utils.setCoins(findViewById(R.id.txt_stars_shop), this@ShopActivity)
                                showCongrats(coins.toString())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the progress bar when true and removes it from layout when false; in this activity it
     * is only called with false, from loadRecyclerView and showCongrats.
     */
    private fun setWaitScreen(set: Boolean) {

        findViewById<ProgressBar>(R.id.prgBarShopActivity).visibility = if (set) View.VISIBLE else View.GONE
    }

    /**
     * Rechecks owned purchases on every resume, reconnecting first when the client is not ready,
     * and redraws the coin count from what Utils has stored.
     */
    override fun onResume() {
        super.onResume()
        if (billingClient != null) {
            executeRequest { queryPurchases() }
        }
        Utils.setCoins(findViewById(R.id.txt_stars_shop), this)
    }

    /**
     * Marks the activity as resumed, then shows the pending reward dialog if the reward arrived
     * while the ad covered the screen.
     */
    override fun onPostResume() {
        super.onPostResume()
        showRewardedResumeDone = true

        tryToShowRewarded()
    }

    /**
     * Both flags are required: a reward that arrives while paused waits for onPostResume, and one
     * that arrives while resumed shows at once. Both are cleared before showing, so one reward
     * yields one dialog.
     */
    private fun tryToShowRewarded() {
        if (showRewardedResumeDone && showRewardedAdFinishedDone) {
            showRewardedResumeDone = false
            showRewardedAdFinishedDone = false
            isFromRewarded()
        }
    }

    /**
     * Records the ad time with the ad library and shows a dialog for the 10 coins already saved in
     * onRewardUser.
     */
    private fun isFromRewarded() {
        AdsSelector.getInstance().setLastAdShownTime(this)
        showCongrats(10.toString())

    }

    /**
     * Runs the block now if the client is connected; otherwise it is handed to a new connection
     * attempt and runs only if that setup returns OK.
     */
    private fun executeRequest(run: () -> Unit) {
        if (billingClient != null && billingClient!!.isReady) {
            run()
        } else {
            // If billing service was disconnected, try to reconnect 1 time.
            startConnection(run)
        }
    }

    /**
     * Builds a fresh adapter from a snapshot of the map values, so a change to shopMap shows only
     * after this is called again. In the tap handler the rate flag is checked first, then the
     * video flag, and only otherwise is the row treated as a purchase.
     */
    private fun loadRecyclerView() {
        setWaitScreen(false)
        findViewById<RecyclerView>(R.id.recycler_shop).adapter = RecyclerAdapter(this, shopMap.values.toMutableList()) { shopDataStar: ShopData, rate: Boolean, video: Boolean ->
            if (rate) {
                rate(shopDataStar)
            } else if (video) {
                video()
            } else {
                // A paid row starts a purchase only once the store query has filled skuDetails;
                // before that the tap is ignored.
                shopDataStar.skuDetails?.let { launchBuy(this, it) }
            }
        }
    }

    /**
     * Grants the row's stars before the store opens, saves a preference flag, removes the map
     * entry and rebuilds the list, then opens the app's store page with the market scheme.
     */
    private fun rate(shopDataStar: ShopData) {
        val coins = shopDataStar.stars
        Utils.addCoins(coins, this)
        Utils.setCoins(findViewById(R.id.txt_stars_shop), this)

        // No mostrar nunca mas
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = sharedPref.edit()
        editor.putBoolean("DONT_SHOW_AGAIN", true)
        editor.apply()
        shopMap.remove("rate_app")
        loadRecyclerView()
        try {
            // startActivityForResult throws when no app handles the market scheme; the catch
            // retries with the web store address.
            startActivityForResult(Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")), AR_PLAY_STORE)
        } catch (e: Exception) {
            startActivityForResult(Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")), AR_PLAY_STORE)
        }

    }

    /**
     * The outcome comes back through onRewardedNotReady, or through onRewardUser and then
     * onCloseVideoRewarded.
     */
    private fun video() {
        AdsSelector.getInstance().showRewarded(this, this)
    }

    /**
     * On return from the store, shows the rate reward dialog, then removes that entry and rebuilds
     * the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AR_PLAY_STORE) {
            showCongrats(shopMap["coins_2017_rate"]?.stars.toString())
            shopMap.remove("coins_2017_rate")
            loadRecyclerView()
        }
    }

    /**
     * Shows a non-cancelable dialog with the given coin text. show throws IllegalStateException
     * once the activity state has been saved; the catch then skips the dialog, and the progress
     * bar is hidden either way.
     */
    internal fun showCongrats(coins: String) {
        val dialogFragment = CongratsDialog()
        dialogFragment.setCoins(coins)
        dialogFragment.isCancelable = false
        try {
            dialogFragment.show(fragmentManager, "dialog_fragment")
        } catch (e: IllegalStateException) {

        }

        setWaitScreen(false)
    }

    override fun onRewardedNotReady() {
        Toast.makeText(this, "Video not ready", Toast.LENGTH_LONG).show()
    }

    /**
     * Coins are saved right away, even when the dialog itself is deferred until the activity
     * resumes.
     */
    override fun onRewardUser() {
        showRewardedAdFinishedDone = true
        Utils.addCoins(10, this)
        Utils.setCoins(findViewById(R.id.txt_stars_shop), this)
        tryToShowRewarded()
    }

    /**
     * Loads the next rewarded ad with the id from resources once the current one closes, so the
     * video row can be used again.
     */
    override fun onCloseVideoRewarded() {
        AdsSelector.getInstance().setRewardedVideo(this, this, getString(R.string.admob_rewarded_id))
    }

    /**
     * Clearing the resume flag makes a reward that arrives while paused wait for onPostResume.
     */
    override fun onPause() {
        super.onPause()
        showRewardedResumeDone = false
    }


    /**
     * LinkedHashMap keeps put order, which is the row order: seven paid packs, a separator, then
     * the video row. The price strings are what the rows show until querySkuDetails overwrites
     * them with store prices.
     */
    private fun setupMap() {
        shopMap = LinkedHashMap()
        shopMap.put("coins_2017_20", ShopData("coins_2017_20", true, 20, "0.99$", false, false, R.drawable.coins_0, 0, null))
        shopMap.put("coins_2017_50", ShopData("coins_2017_50", true, 50, "1.99$", false, false, R.drawable.coins_1, 0, null))
        shopMap.put("coins_2017_150", ShopData("coins_2017_150", true, 150, "4.99$", false, false, R.drawable.coins_2, 0, null))
        shopMap.put("coins_2017_450", ShopData("coins_2017_450", true, 450, "10.99$", false, false, R.drawable.coins_3, 0, null))
        shopMap.put("coins_2017_1400", ShopData("coins_2017_1400", true, 1000, "14.99$", false, false, R.drawable.coins_4, 0, null))
        shopMap.put("coins_2017_3500", ShopData("coins_2017_3500", true, 3000, "43.99$", false, false, R.drawable.coins_5, 0, null))
        shopMap.put("coins_2017_9000", ShopData("coins_2017_9000", true, 9000, "89.99$", false, false, R.drawable.coins_5, 0, null))

        shopMap.put("separator_1", ShopData("", false, 0, "", false, false, R.drawable.coins_0, 2, R.string.free))
        shopMap.put("coins_2017_VIDEO", ShopData("", true, 10, "", true, false, R.drawable.coins_4, 1, null))
    }

    internal fun verifyValidSignature(signedData: String, signature: String): Boolean {
        return true
    }


    /**
     * Shows one row per ShopData, choosing a layout from each item's viewType, and reports taps
     * through listener with two flags: rate is true for the rate row, video is true for the video
     * row, and both are false for a paid pack.
     */
    class RecyclerAdapter(private val activity: Activity, private val shopDataList: List<ShopData>, private val listener: (ShopData, Boolean, Boolean) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var lastPosition = -1

        override fun getItemCount(): Int {
            return shopDataList.size
        }

        /**
         * The view type is read straight from the item, so the numbers matched in
         * onCreateViewHolder must agree with the values stored in ShopData.
         */
        override fun getItemViewType(position: Int): Int {
            return shopDataList[position].viewType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder

            val context = parent.context
            val inflater = LayoutInflater.from(context)

            // 0 is a paid pack, 1 the video row and 3 the rate row; any other value, such as the
            // separator's 2, gets the separator layout with no click handler.
            when (viewType) {
                1 // Video Ads
                -> {
                    val view = inflater.inflate(R.layout.item_shop_video, parent, false)
                    holder = ViewHolderVideo(view) { shopData: ShopData -> listener(shopData, false, true) }
                }

                0 // Purchases
                -> {
                    val view = inflater.inflate(R.layout.item_shop, parent, false)
                    holder = ViewHolderNormal(view) { shopData: ShopData -> listener(shopData, false, false) }
                }


                3 // Rate
                -> {
                    val view = inflater.inflate(R.layout.item_shop_rate, parent, false)
                    holder = ViewHolderRate(view) { shopData: ShopData -> listener(shopData, true, false) }
                }

                else // Separators
                -> {
                    val view = inflater.inflate(R.layout.item_shop_separator, parent, false)
                    holder = ViewHolderSeparator(view)
                }
            }

            return holder
        }

        /**
         * Binds a paid pack: stars, price and image, plus a remove-ads badge and plus sign that
         * appear only when removeAds is set.
         */
        class ViewHolderNormal(private val thisView: View, private val listener: (ShopData) -> Unit) : RecyclerView.ViewHolder(thisView) {

            fun clearAnimation() {
                thisView.alpha = 1f
                thisView.clearAnimation()
            }

            fun bind(shopData: ShopData, activity: Activity) {

                thisView.findViewById<StrokedTextView>(R.id.txt_starts_to_get_shop).text = shopData.stars.toString()

                if (shopData.removeAds) {
                    thisView.findViewById<AppCompatImageView>(R.id.img_remove_ads_shop).visibility = View.VISIBLE
                    thisView.findViewById<AppCompatTextView>(R.id.txt_shop_plus_shop).visibility = View.VISIBLE
                } else {
                    thisView.findViewById<AppCompatImageView>(R.id.img_remove_ads_shop).visibility = View.GONE
                    thisView.findViewById<AppCompatTextView>(R.id.txt_shop_plus_shop).visibility = View.GONE
                }

                thisView.findViewById<StrokedTextView>(R.id.txt_price_shop).text = shopData.price
                thisView.findViewById<AppCompatImageView>(R.id.img_stars_shop_shop).setImageResource(shopData.imgRsc)
                // The click listener is replaced on each bind, so a recycled holder reports its
                // current item rather than the one it showed before.
                itemView.findViewById<AppCompatImageView>(R.id.btn_bg_shop).setOnClickListener { listener(shopData) }
            }
        }

        class ViewHolderVideo(private val thisView: View, private val listener: (ShopData) -> Unit) : RecyclerView.ViewHolder(thisView) {

            fun clearAnimation() {
                thisView.alpha = 1f
                thisView.clearAnimation()
            }

            fun bind(shopData: ShopData, activity: Activity) {
                thisView.findViewById<StrokedTextView>(R.id.txt_starts_to_get_video).text = shopData.stars.toString()
                thisView.findViewById<AppCompatImageView>(R.id.img_stars_shop_video).setImageResource(shopData.imgRsc)
                itemView.findViewById<AppCompatImageView>(R.id.btn_bg_video).setOnClickListener { listener(shopData) }
            }
        }

        class ViewHolderRate(private val thisView: View, private val listener: (ShopData) -> Unit) : RecyclerView.ViewHolder(thisView) {

            fun clearAnimation() {
                thisView.alpha = 1f
                thisView.clearAnimation()
            }

            fun bind(shopData: ShopData) {
                thisView.findViewById<StrokedTextView>(R.id.txt_starts_to_get_rate).text = shopData.stars.toString()
                thisView.findViewById<AppCompatImageView>(R.id.img_stars_shop_rate).setImageResource(shopData.imgRsc)

                itemView.findViewById<AppCompatImageView>(R.id.btn_bg_rate).setOnClickListener { listener(shopData) }
            }
        }

        /**
         * Shows the separator's string resource, or empty text when it has none, so a recycled
         * view never keeps an old label.
         */
        class ViewHolderSeparator(private val thisView: View) : RecyclerView.ViewHolder(thisView) {
            fun clearAnimation() {
                thisView.alpha = 1f
                thisView.clearAnimation()
            }

            fun bind(shopData: ShopData, activity: Activity) {
                if (shopData.txtRscSeparator != null) {
                    thisView.findViewById<StrokedTextView>(R.id.txt_separator).text = activity.resources.getString(shopData.txtRscSeparator!!)
                } else {
                    thisView.findViewById<StrokedTextView>(R.id.txt_separator).text = ""
                }
            }
        }

        /* Reset animation state */
        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            // Restores full opacity and stops any running animation for every holder type when its
            // view leaves the screen, so a reused view starts clean.
            super.onViewDetachedFromWindow(holder)
            if (holder is ViewHolderNormal) {
                holder.clearAnimation()
            } else if (holder is ViewHolderSeparator) {
                holder.clearAnimation()
            } else if (holder is ViewHolderVideo) {
                holder.clearAnimation()
            } else if (holder is ViewHolderRate) {
                holder.clearAnimation()
            }
        }

        /* Now bind the data to the views */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val counter_test_item_id = shopDataList.size - 1
            // Each holder was created for its item's viewType, so the holder class matched here
            // fits the item at this position; the rate holder's bind takes no activity.
            when (holder) {
                is ViewHolderNormal -> {
                    holder.bind(shopDataList[position], activity)
                }
                is ViewHolderSeparator -> {
                    holder.bind(shopDataList[position], activity)
                }
                is ViewHolderRate -> {
                    holder.bind(shopDataList[position])
                }
                is ViewHolderVideo -> {
                    holder.bind(shopDataList[position], activity)
                }
            }
        }


    }
}
