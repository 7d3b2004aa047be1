/*
 * Builds the floating new-comment bubble: a ShadowLayout holding a horizontal, vertically centred
 * row with a down-arrow icon followed by a text label. The constructor applies default grey
 * styling and a light shadow. setThemeConfig later overrides the background, text colour, arrow
 * tint and shadow colour from a live-room theme. show and hide only toggle visibility, and hide
 * uses GONE so the bubble takes no layout space.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.comment;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.liveroom.theme.LiveRoomCommentThemeConfig;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.ShadowLayout;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.comment.module.factory.INewCommentAlertView;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class NewCommentAlertView extends ShadowLayout implements INewCommentAlertView {

    /**
     * Both values are shared by all instances and used by both the default and the themed shadow,
     * so only the shadow colour differs between the two.
     */
    private static final int shadowRadius = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5);
    private static final int shadowOffset = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
    private LinearLayout container;
    private TextView titleView;
    private ImageView arrowView;

    public NewCommentAlertView(Context context) {
        super(context);

        container = createContainer(context);
        addView(container);

        // The arrow is added before the title, and the horizontal row lays them out in that order.
        addArrowIcon(container, context);

        addTitleText(container, context);

        applyShadow();
    }

    private void addArrowIcon(LinearLayout container, Context context) {
        arrowView = new ImageView(context);
        arrowView.setImageDrawable(DrawableUtils.getDyeDrawableByResId(R.drawable.icon_y_arrow_down,
            R.color.common_default_gray75_color));
        int size = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(size, size);
        container.addView(arrowView, lps);
    }

    @NonNull
    private LinearLayout createContainer(Context context) {
        LinearLayout container = new LinearLayout(context);
        ImageKnifeResLoader.fillBackgroundRes(R.drawable.comment_new_alert, container);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.HORIZONTAL);
        int hp12 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        int vp8 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        // Pads the row by 12 units horizontally and 8 units vertically around the arrow and text.
        container.setPadding(hp12, vp8, hp12, vp8);
        return container;
    }


    private void applyShadow() {
        // Combines an alpha resource with the grey colour to give the default shadow tint.
        int shadowColor = ResHelper.getColor(R.integer.alpha_10, R.color.common_default_gray_color);
        setShadowInfo(shadowRadius, 0, shadowOffset, shadowColor);
    }

    private void addTitleText(LinearLayout container, Context context) {
        titleView = new TextView(context);

        int fontSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14);
        // getDimenInt already returns pixels, so the unit is PX; the default sp unit would scale
        // the value a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        titleView.setText(ResHelper.getString(R.string.broadcast_room_new_comment_alert));

        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.gravity = Gravity.CENTER_VERTICAL;
        // The left margin leaves a gap between the arrow and the text.
        lps.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);

        container.addView(titleView, lps);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public View getView() {
        return this;
    }

    public void setThemeConfig(LiveRoomCommentThemeConfig themeConfig) {
        // A null theme leaves the default styling untouched.
        if (themeConfig == null) return;
        if (container != null) {
            // Replaces the background set in createContainer with a gradient built from the stroke
            // colour, the fill colour and a corner dimension.
            container.setBackground(DrawableUtils.getGradientDrawable(
                themeConfig.newAlertStokeColor,
                themeConfig.newAlertBackgroundColor,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3))
            );

        }
        if (titleView != null) {
            titleView.setTextColor(themeConfig.newAlertFontColor);
        }

        if (arrowView != null) {
            arrowView.setImageDrawable(
                DrawableUtils.getDyeDrawable(R.drawable.icon_y_arrow_down, themeConfig.newAlertArrowColor));
        }

        setShadowInfo(shadowRadius, 0, shadowOffset, themeConfig.newAlertShadowColor);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }
}
