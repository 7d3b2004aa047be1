package com.calteno.open.comment.module.widget.recycleView.adapter;

import android.content.Context;
import android.view.View;

/**
 * Contract for holders the adapter binds. bind may receive null.
 */
public interface RecycleViewHolder<T> {

    /**
     * 绑定对象
     *
     * @param data 数据对象
     */
    void bind(T data);

    /**
     * 解绑对象
     *
     * @param data 数据对象
     */
    void unbind(T data);

    /**
     * 获取Convert View
     *
     * @return View
     */
    View getConvertView();

    /**
     * 获取上下文
     */
    Context getContext();
}
