/*
 * Starts the prepared LINE login intent from the fragment, so the result returns to that fragment
 * under LineClient's shared request code.
 */
package jp.valdefen.cup.line

import android.content.Intent

import jp.valdefen.cup.core.OnSnsLogin
import jp.valdefen.cup.core.SnsLoginFragment

class SnsLoginAction(
    private val fragment: SnsLoginFragment,
    private val loginIntent: Intent,
) : OnSnsLogin {
    override fun login() {
        fragment.startActivityForResult(loginIntent, LineClient.REQUEST_CODE)
    }
}
