/*
 * Passes the outcome of a Google sign-out task to a logout listener, reporting true only when the
 * task succeeded.
 */
package jp.valdefen.cup.google

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import jp.valdefen.cup.core.OnLogoutListener

class SignOutCompleteListener(val listener: OnLogoutListener) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        Log.d("CupGoogleClient", "signOut:isSuccess=${task.isSuccessful}")
        listener.onLogout(task.isSuccessful)
    }
}
