/*
 * Lays out a horizontal row that pairs an AiLoadingLottieView with a status text and is shown for
 * every AiLoadingStatus except EDITING. setState passes the status to the Lottie view, which
 * decides playback itself, then sets this row's visibility and a fixed string for the loading and
 * completion states. In FAIL the text is left unchanged, so the failure message comes from
 * setErrorDesc, which can be called before or after setState(FAIL).
 */
package com.alibaba.android.uc.business.ugc.ai.widget.status;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

/**
 * AI 生图加载状态视图
 */
public class AiLoadingStateView extends LinearLayout {

    private AiLoadingLottieView lottieView;
    private TextView textView;

    /**
     * Only the XML-attribute constructor exists, so this view is created through layout inflation.
     */
    public AiLoadingStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 根容器，水平排列
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // 加上 Lottie 布局并填充 View
        LayoutInflater.from(context).inflate(R.layout.view_ai_loading_status, this, true);
        // 获取 Lottie
        lottieView = findViewById(R.id.ai_loading_lottie);
        // 获取文本
        textView = findViewById(R.id.ai_loading_text);
        // 获取字体
        Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        textView.setTypeface(typeface);

        // 默认隐藏
        setVisibility(GONE);
    }

    /**
     * 仅仅设置错误内容
     */
    public void setErrorDesc(@Nullable String value) {
        // A null or empty value falls back to the generic failure string.
        if (value == null || value.isEmpty()) {
            textView.setText(R.string.ugc_ai_loading_fail);
        } else {
            textView.setText(value);
        }
    }

    /**
     * 设置状态, 并且设置了显示的文案内容
     */
    public void setState(@NonNull AiLoadingStatus value) {
        // 设置 Lottie 状态和自动播放
        lottieView.setState(value);

        // The Lottie state is set before this row's visibility changes. COMPLETE and FAIL stop its
        // animation and reset it to the first frame.
        switch (value) {
            case EDITING:
                // 可编辑态隐藏
                setVisibility(GONE);
                break;
            case LOADING:
                // 加载中
            case GEN_ING_SYNC:
            case GEN_ING_ASYNC:
                // 显示
                setVisibility(VISIBLE);
                // 填入内容
                textView.setText(R.string.ugc_ai_loading_text);
                break;
            case COMPLETE:
                // 显示
                setVisibility(VISIBLE);
                // 填入内容
                textView.setText(R.string.ugc_ai_loading_success);
                break;
            // The text is not touched here, so it keeps whatever setErrorDesc or an earlier state
            // wrote. For example, going from LOADING to FAIL without setErrorDesc still shows the
            // loading text.
            case FAIL:
                // 显示
                setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
}
