/*
 * A client sets both listeners and then adds the fragment under a tag. onCreate calls login, which
 * starts the screen, and the screen's result reaches onActivityResult, which hands it to the
 * listener. The listeners must be set before the add is committed, because login is called only
 * from onCreate.
 */
package jp.valdefen.cup.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A fragment without a view that starts a sign-in screen once it is added, so that the screen's
 * result comes back to it instead of to the host activity.
 */
class SnsLoginFragment : Fragment() {

    /**
     * These are plain fields and are not saved. A fragment that the system recreates starts with
     * both null, so it starts no screen and passes no result on.
     */
    var mOnSnsLogin: OnSnsLogin? = null
    var mOnActivityResultListener: OnActivityResultListener? = null

    companion object {
        /**
         * Throws where the activity is not a FragmentActivity, as it then holds no fragments.
         */
        fun findFragment(activity: Activity, tag: String): SnsLoginFragment? {
            // Gives null when no fragment has the tag, and throws when the fragment with that tag
            // is of another class.
            return (activity as FragmentActivity).supportFragmentManager
                .findFragmentByTag(tag) as SnsLoginFragment?
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mOnSnsLogin?.login()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mOnActivityResultListener?.onActivityResult(requestCode, resultCode, data)
    }

    // commit, not commitNow: callers also add and remove from worker threads, and the fragment
    // manager runs the transaction on the main thread.
    fun addFragment(activity: FragmentActivity, tag: String) {
        activity.supportFragmentManager.beginTransaction().add(this, tag).commit()
    }

    fun removeFragment(activity: FragmentActivity, tag: String) {
        val manager = activity.supportFragmentManager
        // Falls back to this instance when the tag finds no fragment, for example while its add is
        // still pending.
        manager.beginTransaction().remove(manager.findFragmentByTag(tag) ?: this).commit()
    }
}
