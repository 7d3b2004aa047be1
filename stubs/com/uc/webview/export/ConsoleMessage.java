/*
 * Stand-in for com.uc.webview.export.ConsoleMessage (UC web engine SDK, the maker's; not fetched). Host stand-in: a console
 * message of a page, carried over from the platform's.
 */
package com.uc.webview.export;

public class ConsoleMessage {
    public enum MessageLevel {
        TIP, LOG, WARNING, ERROR, DEBUG
    }

    private final android.webkit.ConsoleMessage mMessage;

    ConsoleMessage(android.webkit.ConsoleMessage message) {
        mMessage = message;
    }

    public MessageLevel messageLevel() {
        return MessageLevel.valueOf(mMessage.messageLevel().name());
    }

    public String message() {
        return mMessage.message();
    }

    public String sourceId() {
        return mMessage.sourceId();
    }

    public int lineNumber() {
        return mMessage.lineNumber();
    }
}
