/*
 * Checked exception that only passes a message, a cause or both to Exception, with no state of its
 * own.
 */
package com.calteno.open.video.videocache.http.httpproxy;

/**
 * 视频缓存读写或回源失败
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProxyCacheException(Throwable cause) {
        super(cause);
    }
}
