package com.app.tetatet

import com.app.tetatet.Activities.Main.MainActivity
import com.app.tetatet.Activities.Players.PlayersActivity
import com.app.tetatet.Activities.Settings.SettingsActivity
import com.app.tetatet.Activities.Splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.GameServer

class StartTest : AppRunner() {
    private fun storedUserIds() = stored("SELECT user_id FROM user_table")

    @Test
    fun firstStartRegistersAndStoresTheUserThenALaterStartRechecksIt() {
        val splash = start(SplashActivity::class.java)
        assertEquals(MainActivity::class.java.name, splash.started()!!.component!!.className)
        waitFor("the splash finishes") { splash.isFinishing }
        val stored = storedUserIds()
        assertEquals(1, stored.size)
        // The server saw only the stored id, so the splash registered with that id and no other.
        assertEquals(setOf(stored[0]), server.users)

        // A later start against a server that has forgotten the id sends the stored one again.
        server.close()
        // A fresh GameServer has an empty users set and a new port, so the base URL property is
        // pointed at it before the next start.
        server = GameServer()
        System.setProperty("tetatet.base_url", server.url)
        val later = start(SplashActivity::class.java)
        waitFor("the later splash finishes") { later.isFinishing }
        assertEquals(setOf(stored[0]), server.users)
        // The local table is unchanged, so the known id was resent rather than replaced.
        assertEquals(stored, storedUserIds())
    }

    @Test
    fun mainScreenSeedsTheDefaultPlayersOnceAndOpensPlayersAndSettings() {
        val main = start(MainActivity::class.java)
        assertTrue(main.text(R.id.textView).startsWith("Эта игра была создана"))
        val seeded = listOf("Максим 0 0", "Анастасия 1 0", "Владислав 0 0", "Алёна 1 0")
        waitFor("four players are seeded") { storedPlayers() == seeded }
        // A second start plus 500 ms idle gives seeding another chance to run; the unchanged list
        // shows it ran once.
        start(MainActivity::class.java)
        idle(500)
        assertEquals(seeded, storedPlayers())

        main.click(R.id.startCardView)
        assertEquals(PlayersActivity::class.java.name, main.started()!!.component!!.className)
        main.click(R.id.settingsImageView)
        assertEquals(SettingsActivity::class.java.name, main.started()!!.component!!.className)
    }
}
