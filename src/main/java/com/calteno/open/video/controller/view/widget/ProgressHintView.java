/*
 * Shows a centered, semi-transparent overlay with a formatted time string above a thin progress
 * bar. The constructor builds and styles both views once, and callers then only push the current
 * and total position in milliseconds through setSeekPostion. The bar's maximum is kept equal to
 * the total, so its progress maps directly to milliseconds.
 */
package com.calteno.open.video.controller.view.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.R;

/**
 * 视频播放器进度提示视图
 */
public class ProgressHintView extends FrameLayout {

    private LinearLayout container;
    private TextView timeText;
    private SeekBar seekBar;

    public ProgressHintView(@NonNull Context context) {
        super(context);
        // The container centers its children itself and is also centered by its FrameLayout
        // gravity, so the text and the bar stay stacked in the middle of the overlay.
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams containerLayoutParam =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerLayoutParam.gravity = Gravity.CENTER;
        addView(container, containerLayoutParam);
        timeText = new TextView(context);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_hint_progress_time_text_size));
        timeText.setTextColor(
                ResHelper.getColor(R.color.common_default_white_color));
        timeText.setSingleLine();
        timeText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams timeTextLayoutParam =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.addView(timeText, timeTextLayoutParam);
        // Inflated without a parent, so the SeekBar at the root of the layout is returned as is.
        // Removing the thumb and the padding leaves a plain bar that only displays progress.
        seekBar = (SeekBar) LayoutInflater.from(context).inflate(R.layout.st_feeds_videoplayer_seekbar, null,
                false);
        seekBar.setThumb(null);
        seekBar.setProgressDrawable(ResHelper.getDrawable(
                R.drawable.st_feeds_videoplayer_simple_progress));
        seekBar.setPadding(0, 0, 0, 0);
        int seekBarWidth = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_hint_seek_bar_width);
        LinearLayout.LayoutParams seekBarLayoutParam = new LinearLayout.LayoutParams(seekBarWidth, LayoutParams.MATCH_PARENT);
        seekBarLayoutParam.topMargin = ResHelper.getDimenInt(
                R.dimen.st_feeds_videoplayer_hint_progress_seek_bar_margin_top);
        container.addView(seekBar, seekBarLayoutParam);
        // The background color is built from the alpha_50 integer together with the default black
        // color.
        setBackgroundColor(ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color));
    }
    /**
     * 根据当前播放位置和总时长更新时间文本与进度条
     *
     * @param currentMS 当前位置（毫秒）
     * @param totalMs 总时长（毫秒）
     */
    public void setSeekPostion(int currentMS, int totalMs) {
        // Hours are requested only when the total is strictly over 3,600,000 ms. For example, a
        // total of exactly 3,600,000 passes false, while 3,600,001 passes true.
        final boolean showHours = totalMs > 1000 * 60 * 60; //总时长大于1小时时显示小时
        timeText.setText(TimeUtil.timeFormat(currentMS, showHours));
        // The max is reset only when the total changes, so repeated calls for the same video skip
        // it. It must be set before setProgress, because a ProgressBar clamps progress to its
        // current max.
        if (seekBar.getMax() != totalMs) {
            seekBar.setMax(totalMs);
        }
        seekBar.setProgress(currentMS);
    }
}
