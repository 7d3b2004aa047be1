/*
 * Stand-in for the mPaaS Beehive video API (com.alipay.mobile.beehive.video, the maker's SDK; a host, not served):
 * creates the player implementation a video component uses.
 */
package com.alipay.mobile.beehive.video;

import android.content.Context;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.video.base.BasePlayerProxy;

public interface PlayerViewFactory {
    BasePlayerProxy createPlayer(Context context, FrameLayout container);
}
