/*
 * Stand-in for com.bigkoo.pickerview.view.BasePickerView of Android-PickerView, which no registry
 * here serves: a picker laid over the window's decor view (the caller's layout inside a dimmed
 * outside area that closes it when tapped, if cancelable), shown and dismissed by the caller.
 */
package com.bigkoo.pickerview.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;

public class BasePickerView {

    protected final OptionsPickerBuilder.Options mPickerOptions;
    protected FrameLayout rootView;
    protected View contentView;
    private OnDismissListener onDismissListener;
    private boolean showing;

    protected BasePickerView(OptionsPickerBuilder.Options options) {
        mPickerOptions = options;
    }

    /** Inflates the caller's layout into the outside area once; the caller's CustomListener sets it up. */
    protected void initViews() {
        if (rootView != null) {
            return;
        }
        rootView = new FrameLayout(mPickerOptions.context);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mPickerOptions.outSideColor != -1) {
            rootView.setBackgroundColor(mPickerOptions.outSideColor);
        }
        rootView.setOnClickListener(v -> {
            if (mPickerOptions.cancelable) {
                dismiss();
            }
        });
        if (mPickerOptions.layoutRes != 0) {
            contentView = LayoutInflater.from(mPickerOptions.context).inflate(mPickerOptions.layoutRes, rootView, false);
        } else {
            contentView = new FrameLayout(mPickerOptions.context);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        contentView.setLayoutParams(lp);
        contentView.setBackgroundColor(mPickerOptions.bgColorWheel);
        // taps on the picker itself do not reach the outside area
        contentView.setClickable(true);
        rootView.addView(contentView);
        if (mPickerOptions.customListener != null) {
            mPickerOptions.customListener.customLayout(contentView);
        }
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        initViews();
        ViewGroup decor = mPickerOptions.decorView;
        if (decor != null) {
            decor.addView(rootView);
        }
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    public BasePickerView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }
}
