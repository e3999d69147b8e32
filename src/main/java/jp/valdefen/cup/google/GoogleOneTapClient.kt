/*
 * Runs Google One Tap sign-in and keeps the returned credential in memory for later login, token
 * and profile queries. initialize must run first, because it sets the lateinit client, the client
 * ID and the request code that the other methods read. login launches the sign-in intent either
 * from the activity or through a SnsLoginFragment. Either way, the result has to reach
 * onActivityResult, which stores the credential and answers the saved login listener.
 */
package jp.valdefen.cup.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.util.Base64
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.BeginSignInResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.auth.api.identity.SignInCredential
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import jp.valdefen.cup.core.OnActivityResultListener
import jp.valdefen.cup.core.OnGetAccessTokenListener
import jp.valdefen.cup.core.OnInitializeListener
import jp.valdefen.cup.core.OnIsLoginListener
import jp.valdefen.cup.core.OnLoginListener
import jp.valdefen.cup.core.OnLogoutListener
import jp.valdefen.cup.core.OnSnsLogin
import jp.valdefen.cup.core.SnsLoginFragment
import org.json.JSONObject

class GoogleOneTapClient {
    companion object {
        private const val TAG = "CupGoogleOneTapClient"
        /**
         * This is held in the companion, so every instance shares it, and reading it before
         * initialize throws UninitializedPropertyAccessException.
         */
        private lateinit var GOOGLE_SERVER_CLIENT_ID: String
        /** Activityのリクエストコード */
        var REQUEST_CODE = 9914
    }

    private lateinit var mOneTapClient: SignInClient
    private var mSignInCredential: SignInCredential? = null
    /**
     * It is kept so that the asynchronous callbacks report to the caller of the latest login, and
     * each login call replaces it.
     */
    private var mOnLoginListener: OnLoginListener? = null

