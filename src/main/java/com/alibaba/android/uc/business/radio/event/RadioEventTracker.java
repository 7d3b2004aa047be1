/*
 * Turns the radio player's tracked state into statistics records for the shared audio tracker base
 * class. The base class calls combine to get a client event and combineArgs to get a flat string
 * map. Both first look up the playing station in the current channel data through
 * RadioDataHelper.findStation, and both yield null when no station is found. The play item,
 * channel data, durations and error details are fields held by the base class. onInfo also raises
 * a live error alarm when info code 100009 arrives.
 */
package com.alibaba.android.uc.business.radio.event;

import android.os.Bundle;

import com.alibaba.android.uc.base.stastistic.alarm.STAlarmManager;
import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.alibaba.android.uc.business.radio.utils.RadioDataHelper;
import com.alibaba.android.uc.service.audio.tracker.AbstractAudioEventTracker;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RadioEventTracker extends AbstractAudioEventTracker<STTVBChannelData> {
    private static transient IpChange $ipChange;

    private STClientEventItem buildEventItem(int event) {
        // Each method begins with this check: when the runtime has a replacement registered under
        // the given key, the call is forwarded to it with the same arguments and the body below is
        // skipped.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89872")) {
            return (STClientEventItem) ipChange.ipc$dispatch("89872", new Object[]{this, Integer.valueOf(event)});
        }
        // No event is built unless there is a current play item, there is channel data, and the
        // item's id matches a station in that data.
        PlayItem item = this.mPlayItem;
        if (item == null || this.mData == null) {
            return null;
        }
        STTVBStation station = RadioDataHelper.findStation(this.mData, item);
        if (station == null) {
            return null;
        }
        STClientEventItem clientEvent = new STClientEventItem();
        clientEvent.setAction(event);
        clientEvent.setEventTime(System.currentTimeMillis());
        clientEvent.setRecoId(this.mData.recoid);
        clientEvent.setChId(this.mData.channelId);
        clientEvent.setArticleId(station.id);
        clientEvent.setItemType(station.itemType);
        clientEvent.setReadId(this.mReadId);
        clientEvent.setSource("audio_player");
        // putOpt leaves out any key whose value is null, so a missing title or field is simply
        // absent from the JSON instead of stored as null.
        JSONObject content = new JSONObject();
        try {
            content.putOpt("title", this.mPlayItem.name);
            // The URL, and for event 15 also the clarity and type, are taken from the first live
            // quality entry only.
            content.putOpt("url", station.liveQualities.get(0).getUrl());
            // Event 1 adds only the stay duration and the group id. Event 15 adds the full
            // playback, error and business detail. Any other event keeps just title and url.
            if (event != 1) {
                if (event == 15) {
                    content.putOpt("played", this.mPlayedDuration);
                    content.putOpt("error", this.mErrorCode);
                    content.putOpt("lagged", this.mLagged);
                    content.putOpt("scene", this.mScene);
                    content.putOpt("error_type", this.mErrorType);
                    content.putOpt("auto", this.mAuto);
                    content.putOpt("clarity", station.liveQualities.get(0).getTitle());
                    content.putOpt("type", station.liveQualities.get(0).getType());
                    content.putOpt("groupid", station.groupId);
                    content.putOpt("biz_type", getBusiness().name);
                    content.putOpt("biz_scene", this.mBizScene);
                }
            } else {
                content.putOpt("duration", this.mStayedDuration);
                content.putOpt("groupid", station.groupId);
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        clientEvent.setJsonContent(content);
        return clientEvent;
    }

    private void reportLiveError() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89874")) {
            ipChange.ipc$dispatch("89874", new Object[]{this});
        } else if (this.mPlayItem != null) {
            // Sends the play item's stream URL with the current error code under the fixed tag and
            // code strings shown; nothing is sent when there is no play item.
            STAlarmManager.alarmLiveError("audio_channel", this.mPlayItem.url, this.mErrorCode, "9999");
        }
    }

    @Override // com.alibaba.android.uc.service.audio.tracker.AbstractAudioEventTracker
    protected STClientEventItem combine(int event) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89869")) {
            return (STClientEventItem) ipChange.ipc$dispatch("89869", new Object[]{this, Integer.valueOf(event)});
        }
        return buildEventItem(event);
    }

    @Override // com.alibaba.android.uc.service.audio.tracker.AbstractAudioEventTracker
    protected Map<String, String> combineArgs() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89870")) {
            return (Map) ipChange.ipc$dispatch("89870", new Object[]{this});
        }
        Map<String, String> args = new HashMap<>(9);
        // Returns null when no station matches. Otherwise the map carries the item, channel,
        // recommendation and group ids as strings, with page_url and ums_id fixed to empty
        // strings.
        STTVBStation station = RadioDataHelper.findStation(this.mData, this.mPlayItem);
        if (station == null) {
            return null;
        }
        if (!(this.mPlayItem == null || this.mData == null)) {
            args.put("content_id", this.mPlayItem.itemId);
            args.put("content_title", this.mPlayItem.name);
            args.put("page_url", "");
            // Numeric ids are turned into map values with String.valueOf.
            args.put("content_type", String.valueOf(station.itemType));
            args.put("ums_id", "");
            args.put("ums_url", this.mPlayItem.url);
            args.put("cid", String.valueOf(this.mData.channelId));
            args.put("multimedia_type", getBusiness().name);
            args.put("reco_id", this.mData.recoid);
            args.put("group_id", station.groupId);
        }
        return args;
    }

    @Override // com.alibaba.android.uc.service.audio.tracker.AbstractAudioEventTracker
    public Business getBusiness() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89871")) {
            return (Business) ipChange.ipc$dispatch("89871", new Object[]{this});
        }
        // Always RADIO; buildEventItem sends its name as biz_type and combineArgs sends it as
        // multimedia_type.
        return Business.RADIO;
    }

    @Override // com.alibaba.android.uc.service.audio.tracker.AbstractAudioEventTracker
    public void onInfo(PlayItem item, long code, Bundle info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89873")) {
            ipChange.ipc$dispatch("89873", new Object[]{this, item, Long.valueOf(code), info});
            return;
        }
        // The base class handles every info code first; only code 100009 also triggers the live
        // error alarm.
        super.onInfo(item, code, info);
        if (code == 100009) {
            reportLiveError();
        }
    }
}
