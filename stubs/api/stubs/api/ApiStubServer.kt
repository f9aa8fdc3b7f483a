/*
 * Each request under /api/ goes to route, which matches the method and the path segments; login
 * decodes the url-encoded form, checks it against accounts and stores a random UUID token in
 * tokens. The user and count endpoints look the caller up there through withUser. The listen
 * endpoint records a listen without a token too, with a null user id. An exception in any handler
 * becomes a 500 with its text, and every login states expiresIn 3600.
 */
package stubs.api

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the site's API server, which can't be had here. It serves only the endpoints that
 * the app's NetworkApi calls, on this machine's loopback address, with real state: the accounts it
 * is started with, a token per login, each user's unread count and the podcast listens it is told
 * of. A missing or unknown token gets 401.
 */
class ApiStubServer(port: Int = 0) {
    class Account(
        val email: String,
        val password: String,
        val id: Int,
        val username: String,
        val displayName: String,
        val isAdmin: Boolean = false,
        @Volatile var unread: Int = 0,
    )

    data class Listen(val parentSlug: String, val podcastId: Int, val userId: Int?)

    private val accounts = CopyOnWriteArrayList<Account>()
    private val tokens = ConcurrentHashMap<String, Account>()
    val listens = CopyOnWriteArrayList<Listen>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val baseUrl get() = "http://${server.address.hostString}:${server.address.port}/api/"

    fun addAccount(account: Account) = apply { accounts += account }

    fun start() = apply {
        server.createContext("/api/") { exchange ->
            try {
                route(exchange)
            } catch (e: Exception) {
                exchange.reply(500, e.toString())
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/api/").trimEnd('/').split("/")
        val method = exchange.requestMethod
        when {
            method == "POST" && path == listOf("login") -> login(exchange)
            method == "GET" && path == listOf("user") ->
                withUser(exchange) { exchange.reply(200, """{"id":${it.id},"isAdmin":${it.isAdmin}}""", "application/json") }
            method == "GET" && path == listOf("notifications", "count") ->
                withUser(exchange) { exchange.reply(200, it.unread.toString()) }
            method == "POST" && path.size == 4 && path[0] == "podcasts" && path[3] == "listen" -> {
                val podcastId = path[2].toIntOrNull() ?: return exchange.reply(404, "no such episode")
                val header = exchange.requestHeaders.getFirst("Authorization")
                val user = header?.let { tokens[it.removePrefix("Bearer ")] ?: return exchange.reply(401, "bad token") }
                listens += Listen(path[1], podcastId, user?.id)
                exchange.reply(200, "recorded")
            }
            else -> exchange.reply(404, "not found")
        }
    }

    private fun login(exchange: HttpExchange) {
        val form = exchange.requestBody.readBytes().decodeToString().split("&").filter { "=" in it }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
        val account = accounts.firstOrNull { it.email == form["email"] && it.password == form["password"] }
            ?: return exchange.reply(401, "wrong email or password")
        val token = UUID.randomUUID().toString()
        tokens[token] = account
        exchange.reply(
            200,
            """{"token":"$token","expiresIn":3600,"user":{"id":${account.id},"username":"${account.username}",""" +
                """"displayName":"${account.displayName}","avatarLink":null,""" +
                """"profileLink":"https://news-site.example/user/${account.id}","token":null}}""",
            "application/json"
        )
    }

    private fun withUser(exchange: HttpExchange, reply: (Account) -> Unit) {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        token?.let { tokens[it] }?.let(reply) ?: exchange.reply(401, "missing or unknown token")
    }

    private fun HttpExchange.reply(code: Int, body: String, type: String = "text/plain") {
        val bytes = body.toByteArray()
        responseHeaders.add("Content-Type", type)
        sendResponseHeaders(code, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }
}
