/*
 * Holds one process-wide mutable flag, false until a caller assigns it.
 */
package com.alibaba.android.user.http;

public class HttpRequestHelper {

    public static boolean IS_USE_HTTPS;

}
