/*
 * A text view that toggles a checked state when clicked and swaps its background, text color and
 * accessibility description to match. A registered listener hears only click-driven changes.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.utils.StringUtils;

/**
 * 支持选中功能的TextView
 */
public class CheckableTextView extends TextView {
    public interface OnCheckedStatusChangeListener {
        void onStatusChange(boolean isChecked);
    }

    private boolean                    checked;
    private final float                startAlpha          = 0.0f;
    private final float                endAlpha            = 0.50f;
    private OnCheckedStatusChangeListener statusChangeListener = null;

    public CheckableTextView(Context context) {
        this(context, null);
    }

    public CheckableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Left and right padding share one dimension, and top and bottom share another.
        super(context, attrs, defStyleAttr);
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.checkable_textview_padding_left);
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.checkable_textview_padding_top);
        setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        // Applies the unchecked styling at once so a new view never shows the default look.
        setChecked(false);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first, so the listener receives the new state.
                setChecked(!checked);
                if (statusChangeListener != null) {
                    statusChangeListener.onStatusChange(checked);
                }
            }
        });
    }

    /**
     * 获取当前选择状态
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 设置选择状态
     */
    public void setChecked(boolean c) {
        // Programmatic calls restyle the view without notifying the listener.
        this.checked = c;
        String text;
        // The description is built from the text present at this moment, with a selected or
        // unselected suffix appended.
        if (getText() != null) {
            text = getText().toString();
        } else {
            text = "";
        }
        if (c) {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.check_text_bg_checked));
            setTextColor(getResources().getColor(R.color.ui_common_theme_text_color));
            setContentDescription(StringUtils.getAppendString(text, DingtalkBase
                    .getInstance().getApplication()
                    .getString(R.string.dt_accessibility_selected)));
        } else {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.check_text_bg_unchecked));
            setTextColor(getResources().getColor(R.color.ui_common_level3_text_color));
            setContentDescription(StringUtils.getAppendString(text, DingtalkBase
                    .getInstance().getApplication()
                            .getString(R.string.dt_accessibility_unselected)));
        }
    }

    /**
     * Pass null to stop notifications; only one listener is kept.
     */
    public void setOnCheckedStatusChangeListener(OnCheckedStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }
}
