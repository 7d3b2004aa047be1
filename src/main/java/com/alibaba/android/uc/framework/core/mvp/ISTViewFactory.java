package com.alibaba.android.uc.framework.core.mvp;

import android.content.Context;

/**
 * Factories are registered in STViewFactoryManager, keyed by their class.
 */
public interface ISTViewFactory {

    /**
     * 创建相应的View
     * @param context context
     * @param viewClass viewClass
     * @param <T> view type
     * @return view
     */
    <T extends ISTView>T create(Context context, Class<T> viewClass);

}
