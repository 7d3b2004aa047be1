/*
 * Shows the empty-history page: three single-line hint texts placed at fixed distances from the
 * top of a RelativeLayout. The texts and visibility are not set at construction; show(type) fills
 * them in for one of three content types and hides the rest. Only the bottom hint, styled as a
 * tinted rounded button, takes clicks, and it is visible only for the read-history and
 * push-switch-off cases. Callers construct the view, optionally attach a listener with
 * setOnItemClickListener, then call show with one of the CONTENT_TYPE constants.
 */
package com.alibaba.android.uc.business.history.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * 历史记录为空空白页
 */
public class HistoryGuideView extends RelativeLayout {

    public final static int HINT_TOP = ViewUtils.generateViewId();// 提示语句顶部
    public final static int HINT_MIDDLE = ViewUtils.generateViewId();// 提示语句中间
    public final static int HINT_BOTTOM = ViewUtils.generateViewId();// 提示語句底部

    public final static int TAIL = ViewUtils.generateViewId();

    /**
     * These are plain type codes passed to show(), not view ids.
     */
    public final static int CONTENT_TYPE_READ = 2001;// 无阅读历史
    public final static int CONTENT_TYPE_PUSH = 2002;// 无推送历史
    public final static int CONTENT_TYPE_OPEN_PUSH = 2003;// 推送开关已关闭

    private TextView hintTopView;// 提示語句顶部
    private TextView hintMiddleView;// 提示語句中间
    private TextView hintBottomView;// 提示語句底部

    public HistoryGuideView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context ctx) {
        int fontSize = ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_16);
        int normalSizeColor = ResHelper.getColor(R.color.common_default_gray90_color);

        // topView
        hintTopView = new TextView(ctx);
        hintTopView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        hintTopView.setTextColor(normalSizeColor);
        hintTopView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        hintTopView.setId(HINT_TOP);
        hintTopView.setSingleLine();
        hintTopView.setGravity(Gravity.CENTER);
        // Each hint is placed only by a top margin from the parent's top edge, with no rule tying
        // it to the other hints, so the spacing between them depends on the dimension values
        // alone.
        RelativeLayout.LayoutParams RLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_image_hint_with);
        addView(hintTopView, RLayoutParams);

        // middle view
        hintMiddleView = new TextView(ctx);
        hintMiddleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        hintMiddleView.setTextColor(normalSizeColor);
        hintMiddleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        hintMiddleView.setId(HINT_MIDDLE);
        hintMiddleView.setSingleLine();
        hintMiddleView.setGravity(Gravity.CENTER);
        RLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.st_comment_list_card_user_name_max_width);
        addView(hintMiddleView, RLayoutParams);

        // bottom view
        hintBottomView = new TextView(ctx);
        // This colour is used for both the text and the rounded background, which the lower alpha
        // below keeps much fainter than the text.
        int blueColor = ResHelper.getColor(R.color.common_default_gold_color);
        hintBottomView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_title_size));
        hintBottomView.setTextColor(blueColor);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3));// 圆角半径
        bgDrawable.setColor(blueColor);
        // The alpha applies only to the background drawable, not to the text: 0x13 is 19 of 255,
        // about 7.5% opacity.
        bgDrawable.setAlpha(0x13);// 背景色透明度0-255
        hintBottomView.setBackgroundDrawable(bgDrawable);
        hintBottomView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        hintBottomView.setId(HINT_BOTTOM);
        hintBottomView.setSingleLine();
        hintBottomView.setGravity(Gravity.CENTER);
        // Unlike the two hints above, this one has a fixed width and height from dimension
        // resources, so it looks like a button.
        RLayoutParams = new RelativeLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_feeds_list_card_104_height), ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_image_hint_image_size));
        RLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_220);
        addView(hintBottomView, RLayoutParams);
    }

    /**
     * Only the bottom hint gets the listener; it is hidden in the push-history case, so no click
     * can arrive then.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        if (hintBottomView != null) {
            hintBottomView.setOnClickListener(listener);
        }
    }

    public void show(int type) {
        if (hintTopView == null || hintMiddleView == null || hintBottomView == null) {
            return;
        }

        // The read and push-switch-off cases show the top and bottom hints, and the push case
        // shows only the middle one. Any other value matches no case, so the texts and visibility
        // stay as they were.
        switch (type) {
            case CONTENT_TYPE_READ:
                hintTopView.setText(ResHelper.getString(R.string.st_user_center_no_reading_history));
                hintTopView.setVisibility(VISIBLE);
                hintMiddleView.setVisibility(GONE);
                hintBottomView.setText(ResHelper.getString(R.string.st_user_center_go_to_read));
                hintBottomView.setVisibility(VISIBLE);
                break;
            // The top and bottom hints are only hidden here, and their earlier text is kept for
            // the next show() call.
            case CONTENT_TYPE_PUSH:
                hintTopView.setVisibility(GONE);
                hintMiddleView.setText(ResHelper.getString(R.string.st_user_center_no_push_history));
                hintMiddleView.setVisibility(VISIBLE);
                hintBottomView.setVisibility(GONE);
                break;
            case CONTENT_TYPE_OPEN_PUSH:
                hintTopView.setText(ResHelper.getString(R.string.st_user_center_push_switch_is_off));
                hintTopView.setVisibility(VISIBLE);
                hintMiddleView.setVisibility(GONE);
                hintBottomView.setText(ResHelper.getString(R.string.st_user_center_open_push_switch));
                hintBottomView.setVisibility(VISIBLE);
                break;
        }
    }
}
