/*
 * Receives whether a client's logout call succeeded.
 */
package jp.valdefen.cup.core

interface OnLogoutListener {
    fun onLogout(isSuccess: Boolean)
}
