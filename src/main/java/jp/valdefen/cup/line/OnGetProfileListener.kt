/*
 * Callback through which LineClient.getProfile delivers its profile result.
 */
package jp.valdefen.cup.line

interface OnGetProfileListener {
    fun onGetProfile(profile: LineClient.LineProfile)
}
