/*
 * Full-screen window that shows one audio album's detail page and reports how long it stays in
 * view. setData parses the JSON string under "extra_bundle" into a BriefAudioAlbumItem and adds an
 * AudioAlbumDetailPage for it; any exception closes the window. On attach the window registers for
 * activity resume and pause broadcasts and calls the tracker's onStart. Resume calls onStart
 * again, while pause and detach report a stop with the album and a lazily made read ID. The back
 * key and the detail page's event 3 both leave through onWindowExitEvent, which pops the window.
 */
package com.alibaba.android.uc.business.audio;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.audio.tracker.AudioAlbumPageTracker;
import com.alibaba.android.uc.business.audio.widget.AudioAlbumDetailPage;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BaseAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BriefAudioAlbumItem;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.UUID;

/**
 * 音频专辑独立详情页Window
 * 使用BroadcastEventCenter 监听Activity生命周期进行行为日志
 */
public class STAudioAlbumPageWindow extends AbsWindow implements IObserver, WindowCallback, IEventReceiver {
    private static transient IpChange $ipChange;

    /**
     * Made once by getReadId and then reused, so every stop report from this window carries the
     * same ID.
     */
    private String readId;
    /**
     * Exists only between attach and detach; outside that span reportPageStop and the resume
     * handler do nothing.
     */
    private AudioAlbumPageTracker tracker;
    /**
     * Set by showAlbumDetail; stop reports use it only when it is a BriefAudioAlbumItem.
     */
    private BaseAudioAlbumItem albumItem;

    public STAudioAlbumPageWindow(STActivityContext activityContext) {
        super(activityContext.getActivity());
        // Registers this instance so the window manager calls its onWindowExitEvent and
        // onGetViewBehind.
        setWindowCallBacks(this);
        setStatusBarColor(ResHelper.getColor(R.color.common_default_white_color));
        // 设置全屏
        setFullScreen(true);
        // 设置状态栏文字颜色
        setStatusBarFontColor(true);
    }

