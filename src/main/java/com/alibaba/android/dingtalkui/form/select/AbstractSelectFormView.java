package com.alibaba.android.dingtalkui.form.select;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkui.form.AbstractFormView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormLabelTextView;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.image.DtRedAsteriskView;

/**
 * Base of a form row the user taps to pick a value; it shows an indicator (the arrow) at the
 * end of the row.
 */
public abstract class AbstractSelectFormView extends AbstractFormView {

    protected AbstractImageView mIndicator;

    public AbstractSelectFormView(@NonNull Context context) {
        super(context);
    }

    public AbstractSelectFormView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractSelectFormView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @CallSuper
    @Override
    protected void findViews() {
        super.findViews();
        mIndicator = getIndicatorInParent();
    }

    protected FormLabelTextView getLabel() {
        return (FormLabelTextView) mLabel;
    }

    protected DtRedAsteriskView getMustFillIndicator() {
        return (DtRedAsteriskView) mMustFillIndicator;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mIndicator != null) {
            mIndicator.setEnabled(enabled);
        }
    }

    /** The trailing indicator inside the inflated layout, or null. */
    @Nullable
    protected abstract AbstractImageView getIndicatorInParent();
}
