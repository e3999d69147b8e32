/*
 * Receives the token that a client's getAccessToken looks up.
 */
package jp.valdefen.cup.core

/**
 * Gets an empty string when no valid token is available.
 */
interface OnGetAccessTokenListener {
    fun onGetAccessToken(accessToken: String)
}
