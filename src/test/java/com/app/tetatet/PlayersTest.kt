/*
 * Tests PlayersActivity's rows of players. open stores players and waits until every row is bound,
 * and row and tap reach views in a bound row. The tests check what choosing a pack saves and
 * requires, the delete rules, that a recycled row edits the right player, and that adding stores
 * an empty row.
 */
package com.app.tetatet

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.app.tetatet.Activities.Gategories.CategoriesActivity
import com.app.tetatet.Activities.Players.PlayersActivity
import com.app.tetatet.Services.Adapters.PlayerAdapter
import com.app.tetatet.data.Players.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PlayersTest : AppRunner() {
    private lateinit var screen: PlayersActivity

    private fun open(vararg players: Player) {
        store("user-1", *players)
        screen = start(PlayersActivity::class.java)
        // Both the count and the last holder must be present, since rows appear only after the
        // stored players arrive through LiveData.
        waitFor("every row is shown") { rows().adapter?.itemCount == players.size && row(players.size - 1) != null }
    }

    private fun rows() = screen.findViewById<RecyclerView>(R.id.addUserRecyclerView)

    private fun row(position: Int): View? = rows().findViewHolderForAdapterPosition(position)?.itemView

    private fun tap(position: Int, id: Int) = row(position)!!.findViewById<View>(id).performClick()

    @Test
    fun choosePackSavesTheRowsAndOpensPacksOnlyWhenAllHaveNamesAndGenders() {
        // The second player has an empty name and gender 3, meaning not chosen.
        open(Player(0, "Иван", 0, 0), Player(0, "", 3, 0))
        val refused = "Необходить заполнить все имена и выбрать пол)"
        screen.click(R.id.choosePackCardView)
        assertEquals(refused, toast())
        assertNull(screen.started())

        row(1)!!.findViewById<EditText>(R.id.nameEditText).setText("Ольга")
        screen.click(R.id.choosePackCardView)
        // Still refused because gender is 3, yet the click saves the typed name.
        assertNull(screen.started())
        waitFor("the typed name is saved") { storedPlayers() == listOf("Иван 0 0", "Ольга 3 0") }

        // The list may be rebound after the save, so wait until row 1 has a holder again before
        // tapping in it.
        waitFor("the rows are shown again") { row(1) != null }
        tap(1, R.id.womanImageView)
        // Two taps on row 0: the last wins, so Иван stays 0.
        tap(0, R.id.womanImageView)
        tap(0, R.id.manImageView)
        screen.click(R.id.choosePackCardView)
        assertEquals(CategoriesActivity::class.java.name, screen.started()!!.component!!.className)
        waitFor("names and genders are saved") { storedPlayers() == listOf("Иван 0 0", "Ольга 1 0") }
    }

    @Test
    fun deleteKeepsTheFirstRowAndTwoPlayersElseRemovesTheTappedOne() {
        open(Player(0, "Иван", 0, 0), Player(0, "Мария", 1, 0), Player(0, "Пётр", 0, 0))
        tap(0, R.id.deleteImageView)
        assertEquals("Невозможно удалить первого игрока", toast())

        // Deleting row 1 of three removes Мария, and the others keep their order.
        tap(1, R.id.deleteImageView)
        waitFor("the tapped player is removed") { storedPlayers() == listOf("Иван 0 0", "Пётр 0 0") }

        waitFor("two rows are shown") { rows().adapter?.itemCount == 2 && row(1) != null }
        tap(1, R.id.deleteImageView)
        assertEquals("Должно быть минимум 2 игрока", toast())
        // Gives any late delete time to land before checking that nothing was removed.
        idle(1000)
        assertEquals(listOf("Иван 0 0", "Пётр 0 0"), storedPlayers())
    }

    @Test
    fun aRowBoundAgainToAnotherPlayerTypesIntoThatPlayerOnly() {
        open(Player(0, "Иван", 0, 0), Player(0, "Мария", 1, 0))
        val adapter = rows().adapter as PlayerAdapter
        val reused = adapter.onCreateViewHolder(rows(), 0)
        adapter.onBindViewHolder(reused, 0)
        // The same holder is bound to position 0 and then 1, as when a row is recycled; typing
        // must change only the player now bound.
        adapter.onBindViewHolder(reused, 1)
        reused.nameEditText.setText("Ольга")
        assertEquals(listOf("Иван", "Ольга"), adapter.playerList.map { it.name })
    }

    @Test
    fun addAppendsARowWithNoNameAndNoGender() {
        open(Player(0, "Иван", 0, 0), Player(0, "Мария", 1, 0))
        screen.click(R.id.addPlayerCardView)
        waitFor("a new row is stored and shown") { storedPlayers().size == 3 && row(2) != null }
        // The new row has an empty name, gender 3 and 0 points, so it reads as a leading space,
        // then 3 and 0.
        assertEquals(listOf("Иван 0 0", "Мария 1 0", " 3 0"), storedPlayers())
        assertEquals("", row(2)!!.findViewById<EditText>(R.id.nameEditText).text.toString())
    }
}
