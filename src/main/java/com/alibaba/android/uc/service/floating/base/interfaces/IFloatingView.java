/*
 * Contract for one floating view: it supplies its content View and component name, shows, hides,
 * expands and collapses, and decides whether it may appear at all or in a given Activity. It also
 * tracks the current Activity, reports drag start, positions and end, may intercept configuration
 * changes, and takes permission results through IPermissionCallback.
 */
package com.alibaba.android.uc.service.floating.base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public interface IFloatingView extends IPermissionCallback {

    String getComponentName();

    View getContentView();

    void show();

    void hide();

    void expand();

    void collapse();

    boolean canShow();

    boolean canShowInActivity(Activity activity);

    boolean isShowing();

    Context setCurrentActivity(Activity activity);

    Context getCurrentActivity();

    int getFloatingWindowLevel();

    void onDragBegin();

    void onRecordXy(int x, int y);

    void onDragging(int x, int y);

    void onDragEnd(int screenWidth, int floatingWidth);

    boolean interruptConfigurationChanged(Configuration newConfig);

    /**
     * 资源释放
     */
    void release();
}
