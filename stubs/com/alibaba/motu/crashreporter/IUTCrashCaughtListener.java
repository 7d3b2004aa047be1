/*
 * Stand-in for the Motu crash reporter SDK (com.alibaba.motu:crashreporter), a host library that
 * is not rebuilt here. Only the members the app calls.
 */
package com.alibaba.motu.crashreporter;

import java.util.Map;

/**
 * Told of an uncaught crash; the returned entries are extra data for the crash report.
 */
public interface IUTCrashCaughtListener {

    Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
}
