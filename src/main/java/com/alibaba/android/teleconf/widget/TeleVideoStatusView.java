/*
 * Compound view that inflates its layout into itself and keeps the mute and network icons in
 * public fields so callers can change them.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.ResourceIds;

public class TeleVideoStatusView extends RelativeLayout {
    public ImageView muteIcon;
    public ImageView netIcon;

    public TeleVideoStatusView(Context context) {
        this(context, null);
    }

    public TeleVideoStatusView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // With attachToRoot true, this RelativeLayout becomes the parent, so the findViewById
        // calls below can find the two icons.
        LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.teleconf_video_status_view, this, true);
        this.muteIcon = (ImageView) findViewById(ResourceIds.IdRes.status_mute_icon);
        this.netIcon = (ImageView) findViewById(ResourceIds.IdRes.status_net_icon);
    }
}
