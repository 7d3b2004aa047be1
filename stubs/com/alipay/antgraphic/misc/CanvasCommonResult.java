/*
 * Stand-in for com.alipay.antgraphic.misc.CanvasCommonResult (native canvas graphics, the maker's SDK; not served): the outcome the engine attaches
 * to a lifecycle event (0 = ok) with its message.
 */
package com.alipay.antgraphic.misc;

public class CanvasCommonResult {
    public int code;
    public String message;

    public CanvasCommonResult() {
    }

    public CanvasCommonResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
