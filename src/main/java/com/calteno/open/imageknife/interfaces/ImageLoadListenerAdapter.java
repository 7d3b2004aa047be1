/*
 * Implements every ImageLoadListener callback as an empty method, so a subclass overrides only the
 * events it needs and the other events are ignored without effect.
 */
package com.calteno.open.imageknife.interfaces;

import android.view.View;

import com.bumptech.glide.load.DataSource;

/**
 * {@link ImageLoadListener} 的空实现，按需覆写
 */
public class ImageLoadListenerAdapter implements ImageLoadListener {

    @Override
    public void onLoadReady(Object resource, View target, String key, long loadTime, DataSource dataSource) {
    }

    @Override
    public void onLoadFailed(int errorCode, String errorMessage, String key, View target) {
    }

    @Override
    public void onProgress(String key, int progress) {
    }

    @Override
    public void onCancel(String key) {
    }
}
