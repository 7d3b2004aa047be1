/*
 * Fullscreen device-panel adapter that forwards device choices and re-search requests as events to
 * the given callback, and records a stage track for the chosen device.
 */
package com.alibaba.android.uc.service.video.controller.multiscreen.adapter;

import android.content.Context;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.multiscreen.FullscreenMultiScreenService;
import com.calteno.open.video.multiscreen.IMultiScreenEventCallback;
import com.calteno.open.video.multiscreen.util.MultiScreenMonitorHelper;

public class FullscreenMultiScreenWindowAdapter extends MultiScreenWindowAdapter {

    private IMultiScreenEventCallback eventCallback;
    private VideoSource videoSource;

    public FullscreenMultiScreenWindowAdapter(Context context, IMultiScreenEventCallback eventCallback,
        VideoSource videoSource) {
        super(context, null, null);
        this.eventCallback = eventCallback;
        this.videoSource = videoSource;
    }

    @Override
    public void deviceItemClick(DeviceItem item, int index) {
        // The params carry index and item under the selection keys and are recycled right after
        // the callback returns, so the callback must not keep them.
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED_KEY, index);
        eventParams.put(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED_OBJECT_KEY, item);
        if (eventCallback != null) {
            eventCallback.onMultiScreenEvent(10081, eventParams);
        }
        eventParams.recycle();

        // Entry type is "3" when multi-screen was entered by switching devices and "1" otherwise,
        // set before the stage track reads the item.
        item.playEntranceType = MultiScreenMonitorHelper.isEnterMultiscreenFromSwitchDevices() ? "3" : "1";
        FullscreenMultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(videoSource, "stage",
            "2", "1", "", item);
    }

    @Override
    public void researchDevicesClick() {
        if (eventCallback != null) {
            // Sends event 10082 with no params; a null callback makes the click a no-op.
            eventCallback.onMultiScreenEvent(10082, null);
        }
    }
}
