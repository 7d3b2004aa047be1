/*
 * Result callback for one auth request. The manager calls onSuccess or onFailed, then clears its
 * reference.
 */
package com.alibaba.android.uc.business.scheme;

public interface AuthiEventListener {

    void onSuccess();

    void onFailed();
}
