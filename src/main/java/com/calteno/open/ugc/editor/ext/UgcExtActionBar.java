/*
 * A white horizontal bar inflated from a layout that offers one action, adding a topic, whose
 * clicks are throttled and forwarded as TYPE_ADD_TOPIC. The click target and the listener both
 * come from EditTextConfig: until setEditTextConfig supplies a listener, clicks reach nobody. The
 * icon shows only when the config names a nonzero image resource; otherwise it is hidden.
 */
package com.calteno.open.ugc.editor.ext;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.ugc.R;
import com.calteno.open.ugc.config.EditTextConfig;

public class UgcExtActionBar extends LinearLayout {

    private static transient IpChange $ipChange;

    private View addTopicView;
    /**
     * 其他需要可扩展
     */
    private ImageView topicIcon;
    /**
     * Null until setEditTextConfig supplies one; the click handler checks it before each call.
     */
    private OnExtActionClickListener actionClickListener;

    public UgcExtActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        LayoutInflater.from(context).inflate(R.layout.layout_ugc_ext_action_bar, this);

        addTopicView = findViewById(R.id.btn_add_topic_tag);
        TextView tvTopic = addTopicView.findViewById(R.id.text_add_topic_tag);
        // The label uses the system typeface looked up by the name passed to TypeFaceUtil.
        tvTopic.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        topicIcon = addTopicView.findViewById(R.id.icon_add_topic_tag);
        // ThrottleClickListener decides which clicks reach onSafeClick, so rapid taps need not
        // each fire the action.
        addTopicView.setOnClickListener(new ThrottleClickListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "9954")) {
                    ipChange.ipc$dispatch("9954", new Object[]{this, v});
                } else if (actionClickListener != null) {
                    actionClickListener.onClick(ExtActionType.TYPE_ADD_TOPIC);
                }
            }
        });
    }

    public void setEditTextConfig(EditTextConfig config) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10147")) {
            ipChange.ipc$dispatch("10147", new Object[]{this, config});
            return;
        }
        // A resource id of 0 means no icon, so the view is hidden with GONE and takes no space in
        // the row.
        if (config != null && config.getTopicActionIcon() != 0) {
            topicIcon.setImageResource(config.getTopicActionIcon());
            topicIcon.setVisibility(View.VISIBLE);
        } else {
            topicIcon.setVisibility(View.GONE);
        }

        // Replaced on every call, and a null config clears it, so clicks are then ignored.
        this.actionClickListener = config != null ? config.getOnExtActionClickListener() : null;
    }
}
