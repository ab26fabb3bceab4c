/*
 * Tests ThirdGoogle's login entry point end to end through Game, against the local game-center
 * server. Each case calls a login type by its number and checks the first listener callback. Going
 * by the assertions, type 3 logs in with the chosen account, 1 binds, 2 unbinds, 4 verifies, 5
 * logs in again without a picker choice, and 7 logs in through Play Games.
 */
package com.elvator.gamecenter.thrid

import android.accounts.AccountManager
import com.google.android.gms.common.ConnectionResult
import example.Game
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ShadowGoogleApiAvailability

// The server keeps its accounts for the whole run, so each test signs in with accounts of its own.
@RunWith(RobolectricTestRunner::class)
class ThirdGoogleTest {

    /**
     * status is a static field, so one test's setting would carry into the tests after it. The
     * last test here sets it to SERVICE_MISSING.
     */
    @After
    fun playServicesBack() {
        ShadowGoogleApiAvailability.status = ConnectionResult.SUCCESS
    }

    @Test
    fun switchAccountLogsInTheUserOfTheChosenAccount() {
        val game = Game("switch.a@gmail.com", "switch.b@gmail.com")
        val first = game.login(3, "switch.a@gmail.com")
        // Game records each callback as its method name followed by its argument list, so this
        // pattern matches loginSuccess with a numeric user ID.
        assertTrue(first, first.matches(Regex("loginSuccess\\[\\d+]")))
        assertEquals(first, game.login(3, "switch.a@gmail.com"))
        assertNotEquals(first, game.login(3, "switch.b@gmail.com"))
    }

    @Test
    fun bindTakesAnAccountThatNoUserHas() {
        val game = Game("bind.a@gmail.com", "bind.b@gmail.com")
        val user = game.login(3, "bind.a@gmail.com").removePrefix("loginSuccess")
        assertEquals("bindSuccess$user", game.login(1, "bind.b@gmail.com"))
        // The first bind makes the server record an owner for the account, so a second bind of the
        // same account gets code 1001.
        assertEquals("bindFailed[1001, account is bound to a user already]", game.login(1, "bind.b@gmail.com"))
    }

    @Test
    fun verifyAcceptsOnlyAnAccountOfTheCurrentUser() {
        val game = Game("verify.a@gmail.com", "verify.b@gmail.com")
        val user = game.login(3, "verify.a@gmail.com").removePrefix("loginSuccess")
        assertEquals("verifySuccess$user", game.login(4, "verify.a@gmail.com"))
        // The account verify.b was never bound, so its owner is null and does not match the
        // current user, which gives code 1002.
        assertEquals("verifyFailed[1002, account is not bound to this user]", game.login(4, "verify.b@gmail.com"))
    }

    @Test
    fun unbindFreesABoundAccountOnce() {
        val game = Game("unbind.a@gmail.com", "unbind.b@gmail.com")
        val user = game.login(3, "unbind.a@gmail.com").removePrefix("loginSuccess")
        game.login(1, "unbind.b@gmail.com")
        assertEquals("unBindSuccess$user", game.login(2, "unbind.b@gmail.com"))
        // After the unbind the account has no owner, so the second unbind fails the owner check
        // with 1002.
        assertEquals("unBindFailed[1002, account is not bound to this user]", game.login(2, "unbind.b@gmail.com"))
    }

    @Test
    fun savedTokenSwitchesWithoutThePickerWithPlayGamesOffAndOn() {
        val game = Game("saved.a@gmail.com")
        val login = game.login(3)
        // With every device account removed, a successful login(5) shows it does not go through
        // the picker, because the picker would fail with no account.
        shadowOf(AccountManager.get(game.activity)).removeAllAccounts()
        assertEquals(login, game.login(5))
        game.openPGS(true)
        assertEquals(login, game.login(5))
    }

    @Test
    fun playGamesLoginLogsInThroughTheGameCenter() {
        val game = Game("gpg.a@gmail.com")
        val login = game.login(7)
        assertTrue(login, login.startsWith("loginSuccess"))
        assertEquals(login, game.login(3))
    }

    @Test
    fun noGoogleAccountOrNoPlayServicesReachTheFailureCallbacks() {
        val game = Game()
        assertEquals("loginFailed[12501, No Google account on the device]", game.login(3))
        assertEquals("verifyFailed[12501, No Google account on the device]", game.login(4))
        ShadowGoogleApiAvailability.status = ConnectionResult.SERVICE_MISSING
        // The device has no accounts in either case, so getting 10001 instead of the no-account
        // message shows that the Play services check answers first.
        assertEquals("bindFailed[10001, Google Play services are not available]", game.login(1))
    }
}
