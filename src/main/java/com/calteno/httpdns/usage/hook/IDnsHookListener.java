package com.calteno.httpdns.usage.hook;

/**
 * Receives one hook outcome; the handler drops it after the first report.
 */
public interface IDnsHookListener {
    /**
     * hook成功
     */
    void hookSuccess();

    /**
     * hook失败
     *
     * @param error error
     */
    void hookFail(String error);
}
