/*
 * Runs every SDK call once, the way a game would, and prints each result instead of asserting it.
 */
package example

import android.hardware.Sensor
import android.hardware.SensorManager
import android.provider.Settings
import com.star.sdk.data.bean.DeviceMsgBean
import com.star.sdk.data.utils.MConstant
import com.su.engine.AssetLoader
import com.unity3d.player.UnityPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorBuilder

/** The README's example: a game that makes every SDK call once and prints what it gets. */
@RunWith(RobolectricTestRunner::class)
class GameExample {
    @Test
    fun run() {
        val game = Game("player.one@gmail.com", "player.two@gmail.com")
        game.login(3, "player.one@gmail.com")
        game.login(1, "player.two@gmail.com")
        game.login(4, "player.two@gmail.com")
        game.login(2, "player.two@gmail.com")
        // This repeated unbind finds the account free already, so it reports unBindFailed with
        // 1002.
        game.login(2, "player.two@gmail.com")
        game.login(5)
        // With Play Games turned on, login(5) runs again, so the saved-token path is shown both
        // off and on.
        game.openPGS(true)
        game.login(5)
        game.login(7, "player.one@gmail.com")

        // The Android ID and the sensor are set before initInfo, so the printed device event
        // includes them.
        Settings.Secure.putString(game.activity.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        shadowOf(game.activity.getSystemService(SensorManager::class.java))
            .addSensor(SensorBuilder.newBuilder().setName("Accelerometer").setType(Sensor.TYPE_ACCELEROMETER).build())
        println("device: " + MConstant.gson.toJson(DeviceMsgBean().initInfo(game.activity)))

        // AssetLoader reads assets through this field, so it has to point at the game's activity
        // before any load.
        UnityPlayer.currentActivity = game.activity
        println("LoadData(greeting.txt): " + AssetLoader.LoadData("greeting.txt"))
        println("LoadBytes(data.bin): " + AssetLoader.LoadBytes("data.bin")?.joinToString(" ") { "%02x".format(it) })
        println("LoadData(missing.txt): \"" + AssetLoader.LoadData("missing.txt") + "\", LoadBytes: " + AssetLoader.LoadBytes("missing.txt"))
    }
}
