/*
 * Shows the list of game packs, locks or unlocks each one according to the user's Play purchases,
 * and opens a bottom sheet with details and a play or buy action for the chosen pack. onCreate
 * sets up the views and calls setAdapters, which waits for the stored user, connects to the
 * billing client, fetches packs for that user and binds them to a vertical and a horizontal list.
 * Tapping a pack calls setBottomInfo, which fills the sheet and uses isOpen to pick buttons from
 * the pack's lock value. Starting a game depends on the pack name, and the HARD TIME pack may
 * first show openDialog to reset or keep players' saved points.
 */
package com.app.tetatet.Activities.Gategories

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.app.tetatet.Activities.Game.GameActivity
import com.app.tetatet.Activities.Game.HardTimeActivity
import com.app.tetatet.Activities.Product.ProductActivity
import com.app.tetatet.Activities.Settings.SettingsActivity
import com.app.tetatet.R
import com.app.tetatet.SchoolDaysActivity
import com.app.tetatet.Services.Adapters.PackAdapter
import com.app.tetatet.Services.Adapters.PackAdapterHorizontal
import com.app.tetatet.Services.Answers.Categories.Pack
import com.app.tetatet.Services.Handlers.GlideApp
import com.app.tetatet.Services.Handlers.NetworkHandler
import com.app.tetatet.data.Players.Player
import com.app.tetatet.data.Players.PlayerViewModel
import com.app.tetatet.data.User.UserViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior

