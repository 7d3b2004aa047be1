/*
 * Reports statistics for the audio album page: exposures of list items, how long the page stays
 * open, and clicks or exposures of a redirection entry. Events go to two sinks: batched client
 * events through the audio helper of ClientEventStat, and per-event Seer tracking. The single
 * instance from getInstance keeps state between calls, namely the items already exposed and the
 * start time of the current stay. onStart must come before onStop for a stay to be reported, and
 * onDetach clears the exposed list so a later page reports its items again.
 */
package com.alibaba.android.uc.business.audio.tracker;

import android.os.SystemClock;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventConst;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.base.stastistic.seer.ContentArgs;
import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.AudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BaseAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BriefAudioAlbumItem;
import com.calteno.open.video.videocache.utils.Logger;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractElementEvent;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.adapter.event.model.SeerPageInfo;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioAlbumPageTracker implements ContentArgs, ClientEventConst {
    private static AudioAlbumPageTracker instance;
    private long startTime;
    private long stopTime;
    /**
     * Stay length in uptime milliseconds from the last onStop; for example, start 10000 and stop
     * 25000 give 15000.
     */
    private long duration;

    /**
     * 已经上报过曝光事件的item列表
     */
    private List<BaseAudioAlbumItem> exposedItems = new ArrayList<BaseAudioAlbumItem>();

    /**
     * The cast follows isClick, so callers must pass a ClickEvent with true and an ExposureEvent
     * with false.
     */
    private static void dispatchEvent(boolean isClick, AbstractElementEvent seerEvent) {
        if (isClick) {
            Seer.getTracker().click((ClickEvent) seerEvent);
        } else {
            Seer.getTracker().exposure((ExposureEvent) seerEvent);
        }
    }

    public static AudioAlbumPageTracker getInstance() {
        if (instance == null) {
            instance = new AudioAlbumPageTracker();
        }
        return instance;
    }

    /**
     * 页面退出时清理已曝光的Item列表
     */
    public void onDetach() {
        if (exposedItems != null) {
            exposedItems.clear();
            // The list is set to null rather than kept, and onExpose creates a new list when it
            // finds null.
            exposedItems = null;
        }
    }

    /**
     * 对Item进行曝光上报，从位置2开始上报，每个Item只上报一次曝光
     *
     * @param items      页面的Item列表
     * @param currentPos 开始上报的Item位置
     * @param lastPos    最后一个上报的Item位置
     */
    public void onExpose(List<BaseAudioAlbumItem> items, int currentPos, int lastPos) {
        // A lastPos below 2 means no reportable item is in range, since reporting starts at index
        // 2.
        if (CollectionUtil.isEmpty(items) || lastPos < 2 || currentPos < 0) {
            return;
        }
        // Index 0 must hold the album header, whose id, style_type and recoid are attached to
        // every item event; a different type there throws ClassCastException.
        BriefAudioAlbumItem header = (BriefAudioAlbumItem) items.get(0);
        if (header == null) {
            return;
        }
        if (exposedItems == null) {
            exposedItems = new ArrayList<BaseAudioAlbumItem>();
        }
        AudioAlbumItem item = null;
        long time = System.currentTimeMillis();
        // Example: currentPos 0 with lastPos 5 reports indices 2 to 5, while currentPos 4 with
        // lastPos 5 reports only 4 and 5.
        if ((currentPos <= 2)) {
            // 屏幕可见区域，展示header或者第一个Item时
            currentPos = 2;
        }
        List<STClientEventItem> eventItems = new ArrayList<>();
        for (int i = currentPos; i <= lastPos; i++) {
            // Indices up to lastPos are read directly, so lastPos must be below items.size(), and
            // each entry from index 2 on must be an AudioAlbumItem.
            item = (AudioAlbumItem) items.get(i);

            // contains relies on the item's equals, so an equal item from a reloaded list is not
            // reported again until onDetach clears the list.
            if (!exposedItems.contains(item)) {
                // exposedItems只存放上报过的Item，保证每个Item只上报一次曝光
                exposedItems.add(item);
                // Each new item adds one client event with action code 20 to the batch and also
                // sends a real-time Seer exposure at once.
                STClientEventItem eventItem = ClientEventStat.getInstance().getAudioStatHelper().composeClientEventItem(20,
                        item.id, item.itemType, header.recoid, time);
                eventItems.add(eventItem);

                Map<String, String> contentArgs = new HashMap<>();
                contentArgs.put("content_id", item.id);
                contentArgs.put("content_type", String.valueOf(item.itemType));
                contentArgs.put("set_id", header.id);
                contentArgs.put("set_type", String.valueOf(header.style_type));
                contentArgs.put("cid", "");
                contentArgs.put("reco_id", header.recoid);
                ExposureEvent contentExposure = new ExposureEvent();
                contentExposure.setModule("card_default_mdl");
                contentExposure.setElement("whole");
                contentExposure.setElementPosition(String.valueOf(0));
                contentExposure.setModulePosition(String.valueOf(0));
                contentExposure.setBizArgs(contentArgs);
                contentExposure.setLogCategory(LogCategory.RealTime);
                dispatchEvent(false, contentExposure);
            }
        }
        // The collected client events go out in one upload, and nothing is uploaded when every
        // item in range was already reported.
        if (!CollectionUtil.isEmpty(eventItems)) {
            ClientEventStat.getInstance().getAudioStatHelper().uploadAction(eventItems);
        }
    }

    /**
     * 开始计算页面停留时长
     */
    public void onStart() {
        // Only the first onStart after a reset records a time, so repeated calls do not shorten
        // the measured stay.
        if (startTime <= 0) {
            startTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * 结束计时，上报页面停留时长
     */
    public void onStop(BriefAudioAlbumItem set, String lastCardId, String contentMdl) {
        // Without a prior onStart nothing is reported. The duration uses uptime, while the event
        // timestamp uses wall-clock time.
        if (startTime > 0) {
            stopTime = SystemClock.uptimeMillis();
            duration = stopTime - startTime;

            ClientEventStat.getInstance().getAudioStatHelper().uploadAction(set.id, set.style_type, set.recoid, System.currentTimeMillis(),
                    duration, "album", lastCardId, contentMdl);

            SeerPageInfo currentPageInfo = new SeerPageInfo();
            currentPageInfo.putArg("content_type", String.valueOf(set.style_type));
            currentPageInfo.putArg("content_id", String.valueOf(set.id));
            currentPageInfo.putArg("reco_id", String.valueOf(set.recoid));

            Seer.getTracker().updatePageProperties(currentPageInfo);
            // Clearing startTime lets the next onStart begin a new measurement; duration keeps its
            // last value.
            resetTimes();
        }
    }

    private void resetTimes() {
        startTime = 0;
        stopTime = 0;
    }

    /**
     * 统计专辑导流点击或曝光
     *
     * @param redirectionData 导流的Article，作为Seer事件上报的参数
     */
    public void statRedirectionClickOrExposure(Article redirectionData, BriefAudioAlbumItem set, boolean clickOrExposure) {

        if (redirectionData != null && set != null) {

            AbstractElementEvent seerEvent;
            if (clickOrExposure) {
                seerEvent = new ClickEvent();
            } else {
                seerEvent = new ExposureEvent();
            }
            String ext = set.extraTuple != null ? set.extraTuple.getChannelId() : "";
            Map<String, String> args = new HashMap<>();
            args.put("content_id", redirectionData.getId());
            args.put("content_type", String.valueOf(redirectionData.getItem_type()));
            args.put("reco_id", set.recoid);
            args.put("related_id", set.id);
            args.put("related_type", String.valueOf(set.style_type));
            args.put("related_cid", ext);
            seerEvent.setModule("page_content_mdl");
            seerEvent.setElement("recommend_jump_btn");
            seerEvent.setModulePosition(String.valueOf(0));
            seerEvent.setElementPosition("");
            seerEvent.setLogCategory(LogCategory.RealTime);
            seerEvent.setBizArgs(args);
            // Dispatch is posted to ThreadManager instead of running on the calling thread. The
            // same flag picks both the event type and the tracker call, so the cast in
            // dispatchEvent matches.
            ThreadManager.post(2, () -> dispatchEvent(clickOrExposure, seerEvent));
        } else {
            Logger.e("AudioAlbumPageTracker", "redirectionData is null");
        }
    }
}
