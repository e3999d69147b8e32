/*
 * Wraps the LINE SDK API client behind callback methods for initialization, login state, login,
 * logout, the access token and the profile. Each method taking a listener starts a new thread
 * running one of the inner Runnable classes, which all share the lineApiClient that initialize
 * builds; while it is null, the methods answer their listener at once with a fallback. Login
 * either succeeds from a stored token or launches the LINE login screen, directly or through an
 * SnsLoginFragment, and onActivityResult reports that screen's outcome to the listener
 * LoginRunnable stored. initialize must run before login, since it sets the channel id the login
 * intent needs.
 */
package jp.valdefen.cup.line

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.api.LineApiClient
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi

import jp.valdefen.cup.core.OnGetAccessTokenListener
import jp.valdefen.cup.core.OnInitializeListener
import jp.valdefen.cup.core.OnIsLoginListener
import jp.valdefen.cup.core.OnLoginListener
import jp.valdefen.cup.core.OnLogoutListener
import jp.valdefen.cup.core.SnsLoginFragment

class LineClient
{
    // Every field defaults to empty, so a fresh instance is the empty profile callers get when no
    // client exists or the fetch fails.
    class LineProfile {
        var displayName: String = ""
        var userId: String = ""
        var pictureURL: String = ""
        var statusMessage: String? = ""
    }

    // Null until InitializeRunnable builds it; the public methods check it before starting a
    // worker, and the workers dereference it with !!.
    private var lineApiClient: LineApiClient? = null
    // Set only when LoginRunnable launches the login screen; a login that succeeds from a stored
    // token leaves it unchanged.
    private var mOnLoginListener: OnLoginListener? = null

    companion object
    {
        @Suppress("PrivatePropertyName")
        private const val TAG = "CupLineClient"

        // Shared across instances and set by initialize; reading it before any initialize call
        // throws, because it is lateinit.
        private lateinit var LINE_CHANNEL_ID: String
        // Matched in onActivityResult and sent with the login intent; initialize overwrites this
        // default with the caller's value.
        var REQUEST_CODE = 3938
    }

    // Stores the channel id and request code synchronously, then builds the API client on a new
    // thread, which calls the listener with true or false.
    fun initialize(context: Context, clientId: String, requestCode: Int, listener: OnInitializeListener)
    {
        Log.d(TAG, "initialize Start. channel id : $clientId")
        LINE_CHANNEL_ID = clientId
        REQUEST_CODE = requestCode
        Thread(InitializeRunnable(context, clientId, listener)).start()
    }

    // Without a client, reports not logged in immediately; otherwise verifies the stored token on
    // a worker thread.
    fun isLogin(listener: OnIsLoginListener)
    {
        if (lineApiClient != null) {
            Thread(IsLoginRunnable(listener)).start()
        } else {
            listener.onIsLogin(false)
        }
    }

    // When isFragment is true, the login screen is launched through an SnsLoginFragment. When it
    // is false, the activity launches it and must forward its result to onActivityResult, the only
    // place that reports it.
    fun login(act: Activity, listener: OnLoginListener, isFragment: Boolean = false)
    {
        if (lineApiClient != null) {
            Thread(LoginRunnable(act, listener, isFragment)).start()
        } else {
            listener.onLogin(false)
        }
    }

    // Without a client there is no session to end, so logout is reported as successful.
    fun logout(listener: OnLogoutListener)
    {
        if (lineApiClient != null) {
            Thread(LogoutRunnable(listener)).start()
        } else {
            listener.onLogout(true)
        }
    }

    // An empty string means no token, both here and when the worker can neither verify nor refresh
    // one.
    fun getAccessToken(listener: OnGetAccessTokenListener)
    {
        if (lineApiClient != null) {
            Thread(AccessTokenRunnable(listener)).start()
        } else {
            listener.onGetAccessToken("")
        }
    }

    // Without a client, the listener gets a LineProfile with every field empty.
    fun getProfile(listener: OnGetProfileListener)
    {
        if (lineApiClient != null) {
            Thread(ProfileRunnable(listener)).start()
        } else {
            listener.onGetProfile(LineProfile())
        }
    }

    // Results with other request codes are ignored, so every activity result can be passed in.
    // SUCCESS reports true, and cancellation or any other code reports false. If no login screen
    // was launched, mOnLoginListener is null and nothing is reported.
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        if (requestCode != REQUEST_CODE) return

        val loginResult = LineLoginApi.getLoginResultFromIntent(data)

