/*
 * Adds nothing to BaseViewHolder; the manager wraps an empty Space in it when a view type has no
 * binder.
 */
package com.alibaba.android.uc.base.view.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;

public class DummyViewHolder<T> extends BaseViewHolder<T> {

    public DummyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
