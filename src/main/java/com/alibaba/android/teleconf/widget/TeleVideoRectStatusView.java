/*
 * Shows one line naming which of the member's microphone and camera are off, built from string
 * resources.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.android.teleconf.R;

/**
 * The status line of the small video window: whether its member's microphone and camera are off.
 */
public class TeleVideoRectStatusView extends TextView {

    public TeleVideoRectStatusView(Context context) {
        this(context, null);
    }

    public TeleVideoRectStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both off gives the mic text, a space, then the camera text; neither off sets empty text,
     * which clears the line.
     */
    public void updateStatus(boolean micMuted, boolean cameraMuted) {
        StringBuilder text = new StringBuilder();
        if (micMuted) {
            text.append(getContext().getString(R.string.st_conference_mic_close_title));
        }
        if (cameraMuted) {
            // The space goes in only when the mic text is already there, so camera alone has no
            // leading space.
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(getContext().getString(R.string.st_video_conf_close_camera));
        }
        setText(text);
    }
}
