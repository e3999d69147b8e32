/*
 * Stands in for every listener at once. Each callback puts its answer into one queue, and tests
 * take the answers out in arrival order with next. until pumps Robolectric's main looper, so
 * answers that clients post to the main thread arrive while a test waits.
 */
package jp.valdefen.cup

import android.os.Looper
import jp.valdefen.cup.core.OnGetAccessTokenListener
import jp.valdefen.cup.core.OnInitializeListener
import jp.valdefen.cup.core.OnIsLoginListener
import jp.valdefen.cup.core.OnLoginListener
import jp.valdefen.cup.core.OnLogoutListener
import jp.valdefen.cup.google.GoogleClient
import jp.valdefen.cup.line.LineClient
import jp.valdefen.cup.line.OnGetProfileListener
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue

/**
 * Every listener of the clients: it keeps their answers in order, a profile as a list of its fields.
 */
class Answers : OnInitializeListener, OnLoginListener, OnIsLoginListener, OnLogoutListener,
    OnGetAccessTokenListener, GoogleClient.OnGetProfileListener, OnGetProfileListener {
    /**
     * The queue is unbounded and thread-safe, so a put from a client's own thread never blocks.
     */
    private val answers = LinkedBlockingQueue<Any>()

    override fun onInitialize(isSuccess: Boolean) = answers.put(isSuccess)
    override fun onLogin(isSuccess: Boolean) = answers.put(isSuccess)
    override fun onIsLogin(isLogin: Boolean) = answers.put(isLogin)
    override fun onLogout(isSuccess: Boolean) = answers.put(isSuccess)
    override fun onGetAccessToken(accessToken: String) = answers.put(accessToken)
    override fun onGetProfile(profile: GoogleClient.GoogleProfile) =
        answers.put(listOf(profile.id, profile.displayName, profile.photoURL))
    override fun onGetProfile(profile: LineClient.LineProfile) =
        answers.put(listOf(profile.displayName, profile.userId, profile.pictureURL, profile.statusMessage))

    /** The next answer, from the main looper or from a client's own thread. */
    fun next(): Any = until { answers.poll() }

    companion object {
        /** Runs the main looper until found gives a value, for up to 10 s. */
        fun <T> until(found: () -> T?): T {
            // 1000 rounds with a 10 ms sleep after each failed check give the 10 s. The looper
            // runs before each check, so posted work is done before found looks.
            repeat(1000) {
                shadowOf(Looper.getMainLooper()).idle()
                // repeat is inline, so this return leaves until itself.
                found()?.let { return it }
                Thread.sleep(10)
            }
            throw AssertionError("nothing came")
        }
    }
}