class CategoriesActivity : AppCompatActivity() {
    /**
     * Shared by every handler here; onBackPressed and the tap handlers read its state to decide
     * whether to hide the sheet or fall through.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Reassigned with a new client each time the user data emits, so it always refers to the most
     * recent connection.
     */
    private lateinit var mBillingClient: BillingClient
    private lateinit var mUserViewModel: UserViewModel
    private lateinit var mPlayerViewModel: PlayerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories)

        mUserViewModel = ViewModelProvider(this).get(
            UserViewModel::class.java
        )
        mPlayerViewModel = ViewModelProvider(this).get(
            PlayerViewModel::class.java
        )

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet))
        // The sheet starts hidden and stays hideable so that later taps and back presses can
        // dismiss it fully instead of leaving it peeking.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior.isHideable = true

        // The loading card stays up and the scroll view stays hidden until setAdapters binds a
        // pack list, which happens only once billing is ready.
        findViewById<CardView>(R.id.loadingPacksCardView).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.packNestedScrollView).visibility = View.GONE

        findViewById<RecyclerView>(R.id.packsRecyclerView).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.packsRecyclerViewHorizontal).layoutManager =
            LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false
            )

        // A tap anywhere on the sheet or on the pack screen background dismisses the sheet.
        findViewById<LinearLayout>(R.id.bottom_sheet).setOnClickListener {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        findViewById<ConstraintLayout>(R.id.backCategoriesConstraintLayout).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.settingsPacksImageView).setOnClickListener {
            openSettings()
        }

        findViewById<ConstraintLayout>(R.id.packsConstraintLayout).setOnClickListener {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        setAdapters()
    }

    private fun setAdapters() {
        // Everything below runs once per emission of the user data, so each change in that data
        // triggers a new billing connection and a fresh pack request.
        mUserViewModel.readAllData.observe(this, { user ->
            mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(
                    PurchasesUpdatedListener { billingResult, list ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        }
                    }).build()

            mBillingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                }
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Purchases are read only after setup finishes, because the client must be
                    // connected before it can be queried.
                    val inAppPurchases =
                        mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList
                    val subscriptions =
                        mBillingClient.queryPurchases(BillingClient.SkuType.SUBS).purchasesList
                    // Packs are requested for the first stored user row; the callback receives the
                    // server answer whose pack list is then adjusted and bound.
                    NetworkHandler(this@CategoriesActivity).getPacks(user[0].user_id) { answer ->
                        val packAdapter = PackAdapter(this@CategoriesActivity.applicationContext) {
                            setBottomInfo(it)
                        }
                        val packAdapterHorizontal = PackAdapterHorizontal(this@CategoriesActivity.applicationContext) {
                            setBottomInfo(it)
                        }
                        // Packs are shown only while the client reports ready; otherwise nothing
                        // is bound and the loading card remains visible.
                        if (mBillingClient.isReady) {
                            // Any active subscription unlocks every purchasable pack, while
                            // one-time purchases unlock only the packs they match; with neither,
                            // the server's lock values are shown unchanged.
                            if (subscriptions!!.isEmpty()) {
                                if (inAppPurchases!!.isEmpty()) {
                                    findViewById<CardView>(R.id.loadingPacksCardView).visibility =
                                        View.GONE
                                    findViewById<NestedScrollView>(R.id.packNestedScrollView).visibility =
                                        View.VISIBLE
                                    packAdapter.listOfPacks = answer.pack!!
                                    findViewById<RecyclerView>(R.id.packsRecyclerView).adapter =
                                        packAdapter
                                    findViewById<RecyclerView>(R.id.packsRecyclerViewHorizontal).adapter =
                                        packAdapterHorizontal
                                    packAdapterHorizontal.listOfPacks = answer.pack
                                } else {
                                    // For each purchase, packs whose product_id equals that
                                    // purchase's first sku get lock 0. For example, purchases with
                                    // skus A and B unlock the A and B packs, and the adapters are
                                    // rebound after each purchase with the whole list.
                                    for (purchase in inAppPurchases) {
                                        val sku = purchase.skus.get(0)
                                        findViewById<CardView>(R.id.loadingPacksCardView).visibility =
                                            View.GONE
                                        findViewById<NestedScrollView>(R.id.packNestedScrollView).visibility =
                                            View.VISIBLE
                                        val pack =
                                            answer.pack!!.filter { it.product_id == sku }
                                        // The first filtered pack is compared with the sku before
                                        // the full list is scanned and matching packs are changed
                                        // in place.
                                        if (TextUtils.equals(pack[0].product_id, sku)) {
                                            for (p in answer.pack) {
                                                if (p.product_id == sku) {
                                                    p.lock = 0
                                                }
                                            }
                                        }
                                        packAdapter.listOfPacks = answer.pack
                                        findViewById<RecyclerView>(R.id.packsRecyclerView).adapter =
                                            packAdapter
                                        findViewById<RecyclerView>(R.id.packsRecyclerViewHorizontal).adapter =
                                            packAdapterHorizontal
                                        packAdapterHorizontal.listOfPacks = answer.pack
                                    }
                                }
                            } else {
                                // Only packs with a non-empty product_id are unlocked; the others
                                // keep whatever lock value the server sent.
                                val listWithOptions = answer.pack!!.filter { it.product_id != "" }
                                for (pack in listWithOptions) {
                                    pack.lock = 0
                                }
                                findViewById<CardView>(R.id.loadingPacksCardView).visibility =
                                    View.GONE
                                findViewById<NestedScrollView>(R.id.packNestedScrollView).visibility =
                                    View.VISIBLE
                                packAdapter.listOfPacks = answer.pack
                                findViewById<RecyclerView>(R.id.packsRecyclerView).adapter =
                                    packAdapter
                                findViewById<RecyclerView>(R.id.packsRecyclerViewHorizontal).adapter =
                                    packAdapterHorizontal
                                packAdapterHorizontal.listOfPacks = answer.pack
                            }
                        }
                    }
                }
            })
        })
    }

    /**
     * Fills the sheet from the tapped pack, rebinds both buttons to this pack, and then shows the
     * sheet.
     */
    fun setBottomInfo(pack: Pack) {
        GlideApp.with(this).load(pack.image).centerCrop()
            .into(findViewById<ImageView>(R.id.packInfoImageView))
        // HARD TIME shows a fixed count of 100 instead of the pack's size field.
        findViewById<TextView>(R.id.whatIncludeTextView).text = when {
            pack.name != "HARD TIME" -> "Вопросов и заданий: ${pack.size}"
            else -> "Слов и словосочетаний: 100"
        }
        findViewById<TextView>(R.id.descriptionInfoTextView).text = pack.about
        findViewById<TextView>(R.id.ageInfoTextView).text = pack.age
        // Must run before the sheet opens so the right button and lock icon are visible; a null
        // lock would throw here.
        isOpen(pack.lock!!)
        findViewById<TextView>(R.id.buyTextView).setOnClickListener {
            val intent = Intent(this, ProductActivity::class.java)
            // ProductActivity receives the pack id and product id so it can offer this pack for
            // purchase.
            intent.putExtra("pack_id", pack.id)
            intent.putExtra("product_id", pack.product_id)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            // The 200 ms delay lets the sheet start hiding before the next screen slides in.
            Handler().postDelayed({
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }, 200)
        }
        findViewById<TextView>(R.id.playTextView).setOnClickListener {
            // Only lock 0 starts a game and lock 2 shows a toast; lock 1 does nothing here, since
            // isOpen hides this button for that value.
            when(pack.lock) {
                0 -> {
                    findViewById<TextView>(R.id.playTextView).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.buyTextView).visibility = View.GONE
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    // The 400 ms delay lets the sheet finish hiding before any dialog or new
                    // screen appears.
                    Handler().postDelayed({
                        var points = listOf<Player>()
                        if(pack.name == "HARD TIME") {
                            // The observer fills points with players whose hardTimePoints are
                            // above zero; the check 200 ms later reads whatever value points holds
                            // at that moment.
                            mPlayerViewModel.readAllData.observe(this, { players ->
                                points = players.filter { player -> player.hardTimePoints > 0 }
                            })
                            Handler().postDelayed({
                                // Saved points lead to the dialog so the user can choose between
                                // continuing and starting over; with no saved points HARD TIME
                                // opens directly.
                                if (points.isNotEmpty()) {
                                    openDialog()
                                } else {
                                    openHardTime()
                                }
                            },200)
                        } else if (pack.name == "SCHOOL TIME") {
                            val intent = Intent(this, SchoolDaysActivity::class.java)
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        } else {
                            val intent = Intent(this, GameActivity::class.java)
                            // GameActivity gets the pack name and trial set to false.
                            intent.putExtra("pack_name", pack.name)
                            intent.putExtra("trial", false)
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        }
                    }, 400)
                }
                2 -> {
                    Toast.makeText(this, "Coming soon...", Toast.LENGTH_LONG).show()
                }
            }

        }
        // If the sheet is already expanded for a previous pack, it is hidden and expanded again
        // after 200 ms so the new content slides in instead of changing in place.
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            Handler().postDelayed({
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }, 200)
        }
    }

    /**
     * Maps lock values to buttons: 0 shows play, 1 shows buy with the lock icon, and 2 shows the
     * play button with the lock icon and an in-development label. Any other value leaves the views
     * unchanged.
     */
    fun isOpen(lock: Int) {
        when (lock) {
            0 -> {
                findViewById<TextView>(R.id.playTextView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.buyTextView).visibility = View.GONE
                findViewById<ImageView>(R.id.lockInfoImageView).visibility = View.GONE
                findViewById<TextView>(R.id.playTextView).text = "Играть"
            }
            1 -> {
                findViewById<TextView>(R.id.playTextView).visibility = View.GONE
                findViewById<TextView>(R.id.buyTextView).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.lockInfoImageView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.playTextView).text = "Купить"
            }
            2 -> {
                findViewById<TextView>(R.id.playTextView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.buyTextView).visibility = View.GONE
                findViewById<ImageView>(R.id.lockInfoImageView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.playTextView).text = "В разработке"
            }
        }
    }

    private fun openSettings() {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
    }

    /**
     * Back first closes an expanded sheet and leaves the screen only when the sheet is not
     * expanded.
     */
    override fun onBackPressed() {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            super.onBackPressed()
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Offers a choice between continuing HARD TIME with saved points and clearing them before
     * starting.
     */
    fun openDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.my_dialog)
        // The new-game button is wired only after player data arrives, so its handler uses the
        // latest list of players.
        mPlayerViewModel.readAllData.observe(this, {players ->
            dialog.findViewById<TextView>(R.id.newGameTextView).setOnClickListener {
                for (player in players) {
                    // Each player with positive hardTimePoints is replaced by a Player built from
                    // the same id, name and gender with 0 as the last argument; players at zero
                    // are left alone.
                    if (player.hardTimePoints > 0) {
                        mPlayerViewModel.updatePlayer(
                            Player(player.id, player.name, player.gender, 0))
                    }
                }
                dialog.dismiss()
                openHardTime()
            }
        })

        // Continuing keeps the stored points and opens HARD TIME directly.
        dialog.findViewById<TextView>(R.id.continueGameTextView).setOnClickListener {
            dialog.dismiss()
            openHardTime()
        }
        dialog.show()
    }

    /**
     * Both the dialog and the no-points path use this method, so they launch HARD TIME with the
     * same slide-up animation.
     */
    fun openHardTime() {
        val intent = Intent(this, HardTimeActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }
}
