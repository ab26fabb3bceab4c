/*
 * Posts the game's third-party account to the game-center server to log in, bind, unbind or
 * verify, and passes the answer to the game's listeners. init reads the server address and the
 * Play Games switch from the manifest meta-data, so it must run before any account call. Each
 * public call hands its form to send, which posts it on the IO pool and reports back on the main
 * thread. A successful login keeps its user ID for later calls that pass none.
 */
package com.elvator.gamecenter

import android.app.Activity
import com.elvator.gamecenter.domain.ErrorCode
import com.elvator.gamecenter.thrid.ThirdGoogle
import com.elvator.gamecenter.utils.ElvaTorUtil
import com.elvator.gamecenter.utils.Logger
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class GameCenterSDK {

    /** The game adds its listener here; every account call reports to each of them on the main thread. */
    val elvaTorListeners = ArrayList<ElvaTorListener>()

    private var serverUrl: String? = null
    private var openPGS = false

    /** The game user that the last login gave; bind, unbind and verify act for this user. */
    private var userId: String? = null

    companion object {
        private var instance: GameCenterSDK? = null

        @Synchronized
        fun getInstance(): GameCenterSDK {
            if (instance == null) {
                instance = GameCenterSDK()
            }
            return instance as GameCenterSDK
        }
    }

    fun init(activity: Activity) {
        serverUrl = ElvaTorUtil.readMetaDataFromApplication(activity, "com.elvator.sdk.SERVER_URL")
        // The result is true only for the text "true" in any letter case; missing meta-data gives
        // null, which turns into false.
        openPGS = ElvaTorUtil.readMetaDataFromApplication(activity, "com.elvator.sdk.OPEN_PGS").toBoolean()
        ThirdGoogle.getInstance().init(activity)
    }

    fun isOpenPGS(): Boolean = openPGS

    /**
     * Only login changes the kept user ID, and it does so before notifying, so a listener that
     * binds at once acts for the new user.
     */
    fun switchAccount(token: String?, openId: String?, name: String?, userId: String?, thirdType: Int, email: String?, extra: String?) =
        send("login", token, openId, name, userId, thirdType, email, extra, { l, id -> this.userId = id; l.loginSuccess(id) }, ElvaTorListener::loginFailed)

    fun bind(token: String?, openId: String?, name: String?, userId: String?, thirdType: Int, email: String?, extra: String?) =
        send("bind", token, openId, name, userId, thirdType, email, extra, ElvaTorListener::bindSuccess, ElvaTorListener::bindFailed)

    fun unBind(token: String?, openId: String?, name: String?, userId: String?, thirdType: Int, email: String?, extra: String?) =
        send("unbind", token, openId, name, userId, thirdType, email, extra, ElvaTorListener::unBindSuccess, ElvaTorListener::unBindFailed)

    fun authAccount(token: String?, openId: String?, name: String?, userId: String?, thirdType: Int, email: String?, extra: String?) =
        send("verify", token, openId, name, userId, thirdType, email, extra, ElvaTorListener::verifySuccess, ElvaTorListener::verifyFailed)

    /**
     * Posts the third-party account to the game-center server off the main thread, for the given
     * user or else the current one, and reports the server's answer to every listener on the main thread.
     */
    private fun send(
        path: String, token: String?, openId: String?, name: String?, userId: String?, thirdType: Int, email: String?, extra: String?,
        success: (ElvaTorListener, String?) -> Unit, failed: (ElvaTorListener, Int, String?) -> Unit
    ) {
        // Null values are sent as empty text, and every value is URL-encoded: thirdType 2 with a
        // null email gives "type=2" and "email=". An empty or null userId is replaced by the
        // logged-in user's ID.
        val form = mapOf(
            "token" to token, "openId" to openId, "name" to name, "type" to thirdType.toString(),
            "userId" to (if (userId.isNullOrEmpty()) this.userId else userId), "email" to email, "extra" to extra
        ).entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value ?: "", "UTF-8")}" }
        // Each call runs in its own scope, so calls can overlap, and their answers arrive in the
        // order the server replies.
        CoroutineScope(Dispatchers.IO).launch {
            val answer = try {
                // path is appended directly, so the server URL must end with "/". Before init the
                // URL is null, the result has no protocol, and the exception is caught below like
                // a network error.
                val connection = URL(serverUrl + path).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { it.write(form.toByteArray()) }
                // HttpURLConnection throws on an HTTP error status, and this line throws when the
                // body is not a JSON object; both cases end as NETWORK_ERROR.
                JsonParser.parseString(connection.inputStream.bufferedReader().use { it.readText() }).asJsonObject
            } catch (e: Exception) {
                Logger.d("game center $path failed: $e")
                null
            }
            withContext(Dispatchers.Main) {
                synchronized(elvaTorListeners) {
                    for (listener in elvaTorListeners) {
                        when {
                            answer == null -> failed(listener, ErrorCode.Server.NETWORK_ERROR.code, ErrorCode.Server.NETWORK_ERROR.msg)
                            // Code 0 means success, and the server's userId goes to the success
                            // callback, or null when the answer has none. Any other code goes to
                            // the failure callback with the server's code and msg.
                            answer["code"].asInt == 0 -> success(listener, answer["userId"]?.asString)
                            else -> failed(listener, answer["code"].asInt, answer["msg"]?.asString)
                        }
                    }
                }
            }
        }
    }
}
