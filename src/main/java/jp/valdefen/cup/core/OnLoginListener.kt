/*
 * Receives whether a client's login call ended signed in.
 */
package jp.valdefen.cup.core

interface OnLoginListener {
    fun onLogin(isSuccess: Boolean)
}
