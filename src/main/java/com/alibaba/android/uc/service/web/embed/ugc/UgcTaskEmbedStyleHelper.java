/*
 * Drives a bound UGC publish-status layout into one of the UgcTaskEmbedStyle states. bindViews
 * must run first: it looks up the child views by id and sets their typeface, backgrounds, corner
 * radius and tinted arrow. setStyle then only toggles visibility. COUNT shows the count and the
 * arrow, PUBLISH_ING shows only cancel, PUBLISH_FAIL shows cancel and retry, PUBLISH_FINISH shows
 * only the finish label, and CANCEL hides the whole op container.
 */
package com.alibaba.android.uc.service.web.embed.ugc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * [U4Web] UGC 发帖 Embed 组件 样式管理
 */
public class UgcTaskEmbedStyleHelper {

    /**
     * Set by bindViews; setStyle checks it so that calls made before binding do nothing.
     */
    private View        rootView;

    /**
     * 未读，已上传等统计任务
     */
    private TextView         taskCountView;

    /**
     * finish 标识
     */
    private TextView    finishView;

    private TextView    cancelView;

    private TextView    retryView;
    private ImageView   openArrowView;
    /**
     * Parent of the action views; only CANCEL hides it, and every other style makes it visible
     * again.
     */
    private View        opContainer;

    UgcTaskEmbedStyleHelper() {
    }

    /**
     * Every id looked up here must exist in the layout, since each result is dereferenced at once;
     * thumb_container and progress_txt are styled but not kept as fields.
     */
    void bindViews(@NonNull View rootView) {
        this.rootView = rootView;

        RoundedFrameLayout thumbContainer = rootView.findViewById(R.id.thumb_container);
        // A 3dp corner radius, the same 3dp used for the finish label's round-rect background
        // below.
        thumbContainer.setRadius(ResHelper.dpToPxI(3.0F));
        TextView progressText = rootView.findViewById(R.id.progress_txt);
        applyDefaultTypeface(progressText);

        cancelView = rootView.findViewById(R.id.cancel);
        applyDefaultTypeface(cancelView);
        cancelView.setBackground(ResHelper.getDrawable(R.drawable.ugc_task_gray_btn_border));

        retryView = rootView.findViewById(R.id.retry);
        applyDefaultTypeface(retryView);
        retryView.setBackground(ResHelper.getDrawable(R.drawable.ugc_task_red_btn_border));

        finishView = rootView.findViewById(R.id.finish);
        applyDefaultTypeface(finishView);
        finishView.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3.0F),
                ResHelper.getColor(R.color.common_default_red_color)));

        taskCountView = rootView.findViewById(R.id.task_count);
        applyDefaultTypeface(taskCountView);
        openArrowView = rootView.findViewById(R.id.open_arrow);
        openArrowView.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.st_arrow_next, ResHelper.getColor(R.color.common_default_gray75_color)));

        opContainer = rootView.findViewById(R.id.op_container);
    }

    /**
     * [U4Web] 设置特定样式
     */
    void setStyle(@NonNull UgcTaskEmbedStyle style) {

        if (rootView == null) {
            return;
        }
        switch (style) {

            case PUBLISH_ING:
                showPublishingStyle();
                break;
            case PUBLISH_FAIL:
                showPublishFailStyle();
                break;
            case PUBLISH_FINISH:
                showPublishFinishStyle();
                break;
            case CANCEL:
                hideOpContainer();
                break;
            case COUNT:
                showCountStyle();
                break;
            default:
                break;
        }
    }

    private void applyDefaultTypeface(TextView textView) {
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    /**
     * Only the container is hidden and its children keep their last visibility, which is why each
     * show method below resets every child as well.
     */
    private void hideOpContainer() {
        opContainer.setVisibility(View.GONE);
    }

    /**
     * Like the other show methods, this sets all five views and the container, so the result never
     * depends on the previous style.
     */
    private void showCountStyle() {

        taskCountView.setVisibility(View.VISIBLE);
        openArrowView.setVisibility(View.VISIBLE);

        cancelView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        finishView.setVisibility(View.GONE);
        opContainer.setVisibility(View.VISIBLE);
    }

    private void showPublishFailStyle() {

        taskCountView.setVisibility(View.GONE);
        openArrowView.setVisibility(View.GONE);

        cancelView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.VISIBLE);
        finishView.setVisibility(View.GONE);
        opContainer.setVisibility(View.VISIBLE);
    }

    private void showPublishFinishStyle() {

        taskCountView.setVisibility(View.GONE);
        openArrowView.setVisibility(View.GONE);

        cancelView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        finishView.setVisibility(View.VISIBLE);
        opContainer.setVisibility(View.VISIBLE);
    }

    private void showPublishingStyle() {

        taskCountView.setVisibility(View.GONE);
        openArrowView.setVisibility(View.GONE);

        cancelView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        finishView.setVisibility(View.GONE);
        opContainer.setVisibility(View.VISIBLE);
    }
}
