/*
 * Shows a pack offered for sale in a bottom sheet and starts a Google Play Billing purchase or
 * subscription for it. onCreate connects the billing client, and its setup callback loads in-app
 * and subscription product details into mSkuDetailsMap. In parallel, a network request fetches the
 * pack and fills the sheet. The buttons look up product details in that map by id and launch the
 * billing flow. A successful purchase opens GameActivity with the pack name, and delayed posts
 * keep the sheet expanded.
 */
package com.app.tetatet.Activities.Product

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.app.tetatet.Activities.Game.GameActivity
import com.app.tetatet.R
import com.app.tetatet.Services.Answers.Categories.Pack
import com.app.tetatet.Services.Handlers.GlideApp
import com.app.tetatet.Services.Handlers.NetworkHandler
import com.app.tetatet.data.User.UserViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_product.*

class ProductActivity : AppCompatActivity() {

    lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    // Set only by the network callback in onCreate, so it stays null until the pack arrives;
    // readers use safe calls.
    private var certainPack: Pack? = null

    private lateinit var mBillingClient: BillingClient
    private lateinit var mUserViewModel: UserViewModel
    // Both asynchronous queries in querySkuDetails write into this map, keyed by product id.
    // launchBilling reads it, so details exist only after the matching query has returned.
    private val mSkuDetailsMap: MutableMap<String, SkuDetails> = HashMap()

    // The first two ids are queried as in-app products and the third as a subscription.
    private val clownTownSkuId = "clowntown"
    private val timeToLoveSkuId = "timetolove"
    private val subscriptionSkuId = "subscription"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product)

        mUserViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        initBilling()

        bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet_buy)

        val networkHandler = NetworkHandler(this)
        // The callback stores the pack and only then builds the sheet, so its image and name
        // appear once the response arrives.
        networkHandler.getPackToBuy(intent.extras?.getString("pack_id").toString()) {
            certainPack = it.pack
            initBottomSheet()
        }

        subscribeTextView.setOnClickListener {
            launchBilling(subscriptionSkuId)
        }

        purchaseTextView.setOnClickListener {
            // The id comes from the "product_id" extra and only finds details if it equals one of
            // the queried in-app ids.
            launchBilling(intent.extras?.getString("product_id"))
        }

        backProductCardView.setOnClickListener {
            onBackPressed()
        }
    }

    fun initBottomSheet() {

        // Opens the sheet 400 ms after the pack data has been bound.
        Handler().postDelayed({
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        },400)

        GlideApp.with(this)
            .load(certainPack?.image)
            .centerCrop()
            .into(buyInfoImageView)
        packNameTextView.text = certainPack?.name

        // Re-expand the sheet shortly after it leaves the expanded state
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Any non-expanded state, such as dragging or settling toward collapsed, schedules
            // expansion 100 ms later, so the sheet always returns to fully open.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState != BottomSheetBehavior.STATE_EXPANDED) {
                    Handler().postDelayed(
                        {
                            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                        },
                        100
                    )
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }


    private fun initBilling() {
        // This listener receives the result of every launched flow. Only an OK response with a
        // non-null purchase list opens GameActivity, carrying the pack name, so a cancelled flow
        // leaves the user on this screen.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases()
            .setListener { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    startActivity(Intent(this@ProductActivity, GameActivity::class.java).putExtra("pack_name", certainPack?.name))
                }
            }.build()
        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Queries run only after setup finishes, because they need a connected client.
                // This callback runs them whatever the setup response code is.
                querySkuDetails()
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    private fun querySkuDetails() {
        // Two builders are needed because each SkuDetailsParams carries one product type: INAPP
        // for the packs and SUBS for the subscription.
        val skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
        val subscriptionSKUDetailsParamsBuilder = SkuDetailsParams.newBuilder()
        val skuList = ArrayList<String>()
        skuList.add(clownTownSkuId)
        skuList.add(timeToLoveSkuId)
        val subscriptionSKUsList = ArrayList<String>()
        subscriptionSKUsList.add(subscriptionSkuId)
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        // The two queries complete independently and in any order, each adding its results to the
        // shared map.
        mBillingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build()) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                for (skuDetails in skuDetailsList) {
                    mSkuDetailsMap[skuDetails.sku] = skuDetails
                }
            }
        }
        subscriptionSKUDetailsParamsBuilder.setSkusList(subscriptionSKUsList).setType(BillingClient.SkuType.SUBS)
        mBillingClient.querySkuDetailsAsync(subscriptionSKUDetailsParamsBuilder.build()) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                for (skuDetails in skuDetailsList) {
                    mSkuDetailsMap[skuDetails.sku] = skuDetails
                }
            }
        }
    }

    fun launchBilling(skuId: String?) {
        // A lookup with an id that is null or not loaded yields null.
        val skuDetails = mSkuDetailsMap[skuId]
        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails!!).build()
        mBillingClient.launchBillingFlow(this, billingFlowParams)

        // The sheet is set expanded again 2000 ms after the flow launches, regardless of the
        // purchase outcome.
        Handler().postDelayed({
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }, 2000)
    }
}
