/*
 * Builds a small floating tip: a horizontal pill with a red text label followed by a small down
 * icon, wrapped in a shadow layout. The constructor adds the container first, then the text, then
 * the icon, so the text sits left of the icon, and it applies the shadow last. show() pins the
 * view to the bottom of its parent and makes it visible, and hide() removes it from layout with
 * GONE. getView() hands this same view to callers of INewCommentAlertView.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.ShadowLayout;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.comment.module.factory.INewCommentAlertView;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STPortraitLiveNewCommentAlertView extends ShadowLayout implements INewCommentAlertView {

    public STPortraitLiveNewCommentAlertView(Context context) {
        super(context);
        // The container is the only direct child; the tip text and icon are added into it
        // afterwards.
        LinearLayout container = createContainer(context);
        addView(container);
        addTipText(container, context);
        addHintIcon(container, context);
        applyShadow();
    }

    /**
     * The icon is a square whose side comes from dimen_10, with a dimen_2 gap before it, and it is
     * centered vertically against the text.
     */
    private void addHintIcon(LinearLayout container, Context context) {
        ImageView imageView = new ImageView(context);
        Drawable noticeDrawable = ResHelper.getDrawable(R.drawable.live_speech_new_message_hint_down);
        imageView.setImageDrawable(noticeDrawable);
        int size = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(imageView, layoutParams);
    }

    @NonNull
    private LinearLayout createContainer(Context context) {
        // The background comes from a drawable resource, with dimen_8 padding on the left and
        // right and dimen_2 on the top and bottom.
        LinearLayout container = new LinearLayout(context);
        ImageKnifeResLoader.fillBackgroundRes(R.drawable.comment_live_portait_new_alert, container);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.HORIZONTAL);
        int paddingH = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        int paddingV = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        container.setPadding(paddingH, paddingV, paddingH, paddingV);
        return container;
    }

    /**
     * This runs last in the constructor, after both children have been added.
     */
    private void applyShadow() {
        setShadowInfo(
            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5),
            0f,
            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4),
            ResHelper.getColor(R.integer.alpha_10, R.color.common_default_gray_color)
        );
    }

    private void addTipText(LinearLayout container, Context context) {
        TextView tipsTextView = new TextView(context);
        // COMPLEX_UNIT_PX takes the dimension's pixel value as it is, with no further scaling by
        // density.
        tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        tipsTextView.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
        tipsTextView.setText(ResHelper.getString(R.string.st_portrait_live_comment_new_content_tips));
        tipsTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER_VERTICAL;
        container.addView(tipsTextView, params);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void show() {
        // The cast needs the view to be attached already under a FrameLayout with
        // FrameLayout.LayoutParams, so show() must not be called before it is added to such a
        // parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        // negative margins cancel out the shadow padding
        layoutParams.leftMargin = -getPaddingLeft();
        layoutParams.bottomMargin = -getPaddingBottom();
        setLayoutParams(layoutParams);
        setVisibility(VISIBLE);
    }

    @Override
    public View getView() {
        return this;
    }
}
