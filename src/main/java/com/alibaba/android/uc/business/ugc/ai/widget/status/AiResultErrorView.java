/*
 * Shows a failure panel with two text buttons, re-edit and regenerate, that report clicks as
 * AiActionBarView.Action values to one shared listener. initView inflates the layout, styles both
 * buttons and attaches throttled click handlers. The handlers read actionListener at click time,
 * so the listener can be set or replaced after construction, and clicks made before that are
 * dropped. setReEditVisible lets the host hide the re-edit option.
 */
package com.alibaba.android.uc.business.ugc.ai.widget.status;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.ugc.ai.widget.AiActionBarView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

/**
 * AI 生成结果状态：失败态
 */
public class AiResultErrorView extends LinearLayout {
    // 重新编辑按钮
    private TextView reEditView;
    // 重新生成按钮
    private TextView regenerateView;
    // 监听器
    private AiActionBarView.OnActionClickListener actionListener;


    public AiResultErrorView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AiResultErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AiResultErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so both button fields are assigned before any public method
     * runs.
     */
    private void initView(@NonNull Context context) {
        // 垂直排布
        setOrientation(LinearLayout.VERTICAL);

        // 总体布局
        LayoutInflater.from(context).inflate(R.layout.view_ai_result_error, this, true);
        // 获取重新编辑按钮
        reEditView = findViewById(R.id.ai_result_error_re_edit);
        // 获取重新生成按钮
        regenerateView = findViewById(R.id.ai_result_error_regenerate);

        // bg
        reEditView.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3),
                ResHelper.getColor(R.color.common_default_gray10_color)));

        // 获取字体
        Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        // Both buttons share the system default typeface. The 3dp rounded gray background set
        // above applies to the re-edit button only.
        reEditView.setTypeface(typeface);
        regenerateView.setTypeface(typeface);

        // 注册点击事件
        reEditView.setOnClickListener(new ThrottleClickListener() {
            // onSafeClick is the override point of ThrottleClickListener. The null check turns
            // clicks into a no-op until a listener is attached.
            @Override
            public void onSafeClick(View v) {
                // 重新编辑
                if (null != actionListener) {
                    actionListener.onActionClick(AiActionBarView.Action.RE_EDIT);
                }
            }
        });

        regenerateView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (null != actionListener) {
                    // Regenerate reports through the same listener, so the receiver tells the two
                    // buttons apart only by the Action value.
                    actionListener.onActionClick(AiActionBarView.Action.REGENERATE);
                }
            }
        });
    }

    /**
     * Passing null detaches the listener, and both handlers then ignore clicks.
     */
    public void setOnActionClickListener(@Nullable AiActionBarView.OnActionClickListener listener) {
        this.actionListener = listener;
    }

    public void setReEditVisible(boolean visible) {
        if (reEditView == null) {
            return;
        }
        // GONE rather than INVISIBLE takes the button out of layout, so it uses no space.
        reEditView.setVisibility(visible ? VISIBLE : GONE);
    }
}
