/*
 * Shows a temporary tip message built from string resources, with a given name colored red inside
 * it. show builds two messages at once: it displays the first and keeps the second for hide. hide
 * can swap in the second message, then schedules hideTask to make the view GONE. definitionName is
 * shared state that buildHighlightedText reads, so show stores it before building either message.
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
 * 清晰度提示面板
 */
public class DefinitionTipsView extends TextView {

    private transient static IpChange $ipChange;

    private SpannableString switchingTipText;

    /**
     * Shown by hide when its second argument is false.
     */
    private SpannableString restoreTipText;

    /**
     * Must be set before buildHighlightedText runs, because that method searches the text for it.
     */
    private String definitionName;

    public DefinitionTipsView(Context context) {
        super(context);
        setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_definition_tips_size));
        setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    private SpannableString buildHighlightedText(String str) {
        if (AndroidInstantRuntime.support($ipChange, "42112")) {
            return (SpannableString) $ipChange.ipc$dispatch("42112", new Object[]{this, str});
        }
        SpannableString spannableString = new SpannableString(str);
        // Only the first occurrence is colored; for example, the name "HD" in "Switching to HD"
        // gives start 13 and end 15.
        int indexOf = str.indexOf(this.definitionName);
        int length = this.definitionName.length() + indexOf;
        int color = ResHelper.getColor(R.color.common_default_red_color);
        // When the name is absent, indexOf returns -1 and the text is returned without color.
        if (indexOf >= 0 && indexOf < str.length()) {
            spannableString.setSpan(new ForegroundColorSpan(color), indexOf, length, 18);
        }
        return spannableString;
    }

    public void hide(boolean z, boolean z2) {
        if (AndroidInstantRuntime.support($ipChange, "42116")) {
            $ipChange.ipc$dispatch("42116", new Object[]{this, Boolean.valueOf(z), Boolean.valueOf(z2)});
            return;
        }
        // With z2 false, the message switches to restoreTipText before the view is hidden.
        if (!z2) {
            setText(this.restoreTipText);
        }
        // Clearing any pending hide first means only the latest delay counts.
        removeCallbacks(this.hideTask);
        // With z true the view hides on the next pass of the message loop; otherwise the text
        // stays for 1000 ms.
        postDelayed(this.hideTask, z ? 0 : 1000);
    }

    public void show(String str) {
        if (AndroidInstantRuntime.support($ipChange, "42131")) {
            $ipChange.ipc$dispatch("42131", new Object[]{this, str});
        } else if (!TextUtils.isEmpty(str)) {
            this.definitionName = str;
            this.switchingTipText = buildHighlightedText(ResHelper.getString(R.string.st_feeds_media_player_switching_please_later, str));
            this.restoreTipText = buildHighlightedText(ResHelper.getString(R.string.st_feeds_media_player_have_to_switch, this.definitionName));
            // Cancels a hide left pending by an earlier hide call, so the new tip is not hidden
            // early.
            removeCallbacks(this.hideTask);
            setText(this.switchingTipText);
            setBackgroundResource(R.drawable.st_video_tips_bg);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only changes visibility; the text and background stay until the next show.
     */
    private Runnable hideTask = new Runnable() {

        private transient static IpChange $ipChange;

        @Override // java.lang.Runnable
        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "42091")) {
                $ipChange.ipc$dispatch("42091", new Object[]{this});
                return;
            }
            DefinitionTipsView.this.setVisibility(View.GONE);
        }
    };
}
