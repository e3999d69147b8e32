/*
 * Lets SnsLoginFragment call back into a client when the fragment is created.
 */
package jp.valdefen.cup.core

/**
 * Starts a sign-in screen from SnsLoginFragment once it is added.
 */
interface OnSnsLogin {
    fun login()
}
