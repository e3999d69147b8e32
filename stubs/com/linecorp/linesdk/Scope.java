/*
 * Stand-in for the LINE SDK's Scope, not the real SDK.
 */
package com.linecorp.linesdk;

public enum Scope {
    PROFILE
}
