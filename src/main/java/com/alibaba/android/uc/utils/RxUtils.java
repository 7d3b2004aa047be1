/*
 * Disposes an RxJava Disposable only when it is non-null and not yet disposed, so null or finished
 * handles are skipped.
 */
package com.alibaba.android.uc.utils;

import io.reactivex.rxjava3.disposables.Disposable;

public class RxUtils {

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
