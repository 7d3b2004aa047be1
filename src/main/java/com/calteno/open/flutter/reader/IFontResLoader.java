/*
 * Defines a callback-based font loader: load takes a Context and reports the loaded font file
 * path, which may be null, through OnFontLoadCallback.
 */
package com.calteno.open.flutter.reader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 加载字体文件
 */
public interface IFontResLoader {

    void load(@NonNull Context context, @NonNull OnFontLoadCallback callback);

    /**
     * 加载字体结束回调
     */
    interface OnFontLoadCallback {
        void onLoadFinish(@Nullable String filePath);
    }
}
