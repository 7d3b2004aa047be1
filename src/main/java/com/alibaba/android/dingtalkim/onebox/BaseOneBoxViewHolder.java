/*
 * Abstract base for a list row holder over data of type T. createView inflates the subclass layout
 * with no parent, lets initView find its child views, then fetches the image engine, so
 * imageMagician is null until createView has run. Subclasses fill and handle rows through
 * bindData, bindItemView and onItemLongClick.
 */
package com.alibaba.android.dingtalkim.onebox;

import android.app.Activity;
import android.view.View;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import unnamed.OneBoxListAdapter;

public abstract class BaseOneBoxViewHolder<T> {

    protected Activity activity;

    public OneBoxListAdapter adapter;
    public ImageMagician imageMagician;

    public BaseOneBoxViewHolder(Activity activity) {
        this.activity = activity;
    }

    public enum ViewHolderType {
        WORK_ITEM,
        BUSINESS,//商机
        BUSINESS_SYSTEM, //业务系统
        BUSINESS_ADD //添加业务系统
    }

    public abstract int getLayoutId();

    public abstract void initView(View convertView);

    public final View createView() {
        View view = this.activity.getLayoutInflater().inflate(getLayoutId(), null);
        initView(view);
        //初始化图片引擎
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        return view;
    }

    public abstract void bindData(T data);

    public abstract void bindItemView(T data, View view, int position);

    public abstract boolean onItemLongClick(T data, View view, int position);
    public final void setAdapter(OneBoxListAdapter adapter) {
        this.adapter = adapter;
    }


}