    /** プライベートメソッド */
    // 開始
    private fun signIn(activity: Activity,isFragment:Boolean) {

        // On this path the activity starts the intent, so the credential is stored only once that
        // activity passes its result on to onActivityResult.
        if (!isFragment) {
            beginOneTapSignInWithOnSuccessListener(IntentSenderStarter(activity))
            return
        }
        // If the fragment lookup fails, this is reported as a failed login and nothing is started.
        val foundFragment: SnsLoginFragment? = try {
            SnsLoginFragment.findFragment(activity,TAG)
        } catch (e: Exception) {
            mOnLoginListener?.onLogin(false)
            e.printStackTrace()
            return
        }

        // フラグメントあるチェック
        val containsFragment = foundFragment!=null
        // フラグメント作成
        val fragment: SnsLoginFragment = foundFragment ?: SnsLoginFragment()

        // These callbacks are set on found and new fragments alike, so they always use this call's
        // activity and fragment.
        fragment.mOnSnsLogin = object:OnSnsLogin{
            override fun login() {
                beginOneTapSignInWithOnSuccessListener(object: OnSuccessListener<BeginSignInResult> {
                    override fun onSuccess(result: BeginSignInResult) {
                        try {
                            fragment.startIntentSenderForResult(
                                result.pendingIntent.intentSender,
                                REQUEST_CODE, null, 0, 0, 0, null
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                            mOnLoginListener?.onLogin(false)
                        }
                    }
                })
            }
        }
         fragment.mOnActivityResultListener = object:OnActivityResultListener{
            override fun onActivityResult(
                requestCode: Int,
                resultCode: Int,
                data: Intent?
            ) {
                // The result is forwarded before the fragment is removed, so the credential is
                // stored first; this cast and the one below require a FragmentActivity.
                this@GoogleOneTapClient.onActivityResult(requestCode,resultCode,data)
                fragment.removeFragment(activity as FragmentActivity,TAG)
            }

        }
        // An attached fragment starts login at once, while a new fragment is only added here and
        // login() is not called on that path.
        if (containsFragment){
            fragment.mOnSnsLogin?.login()
        }else {
            fragment.addFragment(activity as FragmentActivity,TAG)
        }
    }
    private fun beginOneTapSignInWithOnSuccessListener(onSuccessListener: OnSuccessListener<BeginSignInResult>){

         // With filtering off, every Google account on the device is offered, not only accounts
         // used before; auto select can sign in without a tap.
         val request=BeginSignInRequest.builder()
             .setGoogleIdTokenRequestOptions(
                 BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                     .setSupported(true)
                     .setServerClientId(GOOGLE_SERVER_CLIENT_ID)
                     .setFilterByAuthorizedAccounts(false)
                     .build()
             )
             .setAutoSelectEnabled(true)
             .build()
         // A beginSignIn failure is reported as a failed login; on success the given listener must
         // launch the returned intent.
         mOneTapClient.beginSignIn(request)
             .addOnSuccessListener(onSuccessListener)
             .addOnFailureListener(object : OnFailureListener {
                 override fun onFailure(ex: Exception) {
                     ex.printStackTrace()
                     mOnLoginListener?.onLogin(false)
                 }
             })
    }
    // IDトークンの有効期限(exp)の300秒前から期限切れとみなす
    private fun isTokenExpired(): Boolean {
        // Any missing piece counts as expired: no credential, no ID token, no second dot-separated
        // part, or a decode, JSON or exp error.
        return mSignInCredential?.let {
            it.googleIdToken?.let { idToken ->
                try {
                    val jwtBody = idToken.split(".").getOrNull(1)
                    jwtBody?.let { body ->
                        val decoded = Base64.decode(body, Base64.URL_SAFE)
                        val decodedString = String(decoded, Charsets.UTF_8)
                        val jsonObject = JSONObject(decodedString)
                        val exp = jsonObject.getInt("exp")
                        val currentTimeSeconds = System.currentTimeMillis() / 1000
                        // For example, with exp 1000, a current time of 701 gives 700 < 701 and
                        // counts as expired, while 700 still counts as valid.
                        exp - 300 < currentTimeSeconds
                    } ?: true
                } catch (e: Exception) {
                    e.printStackTrace()
                    true
                }
            } ?: true
        } ?: true
    }

    /** メソッド */
    // ワンタップクライアントのイニシャライズ
    fun initialize(context: Context,serverClientId:String,requestCode:Int, listener: OnInitializeListener){
        Log.d(TAG,"initialize Start. server client id : $serverClientId")
        // These values are shared, so later calls overwrite them for all instances.
        GOOGLE_SERVER_CLIENT_ID = serverClientId
        REQUEST_CODE = requestCode
        mOneTapClient = Identity.getSignInClient(context)
        listener.onInitialize(true)
    }
    fun login(activity: Activity, listener: OnLoginListener, isFragment:Boolean=false) {
        mOnLoginListener = listener
        signIn(activity,isFragment)
    }
    fun logout(listener: OnLogoutListener) {
        // The credential is cleared first, so isLogin and getAccessToken report logged out at
        // once; the signOut task's result is not observed.
        mSignInCredential = null
        mOneTapClient.signOut()
        listener.onLogout(true)
    }

    fun isLogin(listener: OnIsLoginListener) {
        listener.onIsLogin(!isTokenExpired())
    }

    fun getAccessToken(listener: OnGetAccessTokenListener) {
        listener.onGetAccessToken(
            if (!isTokenExpired()) {
                // The !! cannot throw here, because isTokenExpired returns false only when the
                // credential and its ID token are non-null.
                mSignInCredential?.googleIdToken!!
            } else {
                ""
            }
        )
    }
    fun getProfile(listener: GoogleClient.OnGetProfileListener){
        val profile = GoogleClient.GoogleProfile()
        // With no stored credential the profile is sent as newly constructed, and missing fields
        // become empty strings.
        mSignInCredential?.let {
            profile.id = it.id?:""
            profile.displayName = it.displayName ?:""
            profile.photoURL = it.profilePictureUri?.toString()?:""
        }
        listener.onGetProfile(profile)
    }
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes are ignored, so every result can be forwarded here.
        when (requestCode) {
            REQUEST_CODE -> {
                try {
                    // A failed or cancelled sign-in throws ApiException and leaves any earlier
                    // credential in place.
                    mSignInCredential = mOneTapClient.getSignInCredentialFromIntent(data)
                    Log.d(TAG, "Got ID token.")
                    mOnLoginListener?.onLogin(true)
                } catch (e: ApiException) {
                    Log.w(TAG, "signInResult:failed code=${e.statusCode}")
                    e.printStackTrace()
                    mOnLoginListener?.onLogin(false)
                }
            }
        }
    }
}
