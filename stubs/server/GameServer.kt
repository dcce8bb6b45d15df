/*
 * Stand-in for the game's server (Constants.BASE_URL), which can't be had: every endpoint of
 * TetatetApi on the JDK's own HTTP server, on loopback, with its data in server-data.json beside
 * this file and the pictures of the packs and body parts, as PNG, in images/ beside it. It keeps, in
 * memory, the users, what each user has had of each pack, and the mails.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class GameServer : AutoCloseable {
    private val data = Gson().fromJson(
        GameServer::class.java.getResourceAsStream("/server-data.json")!!.reader(), JsonObject::class.java
    )
    private val packs = data.getAsJsonArray("packs").map { it.asJsonObject }
    private val questions = data.getAsJsonArray("questions").map { it.asJsonObject }

    val users = mutableSetOf<String>()
    /** user id to the ids of the questions that user has had. */
    val had = mutableMapOf<String, MutableSet<String>>()
    val mails = mutableListOf<Map<String, String>>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange -> try { answer(exchange) } finally { exchange.close() } }
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}/"

    init {
        // The data names each picture; the answers give its full address here.
        (packs + data.getAsJsonArray("images").map { it.asJsonObject }).forEach {
            it.addProperty("image", url + "images/" + it["image"].asString)
        }
    }

    private fun answer(exchange: HttpExchange) {
        if (exchange.requestURI.path.startsWith("/images/")) return picture(exchange)
        val form = exchange.requestBody.reader().readText().split("&").filter { it.isNotEmpty() }.associate {
            val (key, value) = (it.split("=", limit = 2) + "").map { part -> URLDecoder.decode(part, "UTF-8") }
            key to value
        }
        val body = synchronized(this) { route(exchange.requestURI.path, form) }
        send(exchange, "application/json; charset=utf-8", body?.toString()?.toByteArray())
    }

    private fun picture(exchange: HttpExchange) =
        send(exchange, "image/png", GameServer::class.java.getResourceAsStream(exchange.requestURI.path)?.readBytes())

    /** Answers with [bytes], or with an empty 404 when there are none. */
    private fun send(exchange: HttpExchange, type: String, bytes: ByteArray?) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
    }

    private fun route(path: String, form: Map<String, String>): JsonObject? {
        val user = form["user_id"].orEmpty()
        val category = form["category"].orEmpty()
        return when (path) {
            "/checkUser.php" -> {
                val known = !users.add(user)
                reply(if (known) 2 else 1, if (known) "Пользователь найден" else "Пользователь добавлен")
                    .apply { addProperty("user_id", user) }
            }
            "/getPacks.php" -> reply(1).apply {
                add("pack", JsonArray().apply {
                    packs.forEach { pack -> add(pack.deepCopy().apply { addProperty("size", questionsOf(pack["name"].asString).size) }) }
                })
            }
            "/getCertainPack.php", "/getCertainTrialPack.php" -> reply(1).apply { add("pack", left(user, category)) }
            "/addCheckedQuestion.php" -> {
                had.getOrPut(user) { mutableSetOf() } += form["question_id"].orEmpty()
                val rest = left(user, category)
                reply(1).apply { if (rest.size() > 0) add("pack", rest) }
            }
            "/restartPack.php" -> {
                had[user]?.removeAll(questionsOf(category).map { it["id"].asString })
                reply(1).apply { add("pack", left(user, category)) }
            }
            "/getRules.php" -> packNamed(category)?.let { reply(1).apply { add("rules", it["rules"]) } } ?: reply(0, "Нет такого пака")
            "/getHardTimePack.php" -> reply(1).apply {
                add("pack", data["words"])
                add("images", data["images"])
            }
            "/getPackToBuy.php" -> packs.find { it["id"].asString == form["pack_id"] }
                ?.let { reply(1).apply { add("pack", it) } } ?: reply(0, "Нет такого пака")
            "/sendMail.php" -> {
                mails += mapOf("user_id" to user, "userEmail" to form["userEmail"].orEmpty(), "message" to form["message"].orEmpty())
                reply(1, "Сообщение отправлено, спасибо!")
            }
            else -> null
        }
    }

    private fun reply(code: Int, message: String = "") = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
    }

    private fun packNamed(name: String) = packs.find { it["name"].asString == name }

    private fun questionsOf(category: String) = questions.filter { it["category"].asString == category }

    /** The questions of that pack that this user has not had yet. */
    private fun left(user: String, category: String): JsonArray = JsonArray().apply {
        questionsOf(category).filter { it["id"].asString !in had[user].orEmpty() }.forEach { add(it as JsonElement) }
    }

    override fun close() = server.stop(0)
}
