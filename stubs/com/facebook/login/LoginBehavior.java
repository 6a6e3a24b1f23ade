/*
 * Stand-in for the Facebook SDK's login behaviour: only the members the project calls.
 */
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
