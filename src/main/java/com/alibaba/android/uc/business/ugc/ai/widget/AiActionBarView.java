/*
 * A horizontal bar with three buttons (re-edit, regenerate and use) that reports each click to a
 * single listener as an Action value. initViews inflates the layout into the bar, gives two of the
 * buttons a rounded background and sets the system typeface on all three. The Action enum then
 * addresses each button for enable and visibility changes through getActionView. setState shows
 * the whole bar only in the COMPLETE status and hides it otherwise.
 */
package com.alibaba.android.uc.business.ugc.ai.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.ugc.ai.widget.status.AiLoadingStatus;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

/**
 * AI 操作栏
 * 重新编辑 | 重新生成 | 使用
 */
public class AiActionBarView extends LinearLayout {
    private TextView reEditView;
    private TextView regenerateView;
    private TextView useView;
    /**
     * Optional; each click handler checks it for null, so clicks made before a listener is set are
     * ignored.
     */
    private OnActionClickListener onActionClickListener;

    public AiActionBarView(@NonNull Context context) {
        this(context, null);
    }

    public AiActionBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiActionBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Nullable
    private TextView getActionView(@NonNull Action action) {
        // Maps each Action to its button; the default branch returns null, and both setters skip a
        // null view.
        switch (action) {
            case RE_EDIT:
                return reEditView;
            case REGENERATE:
                return regenerateView;
            case USE:
                return useView;
            default:
                return null;
        }
    }

    private void initViews(Context context) {
        // 16dp padding at the top and bottom, and none at the sides.
        int paddingV = ResHelper.dpToPxI(16.0F);
        setPadding(0, paddingV, 0, paddingV);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Attaches the inflated buttons directly to this LinearLayout, so they follow the
        // horizontal orientation and vertical centering set just above.
        LayoutInflater.from(context).inflate(R.layout.view_ai_action_bar, this, true);
        reEditView = findViewById(R.id.ai_action_re_edit);
        // Re-edit and regenerate get a 3dp rounded gray background built in code, while the use
        // button keeps whatever background the layout gives it.
        reEditView.setBackground(DrawableUtils.getRoundRectShapeDrawable(
                ResHelper.dpToPxI(3.0F), ResHelper.getColor(R.color.common_default_gray10_color)));
        regenerateView = findViewById(R.id.ai_action_regenerate);
        regenerateView.setBackground(DrawableUtils.getRoundRectShapeDrawable(
                ResHelper.dpToPxI(3.0F), ResHelper.getColor(R.color.common_default_gray10_color)));
        useView = findViewById(R.id.ai_action_use);

        Typeface sysTypeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        reEditView.setTypeface(sysTypeface);
        regenerateView.setTypeface(sysTypeface);
        useView.setTypeface(sysTypeface);

        // Each handler sends a fixed Action through onSafeClick, so the listener needs no
        // references to the views.
        reEditView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (onActionClickListener != null) {
                    onActionClickListener.onActionClick(Action.RE_EDIT);
                }
            }
        });
        regenerateView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (onActionClickListener != null) {
                    onActionClickListener.onActionClick(Action.REGENERATE);
                }
            }
        });
        useView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (onActionClickListener != null) {
                    onActionClickListener.onActionClick(Action.USE);
                }
            }
        });
    }

    /**
     * 设置按钮可点击性
     */
    public void setActionEnabled(@NonNull Action action, boolean enabled) {
        TextView view = getActionView(action);
        if (view != null) {
            // Only the enabled state changes; the button stays visible.
            view.setEnabled(enabled);
        }
    }

    /**
     * 设置按钮可见性
     */
    public void setActionVisible(@NonNull Action action, boolean visible) {
        TextView view = getActionView(action);
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden button gives up its space in the row.
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setOnActionClickListener(@Nullable OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    /**
     * 仅在生成完成状态下显示操作栏
     */
    public void setState(@NonNull AiLoadingStatus status) {
        // Every status other than COMPLETE, including LOADING, hides the whole bar.
        if (status == AiLoadingStatus.COMPLETE) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public enum Action {
        RE_EDIT, REGENERATE, USE
    }

    public interface OnActionClickListener {
        void onActionClick(@NonNull Action action);
    }
}
