/*
 * Builds a horizontal reservation bar for a live room: a tinted icon, the formatted start time,
 * and a button whose label, text colour, padding and background alpha switch between reserved and
 * unreserved. The base class calls initView from inside its own constructor. It later drives
 * onSubscribeStatusChange and onUpdateLiveStartTime from its listeners. bind and
 * onUpdateLiveStartTime both end in setStartTime, and onThemeChanged recolours the button
 * background and rebuilds the icon.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.foundation.utils.lang.DateFormatUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.inflate.IThemeObserver;

/**
 4:4直播预约View
 */
public class STLive44SubscribeView extends STSubscribeView implements IThemeObserver {
    /**
     * These fields are set in initView, which runs from the base constructor before this class's
     * constructor body. Giving them initializers would overwrite the values initView already set.
     */
    private TextView startTimeView;
    private TextView reserveButton;
    private ImageView iconView;
    /**
     * Kept as a mutated drawable so that reservation state and theme changes can alter its alpha
     * and colour in place.
     */
    private GradientDrawable buttonBackground;

    public STLive44SubscribeView(@NonNull Context context) {
        super(context);
        setBackgroundColor(ResHelper.getColor( R.color.common_default_gray03_color));
        // Registers for theme callbacks so onThemeChanged can recolour the button and the icon.
        ThemeManager.INSTANCE.addThemeObserver(this);
    }

    @Override
    public void bind(Article article) {
        super.bind(article);
        LiveRoom liveRoom = article.getBean().liveRoom;
        // Without a live room the time text keeps its current value, which is empty after unbind.
        if (liveRoom != null) {
            // The pattern yields month, day, hour and minute, for example 03月15日 20:30, and the
            // live suffix is then appended after a space.
            String simpleDateStr = DateFormatUtil.getSimpleDateFormat("MM月dd日 HH:mm").format(liveRoom.getStartTime());
            setStartTime(simpleDateStr + " 直播");
        }
    }

    /**
     * Tints with the skin colour read at call time, so onThemeChanged calls this again to pick up
     * a new theme.
     */
    Drawable getIconDrawable() {
        return DrawableUtils.deepTintDrawable(ResHelper.getDrawable(R.drawable.st_feeds_subscribe_left_icon), SkinThemeManager.getColor(getContext(),R.color.skin_live_status_view_bg));
    }

    @Override
    public void initView(Context context, View.OnClickListener clickListener) {
        //左边的图标
        iconView = new ImageView(context);
        iconView.setBackground(getIconDrawable());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ResHelper.dpToPxI(14), ResHelper.dpToPxI(14));
        iconParams.leftMargin = ResHelper.dpToPxI(8);
        iconParams.rightMargin = ResHelper.dpToPxI(6);
        addView(iconView, iconParams);
        //中间的开播时间
        startTimeView = new TextView(context);
        startTimeView.setGravity(Gravity.CENTER_VERTICAL);
        startTimeView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        startTimeView.setTextColor(ResHelper.getColor( R.color.common_default_black_color));
        startTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt( R.dimen.st_feeds_common_text_size_14));
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the time text all the space between the icon and the button, which pushes
        // the button to the right end.
        timeParams.weight = 1;
        addView(startTimeView, timeParams);
        //右边的按钮
        reserveButton = new TextView(context);
        reserveButton.setGravity(Gravity.CENTER);
        reserveButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        reserveButton.setTextColor(ResHelper.getColor( R.color.common_default_white_color));
        reserveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt( R.dimen.st_feeds_common_text_size_12));
        // mutate() keeps setAlpha and setColor on this drawable from affecting other drawables
        // that share its state. The cast relies on getCornerDrawable returning a GradientDrawable.
        buttonBackground = (GradientDrawable) DrawableUtils.getCornerDrawable(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3),
            SkinThemeManager.getColor(getContext(), R.color.skin_live_status_view_bg)).mutate();
        reserveButton.setBackground(buttonBackground);
        LinearLayout.LayoutParams reserveParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ResHelper.dpToPxI(28));
        reserveParams.rightMargin = ResHelper.dpToPxI(10);
        reserveButton.setOnClickListener(clickListener);
        addView(reserveButton, reserveParams);

        int buttonPadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        reserveButton.setPadding(buttonPadding, 0, buttonPadding, 0);
        //关注状态
        onSubscribeStatusChange(false);
    }

    @Override
    public void onSubscribeStatusChange(boolean isSubscribe) {
        // Guards against calls that arrive before initView has created the button and its
        // background.
        if (buttonBackground != null && reserveButton != null) {
            reserveButton.setText(isSubscribe ? R.string.st_live_room_had_reservation : R.string.st_live_room_reservation);
            reserveButton.setTextColor(ResHelper.getColor( isSubscribe ? R.color.common_default_white70_color : R.color.common_default_white_color));
            int buttonPadding = ResHelper.getDimenInt(isSubscribe ? R.dimen.infoflow_common_dimen_6 : R.dimen.infoflow_common_dimen_12);
            reserveButton.setPadding(buttonPadding, 0, buttonPadding, 0);
            // Reserved gives (int)(255 * 0.5) = 127, which is half transparent; unreserved gives
            // 255, which is fully opaque.
            buttonBackground.setAlpha((int) (255 * (isSubscribe ? 0.5 : 1)));
        }
    }

    @Override
    public void onThemeChanged() {
        if (buttonBackground != null) {
            // Recolours the same drawable the button already uses, rather than replacing it.
            buttonBackground.setColor(SkinThemeManager.getColor(getContext(), R.color.skin_live_status_view_bg));
        }
        if (iconView != null) {
            iconView.setBackground(getIconDrawable());
        }
    }

    @Override
    public void onUpdateLiveStartTime(long startTime) {
        // Uses the same format as bind, here for a start time pushed from the base class's
        // room-status listener.
        String simpleDateStr = DateFormatUtil.getSimpleDateFormat("MM月dd日 HH:mm").format(startTime);
        setStartTime(simpleDateStr + " 直播");
    }

    public void setStartTime(String time) {
        if (startTimeView != null) {
            startTimeView.setText(time);
        }
    }

    @Override
    public void unbind() {
        super.unbind();
        // Clears the text so a recycled view shows no stale time before its next bind.
        setStartTime("");
    }
}
