/*
 * Stand-in for com.huawei.hihealth.listener.ResultCallback (Huawei HiHealth kit, a vendor health
 * host not served by any registry): the callback every kit call answers through, with the kit's
 * result code (0 success, 1 health service unavailable, 2 bad parameter, 4 failure) and its data.
 */
package com.huawei.hihealth.listener;

public interface ResultCallback {
    void onResult(int resultCode, Object data);
}
