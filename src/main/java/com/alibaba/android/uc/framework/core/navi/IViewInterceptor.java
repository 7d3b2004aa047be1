/*
 * Hook that lets a NavigationBridge supply a view; Navigation.get falls back to the uri lookup
 * when createView returns null.
 */
package com.alibaba.android.uc.framework.core.navi;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IViewInterceptor {

    @Nullable
    INaviView createView(@NonNull Context context);

    void onViewCreated(@NonNull Context context);
}
