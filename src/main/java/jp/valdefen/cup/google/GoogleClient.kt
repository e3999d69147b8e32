/*
 * Wraps Google Sign-In so callers can log in, check login state, log out and read the signed-in
 * account's ID token and profile. Call initialize first: it builds the sign-in client that every
 * other call uses, and it sets the request code that onActivityResult filters on. login tries a
 * silent sign-in when a previous account exists and otherwise starts the interactive flow,
 * launched from the activity or from a helper fragment. Results reach the stored login listener,
 * and the cached account field feeds getAccessToken and getProfile.
 */
package jp.valdefen.cup.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import jp.valdefen.cup.core.OnActivityResultListener
import jp.valdefen.cup.core.OnGetAccessTokenListener
import jp.valdefen.cup.core.OnInitializeListener
import jp.valdefen.cup.core.OnIsLoginListener
import jp.valdefen.cup.core.OnLoginListener
import jp.valdefen.cup.core.OnLogoutListener
import jp.valdefen.cup.core.OnSnsLogin
import jp.valdefen.cup.core.SnsLoginFragment

class GoogleClient {

    /**
     * Fields default to empty strings, so a profile read with no cached account holds only empty
     * values.
     */
    class GoogleProfile {
        var id: String = ""
        var displayName: String = ""
        var photoURL: String = ""
    }

    /**
     * Assigned only in initialize; calling any other method that reads it first throws because the
     * lateinit is still unset.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Holds the account from the last successful silent or interactive sign-in, and logout clears
     * it.
     */
    private var mGoogleSignInAccount: GoogleSignInAccount? = null

    companion object {
        private const val TAG = "CupGoogleClient"

        /**
         * Lives in the companion, so initialize on any client changes the code that every client
         * matches in onActivityResult.
         */
        var REQUEST_CODE = 9913

        private var GOOGLE_SERVER_CLIENT_ID: String? = null
    }

    /**
     * Replaced by each login call, so only the latest caller hears later sign-in results.
     */
    private var mOnLoginListener: OnLoginListener? = null

