package example

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.os.Looper
import com.elvator.gamecenter.ElvaTorListener
import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.thrid.ThirdGoogle
import com.elvator.gamecenter.utils.ElvaTorUtil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.GameCenterServer
import stubs.GoogleAccountProvider
import java.lang.reflect.Proxy
import java.util.Collections

/**
 * The game's part, as a game on a device would play it: its activity, the device's Google accounts,
 * the game-center server at the address of the game's manifest, and a listener that records each callback.
 */
class Game(vararg googleAccounts: String) {
    val events: MutableList<String> = Collections.synchronizedList(ArrayList())
    val activity: Activity

    init {
        GoogleAccountProvider.install()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        GameCenterServer.start(ElvaTorUtil.readMetaDataFromApplication(activity, "com.elvator.sdk.SERVER_URL")!!)
        for (name in googleAccounts) shadowOf(AccountManager.get(activity)).addAccount(Account(name, "com.google"))
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ElvaTorListener::class.java)) { _, method, args ->
            events += method.name + args.orEmpty().toList()
            println("  ${events.last()}")
        } as ElvaTorListener
        GameCenterSDK.getInstance().elvaTorListeners.apply { clear(); add(listener) }
        GameCenterSDK.getInstance().init(activity)
    }

    /** Turns Play Games on or off in the game's manifest settings, and starts the SDK again. */
    fun openPGS(on: Boolean) {
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
            .applicationInfo!!.metaData.putString("com.elvator.sdk.OPEN_PGS", on.toString())
        println("Play Games on: $on")
        GameCenterSDK.getInstance().init(activity)
    }

    /** The player taps [account] in the picker (if one shows) for login([type]); returns the first callback it brings. */
    fun login(type: Int, account: String? = null): String {
        GoogleAccountProvider.pick = account
        val before = events.size
        println("login($type)" + (account?.let { " with $it" } ?: ""))
        ThirdGoogle.getInstance().login(type)
        repeat(1000) {
            if (events.size > before) return events[before]
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return "no callback"
    }
}
