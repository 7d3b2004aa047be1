/*
 * Builds a vertically centered cover card that shows a station title above a tinted "click to
 * play" label and passes taps to a listener. The constructor sets the background, orientation and
 * gravity, then calls initViews, which adds the title first and the label second, so the title
 * sits on top. The click handler is registered on the whole widget, so a tap anywhere on the card,
 * including on the label, reaches the listener set through setOnPlayClickListener. setStationTitle
 * only changes the title text after construction.
 */
package com.alibaba.android.uc.business.tvstation.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 电台封面控件
 */
public class STTvCoverWidget extends LinearLayout {
    /**
     * Null until setOnPlayClickListener is called; the click handler checks it on each tap, so the
     * listener can be set or replaced at any time after construction.
     */
    private OnPlayClickListener playClickListener;
    /**
     * Created in initViews during construction, so setStationTitle can be called at any time after
     * the constructor returns.
     */
    private TextView titleView;

    public STTvCoverWidget(@NonNull Context context) {
        super(context);
        setBackgroundDrawable(ResHelper.getDrawable(R.drawable.st_tv_cover_bg));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        initViews(context);
    }

    /**
     * 初始化控件
     */
    private void initViews(Context context) {
        // 电台标题
        titleView = new TextView(context);
        // The size uses COMPLEX_UNIT_PX because the dimension is read as raw pixels, not scaled
        // units.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_tv_cover_play_title_text_size));
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        LayoutParams titleLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(titleView, titleLayoutParams);

        // 播放按钮
        TextView playButton = new TextView(context);
        int paddingH = ResHelper.getDimenInt(R.dimen.st_tv_cover_play_btn_padding_horizontal);
        int paddingV = ResHelper.getDimenInt(R.dimen.st_tv_cover_play_btn_padding_vertical);
        // The label background is wrapped and tinted with a color built from the alpha_10 integer
        // resource and the default white color.
        playButton.setBackgroundDrawable(tintDrawable(ResHelper.getDrawable(R.drawable.st_tv_cover_play_btn_bg),
                ResHelper.getColor(R.integer.alpha_10, R.color.common_default_white_color)));
        playButton.setPadding(paddingH, paddingV, paddingH, paddingV);
        playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_tv_cover_play_btn_text_size));
        playButton.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        playButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        LayoutParams buttonLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.st_tv_cover_play_btn_top_margin);
        playButton.setText(ResHelper.getString(R.string.st_feeds_media_player_clickt_to_play));
        addView(playButton, buttonLayoutParams);

        // The label has no click listener of its own, so taps on it fall through to this handler
        // on the widget.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playClickListener != null) {
                    playClickListener.onPlayClick();
                }
            }
        });
    }

    /**
     * 给 Drawable 着色
     */
    private Drawable tintDrawable(Drawable drawable, int tintColorInt) {
        // wrap makes the drawable tintable on older platform levels; the returned wrapper, not the
        // input, must be used for the tint to show.
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        // A single-color list applies the same tint in every drawable state, such as pressed or
        // normal.
        DrawableCompat.setTintList(wrapDrawable, ColorStateList.valueOf(tintColorInt));
        return wrapDrawable;
    }

    /**
     * 设置播放点击事件
     */
    public void setOnPlayClickListener(OnPlayClickListener listener) {
        this.playClickListener = listener;
    }

    /**
     * 设置电台名称
     */
    public void setStationTitle(String title) {
        titleView.setText(title);
    }

    public interface OnPlayClickListener {
        void onPlayClick();
    }
}
