package com.selrovel.update.base;

/**
 * Result of an asynchronous version check: the info (null when none) and a code, 0 for success,
 * 2 server error, 3 network error, 4 already up to date, 6 quiet failure.
 */
public interface UpdateRequestEndListener {

    void onRequestEnd(UpdateInfo info, int code);
}
