/*
 * Receives whether a client's initialize call succeeded or failed.
 */
package jp.valdefen.cup.core

interface OnInitializeListener {
    fun onInitialize(isSuccess: Boolean)
}
