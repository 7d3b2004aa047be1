/*
 * Immutable error record whose final fields are set only by its two constructors.
 */
package com.calteno.open.mediacore;

public class ErrorInfo {


    private final int code;
    private final String msg;
    private final int type;

    private final String playerMsg;

    public ErrorInfo(int code,String msg, int type) {
        this.code = code;
        this.msg = msg;
        this.type = type;
        // The three-argument form stores an empty string, not null, so getPlayerMsg returns
        // non-null for it.
        this.playerMsg = "";
    }

    public ErrorInfo(int code, String msg,String playerMsg, int type) {
        this.code = code;
        this.msg = msg;
        this.playerMsg = playerMsg;
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getPlayerMsg() {
        return playerMsg;
    }

    public int getType() {
        return type;
    }
}
