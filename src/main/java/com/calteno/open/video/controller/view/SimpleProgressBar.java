/*
 * Wraps an inflated SeekBar, with its thumb removed and padding zeroed, as a display-only progress
 * line driven by the player's position callbacks. notifyPositionChanged rescales the bar to the
 * reported duration and moves it to the position. setEnabled and setProgressDrawable pass straight
 * through to the bar.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.R;

/**
 * 类名称 : SimpleProgressBar
 * 功能描述 : 简单进度条
 */
public class SimpleProgressBar implements PlayerCallBack.PositionListener {

    private static transient IpChange $ipChange;

    private SeekBar progressBar;

    public SimpleProgressBar(Context context) {
        // With a null root, the layout's own root layout attributes are not applied, so the parent
        // that adds getView sets the bar's size.
        progressBar = (SeekBar) LayoutInflater.from(context).inflate(R.layout.st_feeds_videoplayer_seekbar, null, false);
        // Removing the thumb and the padding lets the track fill the whole width with no drag
        // handle.
        progressBar.setThumb(null);
        progressBar.setPadding(0, 0, 0, 0);
    }

    /**
     * 功能描述 : 获取显示视图
     */
    public View getView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40600")) {
            return (View) ipChange.ipc$dispatch("40600", new Object[]{this});
        }

        return progressBar;
    }

    @Override
    public void notifyPositionChanged(boolean isLive, boolean canDrag, int duration, int position, boolean canPause) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40609")) {
            ipChange.ipc$dispatch("40609", new Object[]{this, isLive, canDrag, duration, position, canPause});
            return;
        }

        // Updates only when canPause is false and duration is positive; otherwise the bar keeps
        // its last values. For example, duration 200 and position 50 set max to 200 and progress
        // to 50, filling a quarter of the track.
        if (!canPause && duration > 0) {
            progressBar.setMax(duration);
            progressBar.setProgress(position);
        }
    }

    public void setEnabled(boolean enabled) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40626")) {
            ipChange.ipc$dispatch("40626", new Object[]{this, enabled});
            return;
        }

        if (progressBar == null) {
            return;
        }
        progressBar.setEnabled(enabled);
    }

    public void setProgressDrawable(Drawable drawable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40639")) {
            ipChange.ipc$dispatch("40639", new Object[]{this, drawable});
            return;
        }

        if (progressBar == null) {
            return;
        }
        progressBar.setProgressDrawable(drawable);
    }
}
