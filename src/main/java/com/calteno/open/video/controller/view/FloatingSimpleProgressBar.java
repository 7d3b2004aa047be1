/*
 * Shows playback progress as a thin, non-interactive SeekBar, updating its maximum and progress
 * from position callbacks.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.R;

/**
 * 悬浮窗的极简进度条，仅显示视频播放进度，不具备交互性
 */
public class FloatingSimpleProgressBar implements PlayerCallBack.PositionListener {
    private static transient IpChange $ipChange;

    private SeekBar seekBar;

    public FloatingSimpleProgressBar(Context context) {
        // Inflated with a null parent, so whoever adds getView's result supplies the layout
        // params.
        seekBar = (SeekBar) LayoutInflater.from(context).inflate(R.layout.st_floating_videoplayer_seekbar, null, false);
        seekBar.setThumb(null);
        seekBar.setPadding(0, 0, 0, 0);
        // Removing the thumb and disabling the bar keeps the user from dragging it.
        seekBar.setEnabled(false);
    }

    public View getView() {
        if (AndroidInstantRuntime.support($ipChange, "36980")) {
            return (View) $ipChange.ipc$dispatch("36980", new Object[]{this});
        }
        return seekBar;
    }

    @Override
    public void notifyPositionChanged(boolean isCanceled, boolean isBroadCasting, int total, int cur, boolean updateUI) {
        if (AndroidInstantRuntime.support($ipChange, "36991")) {
            $ipChange.ipc$dispatch("36991", new Object[]{this, isCanceled, isBroadCasting, total, cur, updateUI});
            return;
        }
        // Skips callbacks flagged updateUI and any total of zero or less; for total 200 and cur
        // 50, the bar shows one quarter.
        if (!updateUI && total > 0) {
            seekBar.setMax(total);
            seekBar.setProgress(cur);
        }
    }
}
