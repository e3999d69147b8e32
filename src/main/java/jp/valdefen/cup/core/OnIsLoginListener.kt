/*
 * Receives whether a client currently counts as signed in.
 */
package jp.valdefen.cup.core

interface OnIsLoginListener {
    fun onIsLogin(isLogin: Boolean)
}
