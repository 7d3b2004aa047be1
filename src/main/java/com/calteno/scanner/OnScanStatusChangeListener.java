/*
 * Callbacks for a scan's lifecycle: when it starts, when one result is chosen, and the full result
 * array, which may be null.
 */
package com.calteno.scanner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.mobile.mascanengine.MaScanResult;

public interface OnScanStatusChangeListener {

    /**
     * 开始扫码
     */
    void onScanStart();

    /**
     * 选择扫码结果
     */
    void onScanResultSelect(@NonNull MaScanResult resultPoint);


    void onScanResult(@Nullable MaScanResult[] code);
}
