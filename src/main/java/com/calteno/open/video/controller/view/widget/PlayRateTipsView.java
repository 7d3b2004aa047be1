/*
 * Shows a short-lived tip message, built from a string resource with a given name, and colors that
 * name red. The view hides itself 2000 ms after the last show. Each call to show restarts the
 * timer, and hide cancels it and hides the view at once. rateName is shared between show and
 * buildHighlightedText, so it is set before the message is built.
 */
package com.calteno.open.video.controller.view.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.R;

/**
 * 播放速度提示文本
 */
public class PlayRateTipsView extends TextView {

    private transient static IpChange $ipChange;

    private String rateName;

    private SpannableString rateTipText;

    public PlayRateTipsView(Context context) {
        super(context);
        setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_definition_tips_size));
        setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    private SpannableString buildHighlightedText(String str) {
        if (AndroidInstantRuntime.support($ipChange, "42222")) {
            return (SpannableString) $ipChange.ipc$dispatch("42222", new Object[]{this, str});
        }
        SpannableString spannableString = new SpannableString(str);
        int indexOf = str.indexOf(this.rateName);
        // The span runs one character past the name; for example, the name "1.5" at index 6 gives
        // an end of 10, covering indexes 6 to 9.
        int length = indexOf + this.rateName.length() + 1;
        int color = ResHelper.getColor(R.color.common_default_red_color);
        // The span is applied only when its end falls strictly before the text length. A name that
        // ends the message, or whose extra character would be the last one, stays uncolored.
        if (length < spannableString.length()) {
            spannableString.setSpan(new ForegroundColorSpan(color), indexOf, length, 18);
        }
        return spannableString;
    }

    public void hide() {
        if (AndroidInstantRuntime.support($ipChange, "42238")) {
            $ipChange.ipc$dispatch("42238", new Object[]{this});
            return;
        }
        // Removing the pending task stops a queued timer from running after an explicit hide.
        Runnable runnable = this.hideTask;
        if (runnable != null) {
            removeCallbacks(runnable);
            setVisibility(View.GONE);
        }
    }

    public void show(String str) {
        if (AndroidInstantRuntime.support($ipChange, "42246")) {
            $ipChange.ipc$dispatch("42246", new Object[]{this, str});
        } else if (!TextUtils.isEmpty(str)) {
            this.rateName = str;
            this.rateTipText = buildHighlightedText(ResHelper.getString(R.string.st_feeds_media_player_play_rate_switch_done, str));
            setText(this.rateTipText);
            setBackgroundResource(R.drawable.st_video_tips_bg);
            setVisibility(View.VISIBLE);
            // Removing before posting restarts the countdown, so repeated calls keep the tip up
            // for 2000 ms after the last one.
            removeCallbacks(this.hideTask);
            postDelayed(this.hideTask, 2000);
        }
    }

    private Runnable hideTask = new Runnable() {

        private transient static IpChange $ipChange;

        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "42198")) {
                $ipChange.ipc$dispatch("42198", new Object[]{this});
                return;
            }
            PlayRateTipsView.this.setVisibility(View.GONE);
            PlayRateTipsView rateTipsView = PlayRateTipsView.this;
            // Removes any copy of this task that is still queued.
            rateTipsView.removeCallbacks(rateTipsView.hideTask);
        }
    };
}