    private fun signIn(
        activity: Activity,
        isFragment: Boolean
    ) {
        if (!isFragment) {
            val signInIntent = mGoogleSignInClient.signInIntent
            activity.startActivityForResult(signInIntent, REQUEST_CODE)
        } else {
            // If the fragment lookup throws, the login is reported as failed and no sign-in
            // starts.
            val foundFragment = try {
                SnsLoginFragment.findFragment(
                    activity,
                    TAG
                )
            } catch (e: Exception) {
                mOnLoginListener?.onLogin(false)
                e.printStackTrace()
                return
            }

            // フラグメントがキャッシュされているかいないかで処理を分ける
            val hasFragment = (foundFragment != null)
            val fragment = foundFragment ?: SnsLoginFragment()

            // The fragment launches the sign-in intent itself, so the result comes back through
            // its own onActivityResult.
            fragment.mOnSnsLogin =

                /** ログイン処理を行う */
                object : OnSnsLogin {
                    override fun login() {
                        val signInIntent = mGoogleSignInClient.signInIntent
                        fragment.startActivityForResult(signInIntent, REQUEST_CODE)
                    }
                }

            fragment.mOnActivityResultListener =
                object : OnActivityResultListener {
                    // This path casts activity to FragmentActivity for both removing and adding
                    // the fragment, so the activity must be one.
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        // データを渡す
                        this@GoogleClient.onActivityResult(requestCode, resultCode, data)
                        // フラグメントを削除
                        fragment.removeFragment(
                            activity as FragmentActivity,
                            TAG
                        )
                    }
                }

            if (hasFragment) {
                // すでにフラグメントが取得できた場合
                fragment.mOnSnsLogin?.login()
            } else {
                // フラグメントがない場合、追加を行う
                fragment.addFragment(
                    activity as FragmentActivity, TAG
                )
            }
        }
    }

    private fun silentSignIn(
        activity: Activity,
        isFragment: Boolean
    ) {
        // A failure falls through to the interactive flow, so failure is reported later from
        // onActivityResult or the fragment lookup, not here.
        val task = mGoogleSignInClient.silentSignIn()
        task.addOnCompleteListener {
            if (task.isSuccessful) {
                // サイレントサインイン成功
                mGoogleSignInAccount = task.result
                mOnLoginListener?.onLogin(true)
            } else {
                // サイレントサインイン失敗
                signIn(
                    activity,
                    isFragment
                )
            }
        }
    }

    fun getAccessToken(listener: OnGetAccessTokenListener) {
        // An expired account, a missing account and a null ID token all give an empty string, so
        // listeners must treat empty as no token.
        val token = mGoogleSignInAccount
            ?.let {
                if (it.isExpired) {
                    ""
                } else {
                    it.idToken
                }
            }
        listener.onGetAccessToken(token ?: "")
    }

    fun getProfile(listener: OnGetProfileListener) {
        val profile = GoogleProfile()
        mGoogleSignInAccount?.let {
            profile.id = it.id ?: ""
            profile.displayName = it.displayName ?: ""
            profile.photoURL = it.photoUrl?.toString() ?: ""
        }
        listener.onGetProfile(profile)
    }

    fun initialize(
        context: Context,
        serverClientId: String,
        requestCode: Int,
        listener: OnInitializeListener
    ) {
        Log.d(TAG, "initialize Start. server client id : $serverClientId")
        GOOGLE_SERVER_CLIENT_ID = serverClientId
        REQUEST_CODE = requestCode

        // requestIdToken with the server client id makes the account carry the ID token that
        // getAccessToken returns.
        val signInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(context, signInOptions)
        listener.onInitialize(true)
    }

    fun isLogin(
        listener: OnIsLoginListener
    ) {
        // Unlike silentSignIn, a failure only reports false and never opens the sign-in screen,
        // while a success also refreshes the cached account.
        val task = mGoogleSignInClient.silentSignIn()
        task.addOnCompleteListener {
            if (task.isSuccessful) {
                // サイレントサインイン成功
                mGoogleSignInAccount = task.result
                listener.onIsLogin(true)
            } else {
                listener.onIsLogin(false)
            }
        }
    }

    fun login(
        activity: Activity,
        listener: OnLoginListener,
        isFragment: Boolean = false
    ) {
        // The last signed-in account only picks the path; the silent sign-in still has to succeed
        // before success is reported.
        val account = GoogleSignIn.getLastSignedInAccount(activity)
        this.mOnLoginListener = listener
        if (account != null) {
            silentSignIn(
                activity,
                isFragment
            )
            // Logged as soon as the silent sign-in starts, before its result is known.
            Log.d(TAG, "Already Logged-In")
        } else {
            signIn(
                activity,
                isFragment
            )
        }
    }

    fun logout(listener: OnLogoutListener) {
        // Cleared before the sign-out task finishes, so token and profile reads come back empty at
        // once even if sign-out fails.
        mGoogleSignInAccount = null
        val task = mGoogleSignInClient.signOut()
        task.addOnCompleteListener(
            SignOutCompleteListener(
                listener
            )
        )
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes are ignored, and the login listener is not called for
        // them.
        if (requestCode != REQUEST_CODE) {
            return
        }

        // サインイン処理の結果を取得
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)

        try {
            // getResult throws ApiException when sign-in was cancelled or failed; both catches
            // report false.
            mGoogleSignInAccount = task.getResult(ApiException::class.java)
            mOnLoginListener?.onLogin(true)
        } catch (e: ApiException) {
            // ログインAPI失敗
            Log.w(TAG, "signInResult:failed code=${e.statusCode}")
            e.printStackTrace()

            mOnLoginListener?.onLogin(false)
        } catch (e: Exception) {
            e.printStackTrace()
            mOnLoginListener?.onLogin(false)
        }
    }

    interface OnGetProfileListener {
        fun onGetProfile(profile: GoogleProfile)
    }
}
