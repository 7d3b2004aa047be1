/*
 * Contract for one row in message search results: generateView creates the row view, then bindView
 * fills that view from an IMsgModel at a position.
 */
package com.alibaba.android.dingtalkim.base.msgsearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IMsgViewHolder {

    /**
     * 获取tag
     */
    Object getTag();

    /**
     * 生成一行视图
     */
    View generateView(Context context, boolean isRowView);

    void bindView(ViewGroup container, View v, int position, IMsgModel msgModel);

    void setTag(Object tag);
}
