/*
 * A holder that binds an item to a row view and exposes that view; getView uses bind and
 * getConvertView.
 */
package com.calteno.open.comment.module.widget.listview.adapter;

import android.content.Context;
import android.view.View;

public interface ViewHolder<T> {
    void bind(T t);

    Context getContext();

    View getConvertView();

    void unbind(T t);
}
