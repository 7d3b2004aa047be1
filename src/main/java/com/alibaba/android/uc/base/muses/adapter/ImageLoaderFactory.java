/*
 * Builds Muses image loaders: either a new ImageMagicianLoader or a new ImageLocalLoader, both
 * bound to the context given at construction.
 */
package com.alibaba.android.uc.base.muses.adapter;

import android.content.Context;

import com.alibaba.android.uc.base.muses.loader.AbsImageLoader;
import com.alibaba.android.uc.base.muses.loader.IImageLoaderFactory;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ImageLoaderFactory implements IImageLoaderFactory {
    private static transient IpChange $ipChange;
    private Context context;

    public ImageLoaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public <T extends AbsImageLoader> T get(Class<T> cls) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10534")) {
            return (T) ipChange.ipc$dispatch("10534", new Object[]{this, cls});
        }
        // The class is matched with equals, so a subclass or any other class gets null. Each call
        // creates a fresh loader instead of reusing one.
        if (cls.equals(ImageMagicianLoader.class)) {
            return (T) new ImageMagicianLoader(this.context);
        }
        if (cls.equals(ImageLocalLoader.class)) {
            return (T) new ImageLocalLoader(this.context);
        }
        return null;
    }
}
