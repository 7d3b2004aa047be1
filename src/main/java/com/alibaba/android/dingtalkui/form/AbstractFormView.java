package com.alibaba.android.dingtalkui.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkui.widget.base.AbstractFrameLayout;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

/**
 * Base of a form row: inflates the subclass layout into itself, then finds the floating label
 * and the must-fill indicator through the subclass hooks. Subclasses add their own views in
 * {@link #findViews()} after calling super.
 */
public abstract class AbstractFormView extends AbstractFrameLayout {

    protected AbstractTextView mLabel;
    protected AbstractImageView mMustFillIndicator;

    public AbstractFormView(@NonNull Context context) {
        super(context);
        init();
    }

    public AbstractFormView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbstractFormView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        findViews();
    }

    /** Looks up the views of the inflated layout. */
    @CallSuper
    protected void findViews() {
        mLabel = getLabelViewInParent();
        mMustFillIndicator = getMustFillIndicatorViewInParent();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mLabel != null) {
            mLabel.setEnabled(enabled);
        }
        if (mMustFillIndicator != null) {
            mMustFillIndicator.setEnabled(enabled);
        }
    }

    /** Layout of the row. */
    @LayoutRes
    protected abstract int getLayoutId();

    /** The floating label inside the inflated layout. */
    protected abstract AbstractTextView getLabelViewInParent();

    /** The must-fill indicator inside the inflated layout. */
    protected abstract AbstractImageView getMustFillIndicatorViewInParent();
}
