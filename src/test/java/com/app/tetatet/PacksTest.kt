/*
 * Tests CategoriesActivity's two pack lists and bottom sheet, and ProductActivity. play taps a
 * pack row, checks the sheet expanded, taps a sheet button and returns the intent that was
 * started, if any. The tests cover locks with nothing bought, with one pack bought and with a
 * subscription, and what each button opens. They also cover the dialog for stored HARD TIME
 * points, and that buying starts the game only once the product is owned.
 */
package com.app.tetatet

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.OwnedSkus
import com.app.tetatet.Activities.Game.GameActivity
import com.app.tetatet.Activities.Game.HardTimeActivity
import com.app.tetatet.Activities.Gategories.CategoriesActivity
import com.app.tetatet.Activities.Product.ProductActivity
import com.app.tetatet.Services.Adapters.PackAdapter
import com.app.tetatet.Services.Adapters.PackAdapterHorizontal
import com.app.tetatet.data.Players.Player
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class PacksTest : AppRunner() {
    /**
     * The order of the vertical list; row positions index into this list.
     */
    private val names = listOf("Знакомство", "HARD TIME", "CLOWN TOWN", "TIME TO LOVE", "SCHOOL TIME", "PARTY TIME")
    private lateinit var packs: CategoriesActivity

    private fun open(vararg players: Player) {
        store("user-1", *players)
        showPacks()
    }

    private fun showPacks() {
        packs = start(CategoriesActivity::class.java)
        // Waits for the last row's holder, so every row is bound before locks are read.
        waitFor("the packs are shown") { list(R.id.packsRecyclerView).findViewHolderForAdapterPosition(names.size - 1) != null }
    }

    private fun list(id: Int) = packs.findViewById<RecyclerView>(id)

    private fun row(id: Int, position: Int) = list(id).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Names of the packs whose row shows the lock icon, in list order.
     */
    private fun locked(id: Int) = names.indices.filter { row(id, it).findViewById<View>(R.id.lockImageView).visibility == View.VISIBLE }.map { names[it] }

    /** Taps a pack in the list and then the sheet's button with [button]; returns what it opens. */
    private fun play(pack: String, button: Int): Intent? {
        row(R.id.packsRecyclerView, names.indexOf(pack)).performClick()
        // Real and looper time for the sheet to finish expanding; settle(500) is 50 steps of 10
        // ms.
        settle(500)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(packs.findViewById<LinearLayout>(R.id.bottom_sheet)).state)
        packs.click(button)
        settle(700)
        // nextStartedActivity consumes the intent, so a later play does not see this one.
        return packs.started()
    }

    @Test
    fun packsListTheirLocksAndTheSheetPlaysBuysOrSaysComingSoon() {
        open()
        assertEquals(names.size, list(R.id.packsRecyclerView).adapter!!.itemCount)
        val row = list(R.id.packsRecyclerViewHorizontal)
        val popular = row.adapter as PackAdapterHorizontal
        // Binds a fresh holder for each position and reads its name, so the check does not depend
        // on which items are laid out.
        assertEquals(listOf("Знакомство", "HARD TIME", "CLOWN TOWN"), (0 until popular.itemCount).map {
            popular.onCreateViewHolder(row, 0).apply { popular.onBindViewHolder(this, it) }.namePackTextView.text.toString()
        })
        assertEquals(listOf("CLOWN TOWN", "TIME TO LOVE", "PARTY TIME"), locked(R.id.packsRecyclerView))
        // A row that showed a locked pack (CLOWN TOWN) and is bound again to an open one shows no lock.
        val all = list(R.id.packsRecyclerView).adapter as PackAdapter
        val reused = all.onCreateViewHolder(row, 0)
        val reusedPopular = popular.onCreateViewHolder(row, 0)
        for (position in listOf(2, 0)) {
            all.onBindViewHolder(reused, position)
            popular.onBindViewHolder(reusedPopular, position)
        }
        assertEquals(listOf(View.GONE, View.GONE), listOf(reused.lockImageView.visibility, reusedPopular.lockImageView.visibility))

        val game = play("Знакомство", R.id.playTextView)!!
        assertEquals(GameActivity::class.java.name, game.component!!.className)
        assertEquals("Знакомство", game.getStringExtra("pack_name"))
        // The sheet describes the last tapped pack, here its count of questions and dares.
        assertEquals("Вопросов и заданий: 4", packs.text(R.id.whatIncludeTextView))

        assertEquals(HardTimeActivity::class.java.name, play("HARD TIME", R.id.playTextView)!!.component!!.className)
        assertEquals("Слов и словосочетаний: 100", packs.text(R.id.whatIncludeTextView))
        // SCHOOL TIME opens SchoolDaysActivity rather than the question game.
        assertEquals(SchoolDaysActivity::class.java.name, play("SCHOOL TIME", R.id.playTextView)!!.component!!.className)

        // A locked pack's sheet hides Play, and Buy opens ProductActivity with the pack's id and
        // its billing product id.
        val buy = play("CLOWN TOWN", R.id.buyTextView)!!
        assertEquals(View.GONE, packs.findViewById<View>(R.id.playTextView).visibility)
        assertEquals(ProductActivity::class.java.name, buy.component!!.className)
        assertEquals("3", buy.getStringExtra("pack_id"))
        assertEquals("clowntown", buy.getStringExtra("product_id"))

        // PARTY TIME stays locked even with a subscription: Play starts nothing, relabels itself
        // and shows a toast.
        assertNull(play("PARTY TIME", R.id.playTextView))
        assertEquals("В разработке", packs.text(R.id.playTextView))
        assertEquals("Coming soon...", toast())
    }

    @Test
    fun anOwnedPackIsUnlockedAndASubscriptionUnlocksEveryPackForSale() {
        // Only the CLOWN TOWN product is owned before the list opens.
        OwnedSkus.owned["clowntown"] = BillingClient.SkuType.INAPP
        open()
        assertEquals(listOf("TIME TO LOVE", "PARTY TIME"), locked(R.id.packsRecyclerView))
        assertEquals("CLOWN TOWN", play("CLOWN TOWN", R.id.playTextView)!!.getStringExtra("pack_name"))

        OwnedSkus.owned.clear()
        OwnedSkus.owned["subscription"] = BillingClient.SkuType.SUBS
        // A new activity reads the billing state again; the subscription unlocks every pack except
        // PARTY TIME.
        showPacks()
        assertEquals(listOf("PARTY TIME"), locked(R.id.packsRecyclerView))
    }

    @Test
    fun storedHardTimePointsAskForANewGameOrToContinue() {
        open(Player(0, "Иван", 0, 3), Player(0, "Мария", 1, 0))
        // With stored points, Play asks in a dialog first and starts nothing yet.
        assertNull(play("HARD TIME", R.id.playTextView))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.continueGameTextView).performClick()
        assertEquals(HardTimeActivity::class.java.name, packs.started()!!.component!!.className)
        // Continue keeps Иван's 3 points.
        assertEquals(listOf("Иван 0 3", "Мария 1 0"), storedPlayers())

        assertNull(play("HARD TIME", R.id.playTextView))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.newGameTextView).performClick()
        assertEquals(HardTimeActivity::class.java.name, packs.started()!!.component!!.className)
        // A new game zeroes every player's points, written asynchronously, hence the wait.
        waitFor("a new game resets the points") { storedPlayers() == listOf("Иван 0 0", "Мария 1 0") }
    }

    @Test
    fun buyingAPackStartsItsGameOnlyOnceItIsPaid() {
        store("user-1")
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductActivity::class.java)
            .putExtra("pack_id", "3").putExtra("product_id", "clowntown")
        val product = start(ProductActivity::class.java, intent)
        waitFor("the pack to buy is shown") { product.text(R.id.packNameTextView) == "CLOWN TOWN" }
        product.click(R.id.purchaseTextView)
        // Neither purchase nor subscribe starts anything while nothing is owned.
        product.click(R.id.subscribeTextView)
        assertNull(product.started())

        OwnedSkus.owned["clowntown"] = BillingClient.SkuType.INAPP
        // Once the product is owned, purchase starts the game with the pack's name.
        product.click(R.id.purchaseTextView)
        val game = product.started()!!
        assertEquals(GameActivity::class.java.name, game.component!!.className)
        assertEquals("CLOWN TOWN", game.getStringExtra("pack_name"))
    }
}
