/*
 * Builds three sign-in clients, initializes each in onCreate with its own id and request code, and
 * passes every activity result the host gets on to all three. Each initialize answer bumps
 * initialized, so a caller can wait for it to reach 3 before calling login. The three request
 * codes 9913, 9914 and 3938 all differ from one another.
 */
package jp.valdefen.cup.example

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import jp.valdefen.cup.core.OnInitializeListener
import jp.valdefen.cup.google.GoogleClient
import jp.valdefen.cup.google.GoogleOneTapClient
import jp.valdefen.cup.line.LineClient
import java.util.concurrent.atomic.AtomicInteger

/**
 * The host app's part: it creates the three clients, initializes them and hands them the results
 * of the sign-in screens that were started from it.
 */
class HostActivity : FragmentActivity() {
    val google = GoogleClient()
    val oneTap = GoogleOneTapClient()
    val line = LineClient()
    /**
     * Counts initialize answers whether they succeed or fail; HostExample waits until it reads 3.
     */
    val initialized = AtomicInteger()

    private fun printed(name: String) = object : OnInitializeListener {
        override fun onInitialize(isSuccess: Boolean) {
            println("$name initialize: $isSuccess")
            initialized.incrementAndGet()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        google.initialize(this, "example-server-client-id", 9913, printed("Google"))
        oneTap.initialize(this, "example-server-client-id", 9914, printed("One Tap"))
        line.initialize(this, "example-channel-id", 3938, printed("LINE"))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        google.onActivityResult(requestCode, resultCode, data)
        oneTap.onActivityResult(requestCode, resultCode, data)
        line.onActivityResult(requestCode, resultCode, data)
    }
}
