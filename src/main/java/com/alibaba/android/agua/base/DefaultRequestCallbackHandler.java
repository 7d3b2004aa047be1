/*
 * Never treats a server response as a request-limit error, whatever ret code and message it
 * carries.
 */
package com.alibaba.android.agua.base;

import com.alibaba.android.agua.export.base.adapter.IRequestCallbackHandler;

public class DefaultRequestCallbackHandler implements IRequestCallbackHandler {
    @Override
    public boolean isRequestLimitError(String ret, String msg) {
        return false;
    }
}
