/*
 * Owns one native color filter handle, created by one of three constructors: a color with a
 * transfer mode, a lighting filter from mul and add values, or a color matrix of at least 20
 * floats. A counter lets several holders share the filter. addRef increments it, and release
 * decrements it while positive and frees the native filter only when it is already zero. finalize
 * calls release.
 */
package com.bravadex.athena.render;

import com.bravadex.athena.AthenaLoader;

/**
 * 屏幕渲染效果过滤器
 */
public class AthRenderFilter {
    /**
     * Native filter handle; release sets it to 0 after freeing it.
     */
    protected long mNativeFilter;
    /**
     * Counts holders beyond the creator. It starts at 0, so a release with no prior addRef frees
     * the filter at once.
     */
    protected int mRefCount;

    static {
        AthenaLoader.autoLoadLibrary();
    }

    /**
     *
     * @param color 过滤颜色
     * @param mode 渲染效果
     * @throws NullPointerException
     */
    public AthRenderFilter(int color, AthRenderShared.AthXfermode mode) throws NullPointerException {
        if (mode == null) {
            throw new NullPointerException("Xfermode must not be null");
        }
        mNativeFilter = native_new_mode_filter(color, mode.nativeInt);
        mRefCount = 0;
    }


    /**
     * 光照过滤器
     */
    public AthRenderFilter(int mul, int add) {
        mNativeFilter = native_new_lighting_filter(mul, add);
        mRefCount = 0;
    }


    /**
     * 颜色矩阵过滤器
     * @throws NullPointerException
     * @throws IllegalArgumentException 矩阵长度至少20项(5x4)
     */
    public AthRenderFilter(float[] matrix) throws NullPointerException, IllegalArgumentException  {
        if (matrix == null) {
            throw new NullPointerException("colorMatrix must not be null");
        }
        // A 5x4 matrix needs 20 entries; longer arrays also pass this check.
        if (matrix.length < 20) {
            throw new IllegalArgumentException("colorMatrix must has at lease 20 entries");
        }
        mNativeFilter = native_new_color_matrix_filter(matrix);
        mRefCount = 0;
    }

    /**
     * 增加引用计数
     */
    public void addRef() {
        mRefCount += 1;
    }


    /**
     * 获取native filter对象
     * @return native指针
     */
    public long getNativeFilter() {
        return mNativeFilter;
    }

    /**
     * 释放obj
     */
    public void release() {
        // For example, after two addRef calls the first two releases only decrement, and the third
        // frees the filter.
        if (mRefCount > 0) {
            mRefCount -= 1;
            return;
        }
        if (mNativeFilter != 0) {
            native_delete(mNativeFilter);
            mNativeFilter = 0;
        }
    }


    /**
     * 释放obj
     */
    @Override
    protected void finalize() {
        // Runs release when the filter is collected; while the count is positive this only
        // decrements it.
        release();
        try {
            super.finalize();
        } catch (Throwable t) {
            // ignore
        }
    }


    private static native void native_delete(long filter);
    private static native long native_new_mode_filter(int color, int mode);
    private static native long native_new_lighting_filter(int mul, int add);
    private static native long native_new_color_matrix_filter(float[] colorMatrix);
}
