/*
 * Tests LineClient against the LINE SDK stub. Each test starts with LineAccount.current cleared,
 * then initializes with code 99 where it needs a built client. Screens are played by handing the
 * result to client.onActivityResult, or by receiveResult for the fragment route. A result Intent
 * carries the token, its expiry in seconds since the epoch, an optional refresh token and the
 * profile fields.
 */
package jp.valdefen.cup

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.linecorp.linesdk.LineAccount
import jp.valdefen.cup.line.LineClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LineClientTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val client = LineClient()
    private val answers = Answers()

    /**
     * There is no refreshToken by default, so an expired token from this account cannot be
     * refreshed.
     */
    private fun account(expiresAt: Long = System.currentTimeMillis() / 1000 + 3600) = Intent()
        .putExtra("accessToken", "line-token-1").putExtra("expiresAt", expiresAt).putExtra("displayName", "Jiro")
        .putExtra("userId", "U1").putExtra("pictureUrl", "https://p/j.png").putExtra("statusMessage", "hi")

    /** Logs in from the activity, plays the login screen and answers what onLogin got. */
    private fun login(result: Intent?): Any {
        client.login(activity, answers)
        val screen = Answers.until { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(99, screen.requestCode)
        client.onActivityResult(screen.requestCode, Activity.RESULT_OK, result)
        return answers.next()
    }

    private fun initialize(channelId: String): Any {
        client.initialize(activity, channelId, 99, answers)
        return answers.next()
    }

    @Before
    fun signedOut() {
        // LineAccount.current is set through the class, so it is shared by every client and every
        // test. Clearing it starts each test signed out.
        LineAccount.current = null
    }

    @Test
    fun initializeAnswersWhetherTheClientWasBuilt() {
        // An empty channel id answers false, and a non-empty one answers true.
        assertEquals(false, initialize(""))
        assertEquals(true, initialize("channel"))
    }

    @Test
    fun beforeInitializeEveryCallAnswersAtOnce() {
        client.login(activity, answers)
        client.isLogin(answers)
        client.getAccessToken(answers)
        client.getProfile(answers)
        client.logout(answers)
        // Without initialize, every call answers at once, in call order: login false, isLogin
        // false, an empty token, four empty profile fields, and logout true.
        assertEquals(listOf(false, false, "", listOf("", "", "", ""), true), List(5) { answers.next() })
    }

    @Test
    fun loginFromActivityThenAgainWithoutAScreen() {
        initialize("channel")
        assertEquals(true, login(account()))
        client.login(activity, answers)
        // The kept account lets the second login answer true without starting a screen.
        assertEquals(true, answers.next())
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun loginThroughFragmentRemovesItAfterResult() {
        initialize("channel")
        client.login(activity, answers, true)
        val screen = Answers.until { shadowOf(activity).nextStartedActivityForResult }
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, account())
        assertEquals(true, answers.next())
        assertNull(activity.supportFragmentManager.findFragmentByTag("CupLineClient"))
    }

    @Test
    fun expiredTokenIsRefreshedOrLoginFails() {
        initialize("channel")
        // A null result is a failed login and answers false.
        assertEquals(false, login(null))
        // expiresAt = 1 lies in the past and there is no refresh token, so the next token answer
        // is empty.
        login(account(expiresAt = 1))
        client.getAccessToken(answers)
        assertEquals("", answers.next())
        // This is the same expired account, now with a refresh token. The next login answers true,
        // and the token it then gives differs from line-token-1, so the token was replaced.
        login(account(expiresAt = 1).putExtra("refreshToken", "refresh-1"))
        client.login(activity, answers)
        assertEquals(true, answers.next())
        client.getAccessToken(answers)
        assertNotEquals("line-token-1", answers.next())
    }

    @Test
    fun isLoginWhileTheTokenVerifies() {
        initialize("channel")
        // Initialized but not signed in, isLogin answers false.
        client.isLogin(answers)
        assertEquals(false, answers.next())
        login(account())
        client.isLogin(answers)
        assertEquals(true, answers.next())
    }

    @Test
    fun accessTokenIsTheStoredToken() {
        initialize("channel")
        login(account())
        client.getAccessToken(answers)
        assertEquals("line-token-1", answers.next())
    }

    @Test
    fun profileComesFromTheLogin() {
        initialize("channel")
        login(account())
        client.getProfile(answers)
        assertEquals(listOf("Jiro", "U1", "https://p/j.png", "hi"), answers.next())
    }

    @Test
    fun logoutStopsTheTokenVerifying() {
        initialize("channel")
        login(account())
        client.logout(answers)
        assertEquals(true, answers.next())
        client.isLogin(answers)
        assertEquals(false, answers.next())
        client.getAccessToken(answers)
        assertEquals("", answers.next())
        client.getProfile(answers)
        assertEquals(listOf("", "", "", ""), answers.next())
    }
}
