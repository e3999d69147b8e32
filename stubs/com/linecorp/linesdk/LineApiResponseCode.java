/*
 * Stand-in for the LINE SDK's LineApiResponseCode, not the real SDK.
 */
package com.linecorp.linesdk;

/**
 * Fewer codes than the SDK's, which also has NETWORK_ERROR.
 */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    SERVER_ERROR
}
