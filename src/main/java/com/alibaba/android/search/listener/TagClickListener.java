/*
 * Callback for a tag click, carrying the tag's model and its position.
 */
package com.alibaba.android.search.listener;

public interface TagClickListener<T> {
    public void onTagClick(T model, int pos);
}
