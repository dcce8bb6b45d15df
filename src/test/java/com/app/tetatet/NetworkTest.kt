/*
 * Checks NetworkHandler's failure paths from a SchoolDaysActivity. No connection or a non-2xx
 * status opens ErrorActivity. Requests with an unknown id or name get answers that reach no
 * callback and open nothing.
 */
package com.app.tetatet

import com.app.tetatet.Activities.Error.ErrorActivity
import com.app.tetatet.Services.Handlers.NetworkHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import stubs.GameServer

class NetworkTest : AppRunner() {
    private val screen by lazy { start(SchoolDaysActivity::class.java) }

    private fun opensErrorScreen() = waitFor("ErrorActivity opens") {
        screen.started()?.component?.className == ErrorActivity::class.java.name
    }

    @Test
    fun anUnreachableServerOpensTheErrorScreen() {
        // A server that was started and then closed leaves a URL that refuses connections.
        val gone = GameServer().apply { close() }
        System.setProperty("tetatet.base_url", gone.url)
        NetworkHandler(screen).getPacks("user-1") { throw AssertionError("no answer was expected") }
        opensErrorScreen()
    }

    @Test
    fun aNon2xxAnswerOpensTheErrorScreenWithAToast() {
        System.setProperty("tetatet.base_url", server.url + "nowhere/")
        NetworkHandler(screen).getHardTimePack("user-1") { throw AssertionError("no answer was expected") }
        opensErrorScreen()
        assertEquals("упс", toast())
    }

    @Test
    fun answersWithARefusedCodeReachNoCaller() {
        val handler = NetworkHandler(screen)
        val answers = mutableListOf<String?>()
        handler.getPackToBuy("999") { answers += "pack 999" }
        handler.getRules("нет такого") { answers += "rules of nothing" }
        handler.getPackToBuy("3") { answers += it.pack!!.name }
        handler.getRules("HARD TIME") { answers += it.rules!!.take(5) }
        waitFor("the accepted answers arrive") { answers.size == 2 }
        // Extra real and looper time, so a refused answer that arrived late would still be
        // counted.
        Thread.sleep(300)
        idle(300)
        // Only the two known requests answered; the rules text starts with Игрок.
        assertEquals(setOf("CLOWN TOWN", "Игрок"), answers.toSet())
        assertNull(screen.started())
    }
}
