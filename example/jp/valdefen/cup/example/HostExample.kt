/*
 * Runs HostActivity under Robolectric and takes each client in turn through the same steps. For
 * each one it calls login, finds the sign-in screen that was started, returns the account Intent
 * as that screen's result and prints each answer. All calls share one Answers queue, so every step
 * must consume exactly one answer, or the later prints go out of step.
 */
package jp.valdefen.cup.example

import android.app.Activity
import android.content.Intent
import android.util.Base64
import jp.valdefen.cup.Answers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts HostActivity, signs in with each client, plays each sign-in screen's part and prints what
 * each call answers. Run it with: mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    private val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    private val answers = Answers()
    /**
     * Seconds since the epoch, one hour ahead. The same value is the expiresAt extra and the
     * token's exp.
     */
    private val inAnHour = System.currentTimeMillis() / 1000 + 3600
    /**
     * The token's first and last parts are fixed text. Only the middle part is built: unwrapped
     * URL-safe base64 of a payload whose exp is inAnHour. A client that reads exp therefore sees
     * the token as valid for about an hour.
     */
    private val idToken = "e30." + Base64.encodeToString("""{"exp":$inAnHour}""".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP) + ".sig"

    /** What a sign-in screen returns: the account, in the extras that the stand-ins read. */
    private val account = Intent().putExtra("id", "1234").putExtra("userId", "U1234")
        .putExtra("displayName", "Example User").putExtra("statusMessage", "Hello")
        .putExtra("photoUrl", "https://example.com/me.png").putExtra("pictureUrl", "https://example.com/me.png")
        .putExtra("idToken", idToken).putExtra("expiresAt", inAnHour)
        .putExtra("accessToken", "line-access-token").putExtra("refreshToken", "line-refresh-token")

    private fun show(what: String, call: (Answers) -> Unit) {
        call(answers)
        println("$what: ${answers.next()}")
    }

    private fun afterLogin(
        name: String, isLogin: (Answers) -> Unit, token: (Answers) -> Unit,
        profile: (Answers) -> Unit, logout: (Answers) -> Unit,
    ) {
        show("$name isLogin", isLogin)
        show("$name getAccessToken", token)
        show("$name getProfile", profile)
        show("$name logout", logout)
        // These two run after logout, so they print the signed-out answers.
        show("$name isLogin after logout", isLogin)
        show("$name getAccessToken after logout", token)
    }

    @Test
    fun signInWithEachClient() {
        // until keeps pumping the main looper while the lambda gives null, that is, until all
        // three initialize answers have come.
        Answers.until { if (host.initialized.get() == 3) true else null }

        host.google.login(host, answers)
        val googleScreen = Answers.until { shadowOf(host).nextStartedActivityForResult }
        shadowOf(host).receiveResult(googleScreen.intent, Activity.RESULT_OK, account)
        println("Google login from the activity: ${answers.next()}")
        afterLogin("Google", host.google::isLogin, host.google::getAccessToken, host.google::getProfile, host.google::logout)

        host.oneTap.login(host, answers, true)
        // One Tap starts its screen through an IntentSender, so it is found as an IntentSender
        // request, not as a started activity.
        val oneTapScreen = Answers.until { shadowOf(host).lastIntentSenderRequest }
        shadowOf(host).callOnActivityResult(oneTapScreen.requestCode, Activity.RESULT_OK, account)
        println("One Tap login through SnsLoginFragment: ${answers.next()}")
        afterLogin("One Tap", host.oneTap::isLogin, host.oneTap::getAccessToken, host.oneTap::getProfile, host.oneTap::logout)

        host.line.login(host, answers, true)
        // The One Tap screen was recorded as started too: wait for the one that names the LINE channel.
        val lineScreen = Answers.until { shadowOf(host).nextStartedActivityForResult?.takeIf { it.intent.hasExtra("channelId") } }
        shadowOf(host).receiveResult(lineScreen.intent, Activity.RESULT_OK, account)
        println("LINE login through SnsLoginFragment: ${answers.next()}")
        afterLogin("LINE", host.line::isLogin, host.line::getAccessToken, host.line::getProfile, host.line::logout)
    }
}
