/*
 * Passes a fragment's activity result to LineClient so it can report the login outcome. It then
 * removes the login fragment, using the same tag LoginRunnable registered it under.
 */
package jp.valdefen.cup.line

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import jp.valdefen.cup.core.OnActivityResultListener
import jp.valdefen.cup.core.SnsLoginFragment

class ActivityResultHandler(
    private val lineClient: LineClient,
    private val loginRunnable: LineClient.LoginRunnable,
    private val fragment: SnsLoginFragment,
) : OnActivityResultListener {
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        lineClient.onActivityResult(requestCode, resultCode, intent)
        fragment.removeFragment(loginRunnable.activity as FragmentActivity, "CupLineClient")
    }
}
