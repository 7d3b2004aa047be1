/*
 * Carries the result of a native action back to the page: a status, a message and a keepCallback
 * flag. Each constructor fixes the status and message, and the overloads accept a long, boolean,
 * String, JSONObject or JSONArray message. toString builds JSON text in which the message is
 * inserted as it is, without quoting. A String message must therefore already be a JSON literal,
 * which is why the status-only constructor stores two quote characters. furtherResponse builds a
 * NO_RESULT reply with keepCallback switched on.
 */
package com.alibaba.lightapp.runtime;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionResponse {
    private static transient IpChange $ipChange;

    /**
     * toString sends the ordinal rather than the name, so NO_RESULT, OK and ERROR go out as 0, 1
     * and 2. Reordering these constants changes the numbers the page receives.
     */
    public enum Status {
        NO_RESULT,

        OK,

        ERROR

    }

    public enum Error {
        NONE,
        INVALID_ACTION,
        INVALID_ARGUMENTS,
        UNKNOWN,
        UNAUTHORIZED,
        TIMEOUT,
    }

    private final Status status;
    private final Object message;
    private static final String KEY_STATUS = "status";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_KEEP_CALLBACK = "keepCallback";
    /**
     * It stays false unless setKeepCallback or furtherResponse sets it.
     */
    private boolean keepCallback = false;

    /**
     * Status only constructed
     * Message default is empty string.
     */
    public ActionResponse(Status status) {
        this.status = status;
        // Stored as the two characters "" so that toString emits a valid empty JSON string:
        // "message":"".
        this.message = "\"\"";
    }

    /**
     * Status and message constructed.
     */
    public ActionResponse(Status status, long message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Status and message constructed.
     */
    public ActionResponse(Status status, String message) {
        this.status = status;
        // The string is written unquoted by toString: passing hello yields "message":hello, so
        // callers supply quoted JSON text when they mean a string.
        this.message = message;
    }

    /**
     * Status and message constructed.
     */
    public ActionResponse(Status status, boolean message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Status and message constructed.
     */
    public ActionResponse(Status status, JSONObject message) {
        // JSONObject and JSONArray messages are written through their own toString, so they appear
        // as nested JSON.
        this.status = status;
        this.message = message;
    }

    /**
     * Status and message constructed.
     */
    public ActionResponse(Status status, JSONArray message) {
        this.status = status;
        this.message = message;
    }

    /**
     * send a NO_RESULT response so that you can hold and utilize the callbackId further.
     */
    public static ActionResponse furtherResponse() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44872")) {
            return (ActionResponse) change.ipc$dispatch("44872", new Object[0]);
        }

        ActionResponse res = new ActionResponse(Status.NO_RESULT);
        // No constructor takes the flag, so it has to be set after construction.
        res.setKeepCallback(true);
        return res;
    }

    public boolean getKeepCallback() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44876")) {
            return (Boolean) change.ipc$dispatch("44876", new Object[]{this});
        }

        return keepCallback;
    }

    public Object getMessage() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44878")) {
            return change.ipc$dispatch("44878", new Object[]{this});
        }

        return message;
    }

    public Status getStatus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44880")) {
            return (Status) change.ipc$dispatch("44880", new Object[]{this});
        }

        return status;
    }

    public void setKeepCallback(boolean keepCallback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44883")) {
            change.ipc$dispatch("44883", new Object[]{this, keepCallback});
        } else {
            this.keepCallback = keepCallback;
        }
    }

    @Override
    public String toString() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44886")) {
            return (String) change.ipc$dispatch("44886", new Object[]{this});
        }

        // For new ActionResponse(Status.OK, true) this gives
        // {"status":1,"message":true,"keepCallback":false}.
        return "{" +
            "\"" + KEY_STATUS + "\":" + this.status.ordinal() +
            ",\"" + KEY_MESSAGE + "\":" + message +
            ",\"" + KEY_KEEP_CALLBACK + "\":" + keepCallback +
            '}';
    }
}
