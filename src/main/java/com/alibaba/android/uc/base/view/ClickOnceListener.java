/*
 * Click listener contract that adds onClickOnce alongside the standard onClick callback.
 */
package com.alibaba.android.uc.base.view;

import android.view.View;

/**
 * 支持防止快速点击的 {@link android.view.View.OnClickListener}
 */
public interface ClickOnceListener extends View.OnClickListener {

    @Override
    void onClick(View v);

    void onClickOnce(View v);
}
