package com.calteno.open.foundation.utils.fold;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Callback to resize a child view by editing lp, which is already taken from the parent.
 */
public interface UpdateViewSizeListener {
    /**
     * 更新子view
     * 
     * @param context
     *            上下文
     * @param view
     *            需要添加view
     * @param lp
     *            默认已从父类获取lp，直接修改即可.
     */
    void updateViewSize(@NonNull Context context, @NonNull View view,
            @NonNull ViewGroup.LayoutParams lp);

}
