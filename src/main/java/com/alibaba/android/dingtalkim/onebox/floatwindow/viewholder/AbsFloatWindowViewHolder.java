/*
 * Base for a view holder that renders one float-window type. setOneBoxCenter stores the shared
 * OneBoxCenter for subclasses, createView builds the view, refreshView updates it from a
 * FloatWindowObject, and getType reports the type served. Lifecycle hooks default to no-ops.
 */
package com.alibaba.android.dingtalkim.onebox.floatwindow.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;
import com.alibaba.android.dingtalkim.onebox.OneBoxCenter;

public abstract class AbsFloatWindowViewHolder {

    protected OneBoxCenter mOneBoxCenter;

    public void setOneBoxCenter(OneBoxCenter oneBoxCenter) {
        this.mOneBoxCenter = oneBoxCenter;
    }

    public abstract void createView(Activity activity, View floatWindowLayout, final ViewGroup parentView);

    public abstract void refreshView(Activity activity, FloatWindowObject mLastFloatWindowObject);

    //getView前需要判空
    public abstract View getView();

    public abstract int getType();

    //onCreate 等生命周期需要与activity保持一致
    public void onCreate() {

    }

    public void onDestroy() {

    }

    public void onPause(boolean isAtFront) {

    }

    public void onResume(boolean isAtFront) {

    }

}
