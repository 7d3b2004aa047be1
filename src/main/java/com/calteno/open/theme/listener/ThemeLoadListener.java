/*
 * Callbacks that report when a theme load starts and whether it succeeds or fails, with an
 * optional message.
 */
package com.calteno.open.theme.listener;

import androidx.annotation.Nullable;

/**
 * 主题加载过程回调，均在主线程
 */
public interface ThemeLoadListener {

    void onStart();

    void onSuccess();

    void onFailed(@Nullable String message);
}
