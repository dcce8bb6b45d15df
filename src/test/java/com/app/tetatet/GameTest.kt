/*
 * Drives GameActivity against the test server. open stores the players and waits for the first
 * turn. draw taps a card, checks the text and waits until the server has recorded the question and
 * the game has its next lists. The tests cover name and gender filling, no repeats within a pack,
 * and the continue and restart dialogs.
 */
package com.app.tetatet

import android.content.Intent
import android.widget.TextView
import com.app.tetatet.Activities.Game.GameActivity
import com.app.tetatet.data.Players.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class GameTest : AppRunner() {
    private lateinit var game: GameActivity

    private fun open(vararg players: Player, pack: String = "Знакомство") {
        store("user-1", *players)
        game = start(GameActivity::class.java, Intent(RuntimeEnvironment.getApplication(), GameActivity::class.java).putExtra("pack_name", pack))
        waitFor("the pack arrives") { game.text(R.id.nameTextView).endsWith(", правда или действие?") }
    }

    /** Taps a card, checks the question shown is one of [expected], waits for the server's answer to reach the game. */
    private fun draw(card: Int, vararg expected: String): String {
        // The number of questions the server holds for user-1 before the tap; no entry counts as
        // zero.
        val had = server.had["user-1"].orEmpty().size
        // Kept by reference: the wait below uses !== to see that a new list object arrived, not
        // just equal contents.
        val truths = game.packTrue
        game.click(card)
        val shown = game.text(R.id.trueOrDareTextView)
        assertTrue(shown, shown in expected)
        waitFor("the question is reported") { server.had["user-1"].orEmpty().size == had + 1 }
        // Either the server's reply installed a new truth list, or the pack is used up and a
        // dialog shows instead.
        waitFor("the answer replaces the lists or says they are used up") { game.packTrue !== truths || ShadowDialog.getLatestDialog()?.isShowing == true }
        return shown
    }

    @Test
    fun cardsDrawFilledQuestionsInTurnUntilThePackRunsOutThenRestart() {
        open(Player(0, "Иван", 0, 0), Player(0, "Мария", 1, 0))
        assertEquals("Иван, правда или действие?", game.text(R.id.nameTextView))
        val late = "ты когда-нибудь опаздывал%s на важную встречу?"
        // Either truth may come first. Иван gets the bare verb, and the other question names the
        // other player.
        val first = draw(R.id.trueCardView, "Иван, " + late.format(""), "Иван, что тебе больше всего нравится в Мария?")
        game.click(R.id.nextCardView)
        assertEquals("Мария, правда или действие?", game.text(R.id.nameTextView))
        // Мария (gender 1) gets the feminine ending a.
        val second = draw(R.id.trueCardView, "Мария, " + late.format("a"), "Мария, что тебе больше всего нравится в Иван?")
        // Exactly one of the two draws is the lateness question, so the second player did not get
        // the first one's truth again.
        assertTrue(first.contains("опаздывал") != second.contains("опаздывал"))

        game.click(R.id.nextCardView)
        assertEquals("Иван, правда или действие?", game.text(R.id.nameTextView))
        // Both truths are used, so the tap shows a dialog instead of a question.
        game.click(R.id.trueCardView)
        assertEquals("Вопросы закончились, хотите продолжить только с действиями?", dialogText())
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.continueGameTextView).performClick()

        val swear = "положи руку на %s и поклянись говорить только правду."
        val dare = draw(R.id.dareCardView, "Иван, сделай комплимент Мария.", "Иван, " + swear.format("свой член"))
        game.click(R.id.nextCardView)
        val last = draw(R.id.randomCardView, "Мария, сделай комплимент Иван.", "Мария, " + swear.format("свою грудь"))
        assertTrue(dare.contains("комплимент") != last.contains("комплимент"))
        // After both dares are drawn, the game shows the restart dialog by itself.
        waitFor("the empty pack offers a restart") { dialogText() == "Правда и действия закночились, хотите начать заного?" }

        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.newGameTextView).performClick()
        // Starting over clears what the server stored for user-1, so earlier questions can be
        // drawn again.
        waitFor("the server forgets the pack") { server.had["user-1"].orEmpty().isEmpty() }
        waitFor("the turn wraps to the first player") { game.text(R.id.nameTextView) == "Иван, правда или действие?" }
        draw(R.id.dareCardView, "Иван, сделай комплимент Мария.", "Иван, " + swear.format("свой член"))
    }

    @Test
    fun randomModePicksAmongThePlayers() {
        val names = listOf("Иван", "Мария", "Пётр")
        open(*names.map { Player(0, it, 0, 0) }.toTypedArray())
        game.click(R.id.randomTextView)
        // Thirty taps in random mode should land on each of the three names at least once.
        val seen = (1..30).map {
            game.click(R.id.nextCardView)
            game.text(R.id.nameTextView).substringBefore(",")
        }
        assertEquals(names.toSet(), seen.toSet())
    }

    @Test
    fun aQuestionWithoutANameIsShownWithItsPlaceholdersFilled() {
        open(Player(0, "Иван", 0, 0), Player(0, "Мария", 1, 0), pack = "CLOWN TOWN")
        val clown = "Все по очереди изображают клоуна, а %s выбирает лучшего."
        // One dare names both players. The other addresses everyone and fills its placeholder with
        // the other player's name.
        val first = draw(R.id.dareCardView, "Иван, изобрази клоуна для Мария.", clown.format("Мария"))
        game.click(R.id.nextCardView)
        val second = draw(R.id.dareCardView, "Мария, изобрази клоуна для Иван.", clown.format("Иван"))
        assertTrue(first.startsWith("Все") != second.startsWith("Все"))
    }

    /**
     * With no dialog the safe call yields null and toString turns it into the string null, so the
     * comparisons fail and waitFor keeps polling.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.trueOrDareEmptyTextView)?.text.toString()
}
