/*
 * Tests GoogleOneTapClient against the SignInClient stub. The credential that stub builds carries
 * no expiry of its own, so validity depends on the exp in the ID token's payload. The One Tap
 * screen starts through an IntentSender and is found by lastIntentSenderRequest. @Before
 * initializes with code 88 and checks that initialize answered true.
 */
package jp.valdefen.cup

import android.app.Activity
import android.content.Intent
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import jp.valdefen.cup.google.GoogleOneTapClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoogleOneTapClientTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val client = GoogleOneTapClient()
    private val answers = Answers()

    /** An ID token whose payload's base64url text holds '-' and '_'. */
    private fun idToken(expInSeconds: Long): String {
        val payload = """{"sub":"~~~??","exp":${System.currentTimeMillis() / 1000 + expInSeconds}}"""
        // The payload is unpadded URL-safe base64, and exp is now plus expInSeconds. For example,
        // 290 gives a token that expires in 290 s.
        return "e30." + Base64.encodeToString(payload.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + ".sig"
    }

    private fun credential(expInSeconds: Long = 3600) = Intent().putExtra("id", "o-1")
        .putExtra("displayName", "Taro").putExtra("photoUrl", "https://p/t.png").putExtra("idToken", idToken(expInSeconds))

    /** Logs in from the activity, plays the One Tap screen and answers what onLogin got. */
    private fun login(result: Intent?): Any {
        client.login(activity, answers)
        val screen = Answers.until { shadowOf(activity).lastIntentSenderRequest }
        // 88 is the request code passed to initialize in @Before.
        assertEquals(88, screen.requestCode)
        client.onActivityResult(screen.requestCode, Activity.RESULT_OK, result)
        return answers.next()
    }

    @Before
    fun initialize() {
        client.initialize(activity, "server-id", 88, answers)
        assertEquals(true, answers.next())
    }

    @Test
    fun loginFromActivityKeepsTheCredential() {
        assertEquals(true, login(credential()))
    }

    @Test
    fun loginThroughFragmentGetsTheResultAndRemovesIt() {
        client.login(activity, answers, true)
        val screen = Answers.until { shadowOf(activity).lastIntentSenderRequest }
        // The result is handed to the activity under the request code that the screen was started
        // with.
        shadowOf(activity).callOnActivityResult(screen.requestCode, Activity.RESULT_OK, credential())
        assertEquals(true, answers.next())
        assertNull(activity.supportFragmentManager.findFragmentByTag("CupGoogleOneTapClient"))
    }

    @Test
    fun failedLoginsAnswerFalse() {
        assertEquals(false, login(null))
        // An empty server client id makes the stub's beginSignIn fail, so the next login answers
        // false. The initialize answer is dropped without being checked.
        client.initialize(activity, "", 88, answers)
        answers.next()
        client.login(activity, answers)
        assertEquals(false, answers.next())
    }

    @Test
    fun isLoginWhileTheTokenIsMoreThan300sFromExpiry() {
        login(credential())
        client.isLogin(answers)
        assertEquals(true, answers.next())
        // A token 290 s from expiry is inside the 300 s margin, so isLogin answers false, while
        // the 3600 s token above answered true.
        login(credential(expInSeconds = 290))
        client.isLogin(answers)
        assertEquals(false, answers.next())
    }

    @Test
    fun accessTokenIsTheIdTokenWhileValid() {
        val result = credential()
        login(result)
        client.getAccessToken(answers)
        assertEquals(result.getStringExtra("idToken"), answers.next())
        // An exp equal to now is already expired, so the token answer is empty.
        login(credential(expInSeconds = 0))
        client.getAccessToken(answers)
        assertEquals("", answers.next())
    }

    @Test
    fun profileComesFromTheCredential() {
        login(credential())
        client.getProfile(answers)
        assertEquals(listOf("o-1", "Taro", "https://p/t.png"), answers.next())
    }

    @Test
    fun logoutDropsTheCredential() {
        login(credential())
        // Here logout's answer comes right after the call, ahead of the later checks.
        client.logout(answers)
        assertEquals(true, answers.next())
        client.isLogin(answers)
        assertEquals(false, answers.next())
        client.getAccessToken(answers)
        assertEquals("", answers.next())
        client.getProfile(answers)
        assertEquals(listOf("", "", ""), answers.next())
    }
}
