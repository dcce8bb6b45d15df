/*
 * Tests HardTimeActivity and its results adapter. round checks one turn's screen: prompt,
 * condition, word and gendered label, a clock reading 01:29 after one second, and answer cards
 * above the collapsed rules sheet. The tests read stored points to check scoring. Players go in
 * stored order; explaining adds 2, failing never goes below zero, and a time-out takes 1.
 */
package com.app.tetatet

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.tetatet.Activities.Game.HardTimeActivity
import com.app.tetatet.Services.Adapters.HardTimeAdapter
import com.app.tetatet.data.Players.Player
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

class HardTimeTest : AppRunner() {
    /**
     * The first entry is empty: a turn may have no extra condition and show just the prompt.
     */
    private val conditions = listOf("", " с закрытым правым глазом", " с закрытым левым глазом", " с закрытыми глазами",
        " не используя правую руку", " не используя левую руку", " стоя на правой ноге", " стоя на левой ноге")
    private val words = listOf("холодильник", "летний отпуск", "велосипед", "поймать такси", "чистить зубы")

    private fun HardTimeActivity.round(player: String, explained: String) {
        waitFor("$player's turn") { text(R.id.startHardTimeTextView) == "$player, приготовься, сейчас тебе надо будет объяснить слово или изобразить какое-либо действие." }
        click(R.id.startHardTimeCardView)
        // Stripping the name and verb leaves only the condition, which must be one of the list
        // above.
        assertTrue(text(R.id.nameHardTimeTextView).removePrefix("$player, объясни") in conditions)
        assertTrue(text(R.id.wordTextView) in words)
        assertEquals(View.VISIBLE, findViewById<View>(R.id.bodyPartImageView).visibility)
        // The label follows gender: Иван (0) gets Объяснил and Мария (1) gets Объяснила.
        assertEquals(explained, text(R.id.successTextView))
        idle(1000)
        // One second into a 90 s turn, the clock reads 01:29.
        assertEquals("01:29", text(R.id.timeTextView))
        // getLocationInWindow fills x then y, so index 1 is the view's top edge in the window.
        val top = { id: Int -> IntArray(2).also { findViewById<View>(id).getLocationInWindow(it) }[1] }
        val sheetTop = top(R.id.bottom_sheet_hard_time)
        assertTrue("the collapsed rules stay in the window", sheetTop < window.decorView.height)
        for (card in listOf(R.id.successCardView, R.id.unSuccessCardView))
            // Each answer card must be fully visible, neither above the window nor covered by the
            // collapsed sheet.
            assertTrue("the card is above the collapsed rules", top(card) >= 0 && top(card) + findViewById<View>(card).height <= sheetTop)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun roundsScoreThePlayersInTurnAndTheResultsAreSorted() {
        store("user-1", Player(0, "Иван", 0, 0), Player(0, "Мария", 1, 0))
        val game = start(HardTimeActivity::class.java)
        waitFor("the rules are shown") { game.text(R.id.descriptionPackInfoTextView).startsWith("Игрок получает слово") }
        // Real time plus looper time lets the rules sheet finish opening before its state is
        // checked.
        Thread.sleep(300)
        idle(500)
        val sheet = BottomSheetBehavior.from(game.findViewById<LinearLayout>(R.id.bottom_sheet_hard_time))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        game.click(R.id.nextTextView)

        game.round("Иван", "Объяснил")
        game.click(R.id.successCardView)
        game.round("Мария", "Объяснила")
        game.click(R.id.unSuccessCardView)
        // Иван explained: 0 + 2 = 2. Мария failed at 0 and stays at 0.
        waitFor("explained is +2, not explained never below 0") { storedPlayers() == listOf("Иван 0 2", "Мария 1 0") }

        game.round("Иван", "Объяснил")
        // Lets the whole 90 s turn run out without an answer.
        idle(90_000)
        assertEquals("Пришло время следующего игрока)", toast())
        // A time-out costs one point: 2 - 1 = 1.
        waitFor("time out is -1") { storedPlayers() == listOf("Иван 0 1", "Мария 1 0") }
        // The next turn is Мария's, and the line shows her stored score.
        assertEquals("Мария: 0 баллов", game.text(R.id.pointsHardTimeTextView))

        game.click(R.id.resultButtonCardView)
        idle(100)
        val results = game.findViewById<RecyclerView>(R.id.playerResultRecyclerView)
        // Results are sorted by points, highest first, and 1 takes the singular балл.
        val rows = (0..1).map { results.findViewHolderForAdapterPosition(it) as HardTimeAdapter.MyViewHolder }
        assertEquals(listOf("Иван: 1 балл", "Мария: 0 баллов"), rows.map { "${it.nameOfPlayerTextView.text}${it.pointsResultTextView.text}" })
    }

    @Test
    fun aTurnNeedsTheWordsAndLeavingTheScreenEndsIt() {
        store("user-1", Player(0, "Иван", 0, 2), Player(0, "Мария", 1, 0))
        // This URL answers with an error status, so this screen never gets its word list.
        System.setProperty("tetatet.base_url", server.url + "nowhere/")
        val offline = start(HardTimeActivity::class.java)
        settle(300)
        offline.click(R.id.nextTextView)
        offline.click(R.id.startHardTimeCardView)
        // Without words the start card stays and no turn begins.
        assertEquals(View.VISIBLE, offline.findViewById<View>(R.id.startHardTimeCardView).visibility)

        System.setProperty("tetatet.base_url", server.url)
        val screen = Robolectric.buildActivity(HardTimeActivity::class.java).setup()
        val game = screen.get()
        game.click(R.id.nextTextView)
        // Taps start on every poll until the words have loaded and the turn shows one.
        waitFor("the turn starts once the words are there") {
            game.findViewById<View>(R.id.startHardTimeCardView).performClick()
            game.text(R.id.wordTextView) in words
        }
        game.click(R.id.backHardTimeCardView)
        // Leaving mid-turn ends it: a full 90 s later no time-out penalty is stored, and Иван
        // keeps 2.
        screen.pause().stop().destroy()
        idle(90_000)
        settle(300)
        assertEquals(listOf("Иван 0 2", "Мария 1 0"), storedPlayers())
    }

    @Test
    fun resultsColourThePlacesAndUseTheRightPluralOfPoints() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = HardTimeAdapter(context)
        // These cover the plural forms: 21 ends in 1 (балл) and 22 in 2 (балла), while 11, 112 and
        // 5 take баллов.
        val points = listOf(112, 22, 21, 11, 5)
        adapter.listOfPlayers = points.map { Player(0, "Игрок", 0, it) }
        // Places 1 to 3 get gold, grey and bronze; later places get grey_light.
        val colours = listOf(R.color.gold_color, R.color.grey, R.color.bronze_color, R.color.grey_light, R.color.grey_light)
        val texts = listOf("112 баллов", "22 балла", "21 балл", "11 баллов", "5 баллов")
        for (position in points.indices) {
            val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
            adapter.onBindViewHolder(holder, position)
            assertEquals("${position + 1}", holder.placePlayerTextView.text.toString())
            assertEquals(context.getColor(colours[position]), holder.placePlayerCardView.cardBackgroundColor.defaultColor)
            assertEquals(texts[position], holder.pointsResultTextView.text.toString())
        }
    }
}
