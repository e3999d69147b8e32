/*
 * Receives an activity result that a client or SnsLoginFragment passes on.
 */
package jp.valdefen.cup.core

import android.content.Intent

interface OnActivityResultListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
