/*
 * Base floating view that is its own content view: a FrameLayout that allows showing everywhere
 * and leaves its drag, permission and expand or collapse callbacks empty for subclasses to
 * override. The only state it keeps is a showing flag, flipped by show and hide, and an optional
 * FloatingConfig. setCurrentActivity lets the view move between activities without being
 * recreated, by retargeting its context when that context is a MutableContextWrapper.
 */
package com.alibaba.android.uc.service.floating.base;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingView;
import com.calteno.open.foundation.Foundation;

public class SimpleFloatingView extends FrameLayout implements IFloatingView {
    protected FloatingConfig mConfig;
    /**
     * Only show and hide change this flag; nothing here attaches or detaches the view.
     */
    protected boolean isShowing; // 是否激活状态

    public SimpleFloatingView(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean canShow() {
        // Always allows showing. Subclasses narrow this, and canShowInActivity, to add conditions.
        return true;
    }

    @Override
    public boolean canShowInActivity(Activity activity) {
        return true;
    }

    public void clearConfig() {
        mConfig = null;
    }

    @Override
    public void collapse() {
        // 沒啥事幹 - - 自己重载.
    }

    @Override
    public void expand() {
        // 沒啥事幹 - - 自己重载.
    }

    @Override
    public String getComponentName() {
        return "SimpleFloatingView";
    }

    public FloatingConfig getConfig() {
        return mConfig;
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public Context getCurrentActivity() {
        // Returns the view's own context, which reflects the base set in setCurrentActivity only
        // when that context is a MutableContextWrapper.
        return getContext();
    }

    @Override
    public int getFloatingWindowLevel() {
        return 0;
    }

    @Override
    public void hide() {
        isShowing = false;
    }

    @Override
    public boolean interruptConfigurationChanged(Configuration configuration) {
        return false;
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void onDragBegin() {
    }

    @Override
    public void onDragEnd(int currentX, int currentY) {
    }

    @Override
    public void onDragging(int currentX, int currentY) {
    }

    @Override
    public void onPermissionDenied() {
    }

    @Override
    public void onPermissionGrant() {
    }

    @Override
    public void onPermissionHasGranted() {
    }

    @Override
    public void onRecordXy(int x, int y) {
    }

    @Override
    public void release() {

    }

    public void setConfig(FloatingConfig floatingConfig) {
        mConfig = floatingConfig;
    }

    /**
     * Subclasses that override this must call super, or the context will not be rebound.
     */
    @CallSuper
    @Override
    public Context setCurrentActivity(Activity activity) {
        Context context = getContext();
        // Any other kind of context is left unchanged and returned as it is.
        if (context instanceof MutableContextWrapper) {
            // A null activity rebinds the wrapper to the application, so the view is not left
            // pointing at the previous activity.
            if (activity == null) {
                ((MutableContextWrapper) context).setBaseContext(Foundation.getApplication());
            } else {
                ((MutableContextWrapper) context).setBaseContext(activity);
            }
        }
        return context;
    }

    @Override
    public void show() {
        isShowing = true;
    }
}
