/*
 * Outcomes of a cached auth lookup, each carrying a fixed int code from 0 to 3; authScheme returns
 * true only for AUTH_OK.
 */
package com.alibaba.android.uc.business.scheme;

public enum  AuthResult {
    /**
     * AUTH_OK
     */
    AUTH_OK(0),
    /**
     * AUTH_FAILED
     */
    AUTH_FAILED(1),
    /**
     * AUTH_EMPTY
     */
    AUTH_EMPTY(2),
    /**
     * AUTH_OVERDUE
     */
    AUTH_OVERDUE(3);

    private int mValue;

    private AuthResult(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
