/*
 * Switches a frame container among a loading view, a content view and an error panel according to
 * AiLoadingStatus. The loading and content views are looked up by id after XML inflation, and
 * onFinishInflate appends a newly built AiResultErrorView that fills the whole frame. setState
 * shows the container for every status except EDITING and then chooses which children are visible,
 * falling back to the content view when there is no loading view. Listener and re-edit calls are
 * passed to the error panel once it exists.
 */
package com.alibaba.android.uc.business.ugc.ai.widget.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.ugc.ai.widget.AiActionBarView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * AI 生成结果容器，统一处理不同状态下的内容与状态视图切换。
 */
public class AiResultStateView extends FrameLayout {
    private View loadingView;
    private View contentView;
    private AiResultErrorView errorView;

    public AiResultStateView(@NonNull Context context) {
        super(context);
    }

    public AiResultStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AiResultStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * onFinishInflate runs only when the view is inflated from XML. A view built by a constructor
     * alone has no error panel and null child references, so the forwarding methods below return
     * early and showOnly skips the missing children.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingView = findViewById(R.id.ai_result_loading);
        contentView = findViewById(R.id.ai_result_content);

        // 移除旧的错误视图，重新创建并铺满容器
        ViewUtils.removeViewFromParent(errorView);
        // Any earlier error panel is detached before a new one is created, so repeated calls leave
        // a single panel. Because it is added last, the FrameLayout draws it above the XML
        // children.
        errorView = new AiResultErrorView(getContext());
        errorView.setId(R.id.ai_result_error);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnActionClickListener(@Nullable AiActionBarView.OnActionClickListener listener) {
        // Calls made before onFinishInflate are dropped, not stored, so the listener must be set
        // after inflation.
        if (errorView == null) {
            return;
        }
        errorView.setOnActionClickListener(listener);
    }

    public void setReEditVisible(boolean visible) {
        if (errorView == null) {
            return;
        }
        errorView.setReEditVisible(visible);
    }

    /**
     * Unlike showOnly, this keeps the content visible under the loading view and hides only the
     * error panel.
     */
    private void showLoadingOverlay() {
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    /**
     * Each non-null child is VISIBLE only if it is the target; passing null hides all three.
     */
    private void showOnly(@Nullable View target) {
        if (loadingView != null) {
            loadingView.setVisibility(target == loadingView ? VISIBLE : GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(target == contentView ? VISIBLE : GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(target == errorView ? VISIBLE : GONE);
        }
    }

    /**
     * There is no same-state check, so repeating a status applies the visibility again.
     */
    public void setState(@NonNull AiLoadingStatus value) {
        // 编辑态时整体隐藏
        setVisibility(AiLoadingStatus.EDITING == value ? GONE : VISIBLE);

        // Example: LOADING with a loading view makes the frame VISIBLE, loadingView VISIBLE, and
        // content and error GONE; without a loading view, content is shown instead.
        switch (value) {
            case EDITING:
                showOnly(null);
                break;
            case LOADING:
                if (loadingView != null) {
                    showOnly(loadingView);
                } else {
                    showOnly(contentView);
                }
                break;
            case GEN_ING_SYNC:
                showOnly(contentView);
                break;
            case COMPLETE:
                showOnly(contentView);
                break;
            case GEN_ING_ASYNC:
                if (loadingView != null) {
                    // 加载视图叠加在内容之上
                    showLoadingOverlay();
                } else {
                    showOnly(contentView);
                }
                break;
            case FAIL:
                // If no error panel was built, FAIL hides loading and content and leaves nothing
                // visible inside the frame.
                showOnly(errorView);
                break;
            default:
                break;
        }
    }
}
