/*
 * Stand-in for the Facebook SDK's Graph request method: only the members the project calls.
 */
package com.facebook;

public enum HttpMethod {
    GET
}
