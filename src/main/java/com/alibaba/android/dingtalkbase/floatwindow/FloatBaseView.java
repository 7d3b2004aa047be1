/*
 * Base class for float-window views. Every constructor inflates the layout a subclass names and
 * adds it at full screen width with wrapped height. It then calls the subclass to find its views
 * and attach listeners. Subclasses supply the layout id and both init hooks, and refreshViews
 * receives the data to show.
 */
package com.alibaba.android.dingtalkbase.floatwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.tools.AndTools;

public abstract class FloatBaseView extends RelativeLayout {
    public FloatBaseView(Context context) {
        super(context);
        setUpLayout();
    }

    public FloatBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpLayout();
    }

    public FloatBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FloatBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setUpLayout();
    }

    private void setUpLayout() {
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflating with a null parent drops the layout root's own layout params, so the explicit
        // params below set its size instead.
        View layoutView = layoutInflater.inflate(getLayoutId(), null);
        // the inflated layout spans the full screen width
        RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(AndTools.getScreenWidth(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(layoutView, layoutParms);
        // These hooks run inside the superclass constructor, before subclass field initializers
        // run. A subclass must not rely on those initializers here, and fields set here must not
        // have initializers of their own, or the initializer would overwrite the value.
        initViews();
        initListeners();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListeners();

    public abstract void refreshViews(FloatDisplayAsyncObject displayData);
}
