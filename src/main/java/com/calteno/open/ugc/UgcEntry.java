/*
 * Holds the module's process-wide settings in a single instance reached through getInstance. The
 * host injects collaborators and the edit config, and module code reads them back through
 * doImgLoad and the getters. The fields are plain, unsynchronized state shared by every caller of
 * that instance.
 */
package com.calteno.open.ugc;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.ugc.config.UgcEditConfig;

/**
 * Ugc功能类接口
 */
public final class UgcEntry implements IUgcEntry {
    private UgcEditConfig editConfig;

    private ImgLoader imgLoader;

    private Tracer tracer;

    private IVideoViewFactory videoViewFactory;

    /**
     * The holder's field is initialized when InstanceHolder is first touched, so the instance is
     * created on the first call here.
     */
    public static IUgcEntry getInstance() {
        return InstanceHolder.instance;
    }

    private UgcEntry() {}

    @Override
    public void destroy() {
        // Clears config, image loader and tracer; afterwards setEditConfig must be called again
        // before getEditConfig, and getTracer falls back to a new no-op tracer.
        editConfig = null;
        imgLoader = null;
        tracer = null;
    }

    public void doImgLoad(@NonNull String filePath, @NonNull ImageView image) {
        AssertUtil.mustNotNull(imgLoader);
        if (null != imgLoader) {
            imgLoader.load(filePath, image);
        }
    }

    @NonNull
    public UgcEditConfig getEditConfig() {
        AssertUtil.mustNotNull(editConfig);
        return editConfig;
    }

    @NonNull
    public Tracer getTracer() {
        // Lazily installs a no-op DefaultTracer so callers never receive null; injecting null
        // later makes the next call create a fresh default.
        if (null == tracer) {
            tracer = new DefaultTracer();
        }
        return tracer;
    }

    public IVideoViewFactory getVideoViewFactory() {
        return videoViewFactory;
    }

    @Override
    public void injectImgLoader(@NonNull ImgLoader imgLoader) {
        this.imgLoader = imgLoader;
    }

    @Override
    public void injectTracer(@Nullable Tracer tracer) {
        this.tracer = tracer;
    }

    @Override
    public void injectVideoViewFactory(@Nullable IVideoViewFactory videoViewFactory) {
        this.videoViewFactory = videoViewFactory;
    }

    @Override
    public void setEditConfig(@NonNull UgcEditConfig config) {
        AssertUtil.mustNotNull(config);
        editConfig = config;
    }

    private interface InstanceHolder {
        UgcEntry instance = new UgcEntry();
    }

    public static class DefaultTracer implements Tracer {
        private DefaultTracer() {}

        @Override
        public void onTrace(String tag, String msg1, String msg2) {

        }

        @Override
        public void onMonitor(String tag, long value) {

        }
    }
}
