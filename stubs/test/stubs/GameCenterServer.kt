// Stand-in for the game's game-center server: small, in memory, on this machine. It keeps which
// third-party account is bound to which game user and answers the SDK's login, bind, unbind and verify.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.Base64

object GameCenterServer {
    private var server: HttpServer? = null
    private val owners = HashMap<String, String>()
    private var users = 0

    /** Serves at [url], the address the game's meta-data gives, unless it is served already. */
    @Synchronized
    fun start(url: String) {
        if (server != null) return
        val uri = URI(url)
        server = HttpServer.create(InetSocketAddress(uri.host, uri.port), 0).apply {
            createContext("/") { exchange ->
                val form = exchange.requestBody.readBytes().decodeToString().split("&")
                    .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
                val body = Gson().toJson(answer(exchange.requestURI.path.substringAfterLast("/"), form)).toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
    }

    @Synchronized
    private fun answer(call: String, form: Map<String, String>): Map<String, Any> {
        val account = try {
            // A Google ID token is a JWT: its middle part holds the account's subject.
            val payload = String(Base64.getUrlDecoder().decode(form["token"]!!.split(".")[1]))
            JsonParser.parseString(payload).asJsonObject["sub"].asString
        } catch (e: Exception) {
            return mapOf("code" to 1000, "msg" to "invalid token")
        }
        val key = form["type"] + ":" + account
        val user = form["userId"].orEmpty()
        val owner = owners[key]
        return when {
            call == "login" -> ok(owner ?: (++users).toString().also { owners[key] = it })
            call == "bind" && owner != null -> mapOf("code" to 1001, "msg" to "account is bound to a user already")
            call == "bind" && user.isEmpty() -> mapOf("code" to 1003, "msg" to "no user is logged in")
            call == "bind" -> ok(user).also { owners[key] = user }
            owner != user -> mapOf("code" to 1002, "msg" to "account is not bound to this user")
            call == "unbind" -> ok(user).also { owners.remove(key) }
            else -> ok(user)
        }
    }

    private fun ok(userId: String) = mapOf("code" to 0, "msg" to "ok", "userId" to userId)
}
