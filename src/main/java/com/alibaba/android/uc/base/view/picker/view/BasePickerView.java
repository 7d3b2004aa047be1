package com.alibaba.android.uc.base.view.picker.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.base.view.picker.configure.PickerOptions;
import com.alibaba.android.uc.base.view.wheelview.view.WheelView;
import com.alibaba.android.ucfeeds.R;

/**
 * Common part of the pickers: an outer frame (rootView) with a content frame (id content_container)
 * holding the caller's layout, to which a row of wheels is added (inside the layout's own
 * content_container when it has one). show() adds the
 * frame to the decor view given in the options, else to the activity's content view; dismiss()
 * removes it. As an overlay (isDialog, or no decor view) the frame dims what is behind it, keeps
 * the content at the bottom and, when cancelable, dismisses on a tap outside the content.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final PickerOptions mPickerOptions;
    protected FrameLayout rootView;
    protected FrameLayout contentContainer;
    protected View contentView;
    protected LinearLayout wheelsRow;

    protected BasePickerView(PickerOptions options) {
        this.mPickerOptions = options;
        this.context = options.context;
    }

    protected boolean isOverlay() {
        return mPickerOptions.isDialog || mPickerOptions.decorView == null;
    }

    protected void initViews() {
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                isOverlay() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        // The content frame carries the content_container id, so callers can find and resize it.
        contentContainer = new FrameLayout(context);
        contentContainer.setId(R.id.content_container);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isOverlay()) {
            contentParams.gravity = Gravity.BOTTOM;
            rootView.setBackgroundColor(0x60000000);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPickerOptions.cancelable) {
                        dismiss();
                    }
                }
            });
            // Taps on the content itself must not reach the outside handler.
            contentContainer.setClickable(true);
        }
        rootView.addView(contentContainer, contentParams);

        if (mPickerOptions.layoutRes != 0) {
            contentView = LayoutInflater.from(context).inflate(mPickerOptions.layoutRes, contentContainer, false);
        } else {
            LinearLayout plain = new LinearLayout(context);
            plain.setOrientation(LinearLayout.VERTICAL);
            plain.setBackgroundColor(Color.WHITE);
            contentView = plain;
        }
        contentContainer.addView(contentView);

        wheelsRow = new LinearLayout(context);
        wheelsRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelsRow.setGravity(Gravity.CENTER);
        // The wheels go into the layout's own content area when it has one, else at its end.
        View area = contentView.findViewById(R.id.content_container);
        ViewGroup wheelsParent = area instanceof ViewGroup ? (ViewGroup) area
                : contentView instanceof ViewGroup ? (ViewGroup) contentView : contentContainer;
        wheelsParent.addView(wheelsRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mPickerOptions.customListener != null) {
            mPickerOptions.customListener.customLayout(contentView);
        }
    }

    protected WheelView newWheel(boolean cyclic, int textXOffset) {
        WheelView wheel = new WheelView(context);
        wheel.setCyclic(cyclic);
        wheel.setTextSize(mPickerOptions.textSizeContent);
        wheel.setLineSpacingMultiplier(mPickerOptions.lineSpacingMultiplier);
        wheel.setItemsVisibleCount(mPickerOptions.itemsVisibleCount);
        wheel.setDividerColor(mPickerOptions.dividerColor);
        wheel.setDividerType(mPickerOptions.dividerType);
        wheel.setTypeface(mPickerOptions.font);
        wheel.setTextXOffset(textXOffset);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        wheelsRow.addView(wheel, params);
        return wheel;
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public ViewGroup getDialogContainerLayout() {
        return rootView;
    }

    public void show() {
        ViewGroup parent = mPickerOptions.decorView;
        if (parent == null) {
            Activity activity = findActivity(context);
            parent = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
        }
        if (parent != null) {
            show(parent, true);
        }
    }

    /** Adds the picker to parent; anim has no effect here. */
    public void show(ViewGroup parent, boolean anim) {
        if (parent == null || isShowing()) {
            return;
        }
        parent.addView(rootView);
    }

    public boolean isShowing() {
        return rootView != null && rootView.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** Hands the current selection to the select listener. */
    public abstract void returnData();

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
