/*
 * Tests GoogleClient against the GoogleSignIn stub, whose account is a static field and so
 * outlives a single test. @Before therefore initializes with code 77 and logs out. Screens are
 * played either by handing the result straight to client.onActivityResult or, for the fragment
 * route, by Robolectric's receiveResult. Every answer is read in call order from one Answers, so
 * each call's answer must be consumed.
 */
package jp.valdefen.cup

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import jp.valdefen.cup.google.GoogleClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoogleClientTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val client = GoogleClient()
    private val answers = Answers()

    /**
     * Expiry is in seconds since the epoch, one hour ahead by default. expiresAt = 1 lies in the
     * past, so the stub counts that account as expired.
     */
    private fun account(expiresAt: Long = System.currentTimeMillis() / 1000 + 3600) = Intent()
        .putExtra("id", "g-1").putExtra("displayName", "Hanako").putExtra("photoUrl", "https://p/h.png")
        .putExtra("idToken", "id-token-1").putExtra("expiresAt", expiresAt)

    /** Logs in from the activity, plays the sign-in screen and answers what onLogin got. */
    private fun login(result: Intent?): Any {
        client.login(activity, answers)
        val screen = Answers.until { shadowOf(activity).nextStartedActivityForResult }
        // 77 is the request code that @Before passed to initialize.
        assertEquals(77, screen.requestCode)
        client.onActivityResult(screen.requestCode, Activity.RESULT_OK, result)
        return answers.next()
    }

    @Before
    fun signedOut() {
        client.initialize(activity, "server-id", 77, answers)
        answers.next()
        client.logout(answers)
        answers.next()
    }

    @Test
    fun initializeAnswersTrueAndSetsRequestCode() {
        client.initialize(activity, "server-id", 1234, answers)
        assertEquals(true, answers.next())
        // REQUEST_CODE is read from the class, not from the instance, and holds the code of the
        // latest initialize.
        assertEquals(1234, GoogleClient.REQUEST_CODE)
    }

    @Test
    fun loginFromActivityKeepsAccountAndNextLoginIsSilent() {
        assertEquals(true, login(account()))
        // With an account kept, a second login answers true and starts no screen.
        client.login(activity, answers)
        assertEquals(true, answers.next())
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun loginThroughFragmentRemovesItAfterResult() {
        // This runs twice, so the tag must be free again after the first fragment is removed.
        repeat(2) {
            client.login(activity, answers, true)
            val screen = Answers.until { shadowOf(activity).nextStartedActivityForResult }
            shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, account())
            assertEquals(true, answers.next())
            assertNull(activity.supportFragmentManager.findFragmentByTag("CupGoogleClient"))
            client.logout(answers)
            answers.next()
        }
    }

    @Test
    fun failedLoginsAnswerFalseAndOtherRequestCodesAreIgnored() {
        assertEquals(false, login(null))
        // 78 is not the request code, so this account is ignored and the token stays empty.
        client.onActivityResult(78, Activity.RESULT_OK, account())
        client.getAccessToken(answers)
        assertEquals("", answers.next())
        val plain = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A plain Activity holds no fragments, so the fragment route answers false.
        client.login(plain, answers, true)
        assertEquals(false, answers.next())
    }

    @Test
    fun isLoginFollowsSignInAndLogout() {
        login(account())
        client.isLogin(answers)
        assertEquals(true, answers.next())
        client.logout(answers)
        answers.next()
        client.isLogin(answers)
        assertEquals(false, answers.next())
    }

    @Test
    fun accessTokenIsTheIdTokenOfAnAccountThatHasNotExpired() {
        client.getAccessToken(answers)
        assertEquals("", answers.next())
        login(account(expiresAt = 1))
        client.getAccessToken(answers)
        assertEquals("", answers.next())
        login(account())
        client.getAccessToken(answers)
        assertEquals("id-token-1", answers.next())
    }

    @Test
    fun profileHoldsTheAccountOrEmptyFields() {
        client.getProfile(answers)
        assertEquals(listOf("", "", ""), answers.next())
        login(account())
        client.getProfile(answers)
        assertEquals(listOf("g-1", "Hanako", "https://p/h.png"), answers.next())
    }

    @Test
    fun logoutDropsTheAccountAtOnce() {
        login(account())
        client.logout(answers)
        // The token answer comes before logout's own answer, yet the token is already empty. The
        // account is dropped as soon as logout is called, and logout's answer follows later.
        client.getAccessToken(answers)
        assertEquals("", answers.next())
        assertEquals(true, answers.next())
        client.getProfile(answers)
        assertEquals(listOf("", "", ""), answers.next())
    }
}