        when (loginResult.getResponseCode()) {
            LineApiResponseCode.SUCCESS -> {
                mOnLoginListener?.onLogin(true)
            }
            else -> {
                mOnLoginListener?.onLogin(false)
            }
        }
    }

    // On success the built client replaces the shared field. If the builder throws,
    // onInitialize(false) is sent and the field is left as it was.
    inner class InitializeRunnable(
        val context: Context,
        val clientId: String,
        val listener: OnInitializeListener,
    ): Runnable {
        override fun run() {
            Log.d(TAG, "Run ValdefenLinePlugin init.")
            try {
                val builder = LineApiClientBuilder(context, clientId)
                lineApiClient = builder.build()

                listener.onInitialize(true)
            } catch (e: Exception) {
                listener.onInitialize(false)
            }
        }
    }

    // A token that fails verification reads as not logged in.
    inner class IsLoginRunnable(val listener: OnIsLoginListener): Runnable {
        override fun run() {
            val res = lineApiClient!!.verifyToken()

            listener.onIsLogin(res.isSuccess)
        }
    }

    // ActivityResultHandler reads activity back to remove the fragment once the result arrives.
    inner class LoginRunnable(
        val activity: Activity,
        val listener: OnLoginListener,
        val isFragment: Boolean,
    ): Runnable {
        override fun run() {
            // A stored token that is still valid or can be refreshed skips the login screen
            val accessToken = lineApiClient!!.getCurrentAccessToken()

            // Verification is tried first, and refresh only if it fails; either success ends the
            // login without any UI. Without a current token, both are skipped.
            if (accessToken.isSuccess)
            {
                val verifyToken = lineApiClient!!.verifyToken()

                if (verifyToken.isSuccess)
                {
                    listener.onLogin(true)
                    return
                }

                val refreshAccessToken = lineApiClient!!.refreshAccessToken()

                if (refreshAccessToken.isSuccess)
                {
                    listener.onLogin(true)
                    return
                }
            }

            // Stored before launching so onActivityResult can answer this caller later.
            mOnLoginListener = listener

            // Versions newer than API 18 get the standard login intent; older ones use the variant
            // without LINE app authentication. Both request only the PROFILE scope.
            val loginIntent = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                LineLoginApi.getLoginIntent(
                    activity.applicationContext,
                    LINE_CHANNEL_ID,
                    LineAuthenticationParams.Builder()
                        .scopes(listOf(Scope.PROFILE))
                        .build(),
                )
            }
            else {
                LineLoginApi.getLoginIntentWithoutLineAppAuth(
                    activity.applicationContext,
                    LINE_CHANNEL_ID,
                    LineAuthenticationParams.Builder()
                        .scopes(listOf(Scope.PROFILE))
                        .build(),
                )
            }

            if (isFragment) {
                val foundFragment: SnsLoginFragment?

                try {
                    // A failed lookup ends the attempt with onLogin(false) before any fragment is
                    // touched.
                    foundFragment = SnsLoginFragment.findFragment(activity, TAG)
                } catch (e: Exception) {
                    listener.onLogin(false)
                    return
                }

                // Reuses a fragment already registered under TAG, otherwise creates one. Either
                // way, its login action and result handler are replaced with ones for this intent
                // and this runnable.
                val fragment = foundFragment ?: SnsLoginFragment()

                fragment.mOnSnsLogin = SnsLoginAction(fragment, loginIntent)
                fragment.mOnActivityResultListener = ActivityResultHandler(this@LineClient, this@LoginRunnable, fragment)

                // An existing fragment logs in right away; a new one is added to the activity first
                if (foundFragment != null) {
                    fragment.mOnSnsLogin?.login()
                } else {
                    fragment.addFragment(activity as FragmentActivity, TAG)
                }
            } else {
                // The result arrives in the activity's own onActivityResult, not through a
                // fragment.
                activity.startActivityForResult(loginIntent, REQUEST_CODE)
            }
        }

    }

    // Only a token that still verifies is revoked through the API. An unverifiable token counts as
    // already logged out and reports true. Any exception reports false.
    inner class LogoutRunnable(val listener: OnLogoutListener): Runnable {
        override fun run() {
            try {
                val verifyToken = lineApiClient!!.verifyToken()

                if (verifyToken.isSuccess) {
                    val result = lineApiClient!!.logout()

                    listener.onLogout(result.isSuccess)
                } else {
                    listener.onLogout(true)
                }
            } catch (e: Exception) {
                listener.onLogout(false)
            }
        }
    }

    // Sends the current token after a successful verify, or after a successful refresh when verify
    // fails. If both fail, or any step yields null, the empty string is sent.
    inner class AccessTokenRunnable(val listener: OnGetAccessTokenListener): Runnable {
        override fun run() {
            var token = ""

            val verifyResponse = lineApiClient!!.verifyToken()

            if (verifyResponse.isSuccess) {
                token = lineApiClient?.getCurrentAccessToken()?.getResponseData()?.getTokenString() ?: ""
            } else {
                val refreshAccessTokenResponse = lineApiClient!!.refreshAccessToken()
                if (refreshAccessTokenResponse.isSuccess) {
                    token = lineApiClient?.getCurrentAccessToken()?.getResponseData()?.getTokenString() ?: ""
                }
            }

            listener.onGetAccessToken(token)
        }
    }

    // listener is nullable and called with ?., so with a null listener the result is dropped.
    inner class ProfileRunnable(var listener: OnGetProfileListener?): Runnable {
        override fun run() {
            try {
                val res = lineApiClient!!.getProfile()

                // An unsuccessful response or an exception produces an empty profile.
                if (res.isSuccess) {
                    val profile = LineProfile()
                    profile.displayName = res.getResponseData().getDisplayName()
                    // A missing picture URL becomes an empty string, while statusMessage keeps a
                    // null as is.
                    profile.pictureURL = (res.getResponseData().getPictureUrl()?.toString() ?: "")
                    profile.userId = res.getResponseData().getUserId()
                    profile.statusMessage = res.getResponseData().getStatusMessage()

                    listener?.onGetProfile(profile)
                } else {
                    listener?.onGetProfile(LineProfile())
                }
            } catch (e: Exception) {
                listener?.onGetProfile(LineProfile())
                e.printStackTrace()
            }
        }
    }
}
