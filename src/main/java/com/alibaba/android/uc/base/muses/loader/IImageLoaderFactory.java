package com.alibaba.android.uc.base.muses.loader;

/**
 * Hands out a loader of the requested subclass, already typed to that class.
 */
public interface IImageLoaderFactory {
    <T extends AbsImageLoader> T get(Class<T> clazz);
}
