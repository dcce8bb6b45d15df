/*
 * Base for the Robolectric tests. Before each test it reopens the database, clears owned billing
 * products and points every client built during the test at a fresh GameServer through
 * tetatet.base_url. Room writes and network answers finish on other threads, so waitFor and settle
 * both sleep in real time and advance the main looper.
 */
package com.app.tetatet

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.android.billingclient.api.OwnedSkus
import com.app.tetatet.data.Players.Player
import com.app.tetatet.data.TetatetDatabase
import com.app.tetatet.data.User.User
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.GameServer
import java.time.Duration
import kotlin.concurrent.thread

/** Each test gets a new database, unpaid billing and its own game-server stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppRunner {
    lateinit var server: GameServer
    val database get() = TetatetDatabase.getDatabase(RuntimeEnvironment.getApplication())

    @Before
    fun startServer() {
        // Reaches the private INSTANCE by reflection, closes the previous test's database and
        // clears the field, so getDatabase builds a new one for this test.
        TetatetDatabase::class.java.getDeclaredField("INSTANCE").apply {
            isAccessible = true
            (get(null) as TetatetDatabase?)?.close()
            set(null, null)
        }
        // Opened here for this test's application: screens' view models may be handed an earlier one.
        database
        // With nothing owned, every pack for sale starts locked.
        OwnedSkus.owned.clear()
        server = GameServer()
        // Set once the server is up; a test may overwrite it, and the next startServer sets it
        // again.
        System.setProperty("tetatet.base_url", server.url)
    }

    @After
    fun stopServer() = server.close()

    /** Runs the main looper, its clock too, until the condition holds (10 s at most). */
    fun waitFor(what: String, condition: () -> Boolean) {
        // The condition is checked once before any waiting, so one that already holds costs
        // nothing; otherwise polls every 10 ms.
        val end = System.currentTimeMillis() + 10_000
        var met = condition()
        while (!met && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle(10)
            met = condition()
        }
        assertTrue(what, met)
    }

    fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Lets [millis] pass on the main looper's clock and in real time alike, for work on other threads. */
    fun settle(millis: Long) = repeat((millis / 10).toInt()) {
        // Integer division: settle(15) runs one 10 ms step and settle(5) none.
        Thread.sleep(10)
        idle(10)
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Activity.click(id: Int) = assertTrue(findViewById<android.view.View>(id).performClick())

    fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Writes on a worker thread and joins it, because Room refuses queries on the main thread. The
     * user row goes first, then the players in argument order, so their ids ascend in that order.
     */
    fun store(userId: String, vararg players: Player) = thread {
        database.userDao().addUser(User(0, userId))
        players.forEach { database.playerDao().addPlayer(it) }
    }.join()

    /** The rows that [sql] selects, each as its columns joined by spaces. */
    fun stored(sql: String): List<String> = database.openHelper.readableDatabase.query(sql).use { cursor ->
        generateSequence { if (cursor.moveToNext()) (0 until cursor.columnCount).joinToString(" ") { cursor.getString(it) } else null }.toList()
    }

    /** The stored players as "name gender points", in the order they were added. */
    fun storedPlayers() = stored("SELECT name, gender, hardTimePoints FROM player_table ORDER BY id")
}
