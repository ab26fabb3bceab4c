/*
 * Tests that AssetLoader reads the test assets by name, both as text and as bytes.
 */
package com.su.engine

import android.app.Activity
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AssetLoaderTest {

    @Test
    fun readsTheGameAssetsAsTextOrBytes() {
        // The test gives AssetLoader its activity through this static field, so it is set before
        // any load.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals("Hello from the game assets.\nLevel 1\n", AssetLoader.LoadData("greeting.txt"))
        assertArrayEquals(File("src/test/assets/data.bin").readBytes(), AssetLoader.LoadBytes("data.bin"))
        // A missing asset gives different results for each form: empty text, but null bytes.
        assertEquals("", AssetLoader.LoadData("missing.txt"))
        assertNull(AssetLoader.LoadBytes("missing.txt"))
    }
}
