/*
 * Stand-in for the mPaaS multimedia API (com.alipay.android.phone.mobilecommon.multimedia, the maker's SDK; a host, not served):
 * the outcome of an image load or upload: its code and message.
 */
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class APImageRetMsg {

    /** A result code of the image service; value() is its number (0: success). */
    public static final class RETCODE {
        private final int value;

        public RETCODE(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private final RETCODE code;
    private final String msg;

    public APImageRetMsg(int code, String msg) {
        this.code = new RETCODE(code);
        this.msg = msg;
    }

    public RETCODE getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
