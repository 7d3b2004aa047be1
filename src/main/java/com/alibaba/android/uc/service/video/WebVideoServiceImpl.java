/*
 * Registers a routed web video service that tells whether a view tree is showing the full-screen
 * video window, and hands its setup to ServiceInitializer.
 */
package com.alibaba.android.uc.service.video;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.service.IWebVideoService;

import unnamed.ServiceInitializer;

/**
 * Registered with ARouter under group Feeds at this path, so callers look it up by that path
 * rather than by class.
 */
@Route(group = "Feeds", path = "/internal/web_video_service")
public class WebVideoServiceImpl implements IWebVideoService {
    private static transient IpChange $ipChange;

    @Override // com.calteno.open.base.service.IWebVideoService
    public boolean isFullScreenPlayModel(View view) {
        View findViewById;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97109")) {
            return ((Boolean) ipChange.ipc$dispatch("97109", new Object[]{this, view})).booleanValue();
        } else if (view == null || (findViewById = view.findViewById(R.id.video_full_screen_window_id)) == null || findViewById.getVisibility() != View.VISIBLE) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void init(Context context) {
        // Setup is delegated to ServiceInitializer with this instance and the given context,
        // without the key check the other method uses.
        ServiceInitializer.init(this, context);
    }
}
