/*
 * Launches the One Tap intent from a plain activity with the shared request code, so the result
 * returns to that activity.
 */
package jp.valdefen.cup.google

import android.app.Activity
import com.google.android.gms.auth.api.identity.BeginSignInResult
import com.google.android.gms.tasks.OnSuccessListener

class IntentSenderStarter(private val activity: Activity) : OnSuccessListener<BeginSignInResult> {
    override fun onSuccess(result: BeginSignInResult) {
        activity.startIntentSenderForResult(
            result.pendingIntent.intentSender,
            GoogleOneTapClient.REQUEST_CODE, null, 0, 0, 0
        )
    }
}