    @Override
    public void setData(Bundle data) {
        if (AndroidInstantRuntime.support($ipChange, "48839")) {
            $ipChange.ipc$dispatch("48839", new Object[]{this, data});
            return;
        }
        super.setData(data);

        // A missing or malformed "extra_bundle" string, or a failure while building the page,
        // lands in the catch below.
        try {
            BriefAudioAlbumItem albumItem = JSON.parseObject(data.getString("extra_bundle"),
                    new TypeReference<BriefAudioAlbumItem>() {
                    });
            showAlbumDetail(albumItem);
        } catch (Exception e) {
            // The window is left before the error is logged, so a bad payload never shows an empty
            // page.
            onBackPressed();
            STFeedsTraceUtils.error("AudioAlbumPageWindow",
                    TOCTrackerMsgBean.builder().setInvokeInfo("setData").setMsg(e.getLocalizedMessage()).build()
            );
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow window, final byte windowState) {
        if (AndroidInstantRuntime.support($ipChange, "48741")) {
            $ipChange.ipc$dispatch("48741", new Object[]{this, window, Byte.valueOf(windowState)});
            return;
        }

    }

    @Override
    public void onWindowExitEvent(boolean isBackKey) {
        if (AndroidInstantRuntime.support($ipChange, "48707")) {
            $ipChange.ipc$dispatch("48707", new Object[]{this, Boolean.valueOf(isBackKey)});
            return;
        }
        // Every exit path in this class, back key or detail page event, ends in this pop.
        STAppContext.getWindowManager(getContext()).popWindow(false);
    }

    @Override
    public View onGetViewBehind(View topWindowView) {
        if (AndroidInstantRuntime.support($ipChange, "48693")) {
            return (View) $ipChange.ipc$dispatch("48693", new Object[]{this, topWindowView});
        }
        // Only AbsWindow instances can have a window behind them; any other view gets null.
        if (topWindowView instanceof AbsWindow) {
            return STAppContext.getWindowManager(getContext()).getWindowBehind((AbsWindow) topWindowView);
        }
        return null;
    }

    private void showAlbumDetail(BaseAudioAlbumItem albumItem) {
        if (AndroidInstantRuntime.support($ipChange, "48658")) {
            $ipChange.ipc$dispatch("48658", new Object[]{this, albumItem});
            return;
        }
        this.albumItem = albumItem;

        AudioAlbumDetailPage detailPage = new AudioAlbumDetailPage(getContext(), albumItem);
        // Makes the detail page's events arrive in handleEvent on this window.
        detailPage.setObserver(this);
        addView(detailPage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean handleEvent(int eventId, EventParams eventParams, EventParams eventParams1) {
        if (AndroidInstantRuntime.support($ipChange, "48647")) {
            return ((Boolean) $ipChange.ipc$dispatch("48647", new Object[]{this, Integer.valueOf(eventId), eventParams, eventParams1})).booleanValue();
        }
        // 3：详情页的返回事件
        if (eventId == 3) {
            onBackPressed();
        }
        // Returns false for every event, including event 3 after it has closed the window.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        if (AndroidInstantRuntime.support($ipChange, "48673")) {
            return ((Boolean) $ipChange.ipc$dispatch("48673", new Object[]{this})).booleanValue();
        }
        // Returns true so the back press counts as handled after the window is popped.
        onWindowExitEvent(true);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        if (AndroidInstantRuntime.support($ipChange, "48670")) {
            $ipChange.ipc$dispatch("48670", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        registerBroadcast();
        // Keeps an existing tracker and creates one only after a detach has cleared it.
        if (tracker == null) {
            tracker = new AudioAlbumPageTracker();
        }
        tracker.onStart();
    }

    private String getReadId() {
        if (AndroidInstantRuntime.support($ipChange, "48641")) {
            return (String) $ipChange.ipc$dispatch("48641", new Object[]{this});
        }
        if (readId == null) {
            // Unlike AudioAlbumExtraTuple, this ID is a random UUID string, not one from
            // ClientEventStat.
            readId = UUID.randomUUID().toString();
        }
        return readId;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "48690")) {
            $ipChange.ipc$dispatch("48690", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        unregisterBroadcast();
        // Must come before the tracker is cleared below, otherwise reportPageStop finds a null
        // tracker and reports nothing. A detach that follows a pause calls onStop a second time.
        reportPageStop();
        if (tracker != null) {
            tracker.onDetach();
            tracker = null;
        }
    }

    private void reportPageStop() {
        if (AndroidInstantRuntime.support($ipChange, "48854")) {
            $ipChange.ipc$dispatch("48854", new Object[]{this});
            return;
        }
        // Fails when no album was shown, for example when setData has not run yet.
        if(tracker!=null && albumItem!=null && albumItem instanceof BriefAudioAlbumItem){
            tracker.onStop((BriefAudioAlbumItem) albumItem, getReadId(), "album_detail");
        }
    }

    private void registerBroadcast() {
        if (AndroidInstantRuntime.support($ipChange, "48831")) {
            $ipChange.ipc$dispatch("48831", new Object[]{this});
            return;
        }
        // When no event center is found for this activity, nothing is registered, and resume and
        // pause never reach this window.
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get(
                STAppContext.instance().getActivityContextSafe(this.getContext())
        );
        if (broadcastEventCenter != null) {
            broadcastEventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            broadcastEventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
        }
    }

    private void unregisterBroadcast() {
        if (AndroidInstantRuntime.support($ipChange, "48863")) {
            $ipChange.ipc$dispatch("48863", new Object[]{this});
            return;
        }
        // Looks up the center the same way as registerBroadcast so the same registrations are
        // removed.
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get(
                STAppContext.instance().getActivityContextSafe(this.getContext())
        );
        if (broadcastEventCenter != null) {
            broadcastEventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            broadcastEventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
        }
    }

    @Override
    public void onReceiveEvent(int eventId, Message message) {
        if (AndroidInstantRuntime.support($ipChange, "48697")) {
            $ipChange.ipc$dispatch("48697", new Object[]{this, Integer.valueOf(eventId), message});
            return;
        }
        // Resume starts a new stay period and pause closes it, so each foreground span gets a
        // start and a stop.
        if(eventId==BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME){
            if(tracker!=null){
                tracker.onStart();
            }
        }else if(eventId==BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE){
            reportPageStop();
        }
    }
}
