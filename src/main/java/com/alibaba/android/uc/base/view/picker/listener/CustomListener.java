package com.alibaba.android.uc.base.view.picker.listener;

import android.view.View;

/** Lets the caller set up the custom layout given to setLayoutRes once it is inflated. */
public interface CustomListener {
    void customLayout(View view);
}
