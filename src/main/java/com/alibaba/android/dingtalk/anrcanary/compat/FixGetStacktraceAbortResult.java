/*
 * Outcome of the stack-trace abort fix: a Type, a message and an optional throwable. The sign of a
 * type's code carries the verdict: positive codes are failures, and negative codes are success or
 * no fix needed.
 */
package com.alibaba.android.dingtalk.anrcanary.compat;

public class FixGetStacktraceAbortResult {

    public static enum Type {
        REPEAT(0),
        FALLBACK(1),
        LOAD_FAIL(2),
        EXE_FAIL(3),
        OPEN_LIB_FAIL(4),
        FIND_SYM_FAIL(5),
        UNKNOWN(6),
        MARK_FALLBACK_FAIL(7),
        CLEAR_FALLBACK_MARK_FAIL(8),
        SUCCESS(-1),
        NEED_NOT_FIX(-2);

        /**
         * Example: NEED_NOT_FIX has -2, so isSuccess is true and isFail is false.
         */
        private final int mErrorCode;

        Type(int errorCode) {
            this.mErrorCode = errorCode;
        }

        public int getErrorCode() {
            return this.mErrorCode;
        }

        /**
         * REPEAT has code 0, so it counts as neither a failure nor a success.
         */
        public boolean isFail() {
            return this.mErrorCode > 0;
        }

        public boolean isSuccess() {
            return this.mErrorCode < 0;
        }
    }

    private Type mType;
    private String mMessage;
    private Throwable mThrowable;

    /**
     * The shorter constructors leave the throwable null, and this one also leaves the message
     * empty.
     */
    public FixGetStacktraceAbortResult(Type type) {
        this(type, "");
    }

    public FixGetStacktraceAbortResult(Type type, String message) {
        this(type, message, null);
    }

    public FixGetStacktraceAbortResult(Type type, String message, Throwable throwable) {
        this.mType = type;
        this.mMessage = message;
        this.mThrowable = throwable;
    }

    public String getMessage() {
        return this.mMessage;
    }

    public Type getType() {
        return this.mType;
    }

    @Override
    public String toString() {
        return "FixGetStacktraceAbortResult{" +
                "mType=" + this.mType +
                ", mMessage='" + this.mMessage + '\'' +
                ", mThrowable=" + this.mThrowable +
                '}';
    }
}
