/*
 * Gson model of the live room's expanded poll reply, in which msgDetailMap groups messages by
 * string key. Each getter takes the first message under a fixed key and turns its content into a
 * typed model by writing it to JSON and parsing it again. A getter returns null when the map, the
 * list or the parse result is missing. Each getter also overwrites the timestamp with one from the
 * message or reply. getPollingPeriod falls back to a default period.
 */
package com.alibaba.android.uc.business.liveroom.lwp.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.business.liveroom.highpush.LiveRoomItemMessage;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.List;
import java.util.Map;

public class LiveRoomExpandModel {

    private static transient IpChange $ipChange;
    /**
     * Used when pollingStrategy is absent or not positive. PollingStrategyModel marks the unit as
     * milliseconds, so this is 20 seconds.
     */
    public static final int DEFAULT_POLLING_PERIOD = 20000;
    @SerializedName("queryTimestamp")
    public long queryTimestamp;
    @SerializedName("msgDetailMap")
    public Map<String,List<LiveRoomItemMessage>> msgDetailMap;
    @SerializedName("pollingStrategy")
    public PollingStrategyModel pollingStrategy;
    @SerializedName("bizInfoMap")
    public BizInfoMapModel bizInfoMap;

    @Nullable
    public static LiveViewCountModel newCountModel2OldCountModel(LiveViewCountModelV2 model) {
        // When the runtime reports this method id, conversion is done by $ipChange and the code
        // below is skipped.
        if (AndroidInstantRuntime.support($ipChange, "87927")) { return (LiveViewCountModel)$ipChange.ipc$dispatch("87927", new Object[]{model});
        }
        if (model != null && model.statisticsMap != null && model.statisticsMap.viewCount != null) {
            LiveViewCountModel countModel = new LiveViewCountModel();
            LiveViewCountModelV2.ViewCount viewCount = model.statisticsMap.viewCount;
            countModel.count = (int) viewCount.count;
            countModel.enable = viewCount.enable;
            countModel.forceReplace = viewCount.forceReplace;
            countModel.displayCount = viewCount.displayCount;
            countModel.queryTimestamp = model.timestamp;
            return countModel;
        }
        return null;
    }

    public LiveInteractiveModel getLiveInteractiveModel() {
        if (AndroidInstantRuntime.support($ipChange, "87923")) { return (LiveInteractiveModel)$ipChange.ipc$dispatch("87923", new Object[]{this});
        }
        if (msgDetailMap == null) return null;
        List<LiveRoomItemMessage> itemMessageList = msgDetailMap.get("801");
        LiveInteractiveModel interactiveModel = null;
        LiveRoomItemMessage itemMessage = null;
        if (itemMessageList != null && !itemMessageList.isEmpty() && itemMessageList.get(0) != null) {
            itemMessage = itemMessageList.get(0);
             // content is written back to JSON and parsed again, which turns whatever object
             // content holds into a LiveInteractiveModel. A null parse result leads to the null
             // return below.
             interactiveModel = GsonUtil.parse(GsonUtil.toJson(itemMessage.content), LiveInteractiveModel.class);
        }
        // itemMessage is set whenever interactiveModel is non-null, so the expiry check that
        // follows only runs after a successful parse.
        if (interactiveModel == null) return null;
        //有效期判定
        if (itemMessage.expireTime > 0 && itemMessage.expireTime < AndTools.getLwpOrSystemTime()) { return null;
        }
        // A message expires only when expireTime is positive and earlier than
        // AndTools.getLwpOrSystemTime. For example, expireTime 0 never expires, while 1000 against
        // a current time of 2000 returns null.
        interactiveModel.queryTimestamp = itemMessage.createTime;
        return interactiveModel;
    }

    public LiveNoticeModel getLiveNoticeModel() {
        if (AndroidInstantRuntime.support($ipChange, "87924")) { return (LiveNoticeModel)$ipChange.ipc$dispatch("87924", new Object[]{this});
        }
        if(msgDetailMap==null)return null;
        // Unlike the "801" path, notices have no expireTime check, so an old notice is still
        // returned.
        List<LiveRoomItemMessage> itemMessageList = msgDetailMap.get("701");
        LiveRoomItemMessage liveRoomItemMessage = null;
        LiveNoticeModel liveNoticeModel = null;
        if (itemMessageList != null && !itemMessageList.isEmpty() && itemMessageList.get(0)!=null) {
            liveRoomItemMessage = itemMessageList.get(0);
            liveNoticeModel = GsonUtil.parse(GsonUtil.toJson(itemMessageList.get(0).content), LiveNoticeModel.class);
        }
        if (liveNoticeModel!=null && liveRoomItemMessage!=null) {
            // queryTimestamp becomes the message's createTime, which replaces any value parsed
            // from the content.
            liveNoticeModel.queryTimestamp = liveRoomItemMessage.createTime;
            return liveNoticeModel;
        }
        return null;
    }

    public LiveViewCountModel getLiveViewCountModel() {
        if (AndroidInstantRuntime.support($ipChange, "87925")) { return (LiveViewCountModel)$ipChange.ipc$dispatch("87925", new Object[]{this});
        }
        if (msgDetailMap == null) {
            return null;
        }
        // 获取浏览信息
        List<LiveRoomItemMessage> itemMessageList = msgDetailMap.get("501");
        LiveViewCountModelV2 next = null;
        if (itemMessageList != null && !itemMessageList.isEmpty()) {
            // Content is parsed as the V2 shape and then converted, so callers always get the
            // older LiveViewCountModel or null.
            next = GsonUtil.parse(GsonUtil.toJson(itemMessageList.get(0).content), LiveViewCountModelV2.class);
        }
        if (next == null) {
            return null;
        }
        return newCountModel2OldCountModel(next);
    }

    public int getPollingPeriod() {
        if (AndroidInstantRuntime.support($ipChange, "87926")) { return (Integer)$ipChange.ipc$dispatch("87926", new Object[]{this});
        }
        // 动态配置轮询时间
        return pollingStrategy != null && pollingStrategy.pollingPeriod > 0 ?
                pollingStrategy.pollingPeriod : DEFAULT_POLLING_PERIOD;
    }

    public static class PollingStrategyModel {
        @SerializedName("pollingPeriod")
        public int pollingPeriod; // 毫秒
    }

    /**
     * Gives the goodsPopupWindow object as a LiveCardModel.
     */
    public class BizInfoMapModel {
        @SerializedName("goodsPopupWindow")
        public LiveCardModel cardModel;
    }

    @Keep
    public static class LiveViewCountModel {
        @SerializedName("queryTimestamp")
        public long queryTimestamp;
        @SerializedName("count")
        public int count; // int 格式的观看人数
        @SerializedName("displayCount")
        public String displayCount; // string 格式的观看人数展示文案
        @SerializedName("enable")
        public boolean enable; // 是否能展示观看人数控件
        @SerializedName("forceReplace")
        public boolean forceReplace;//是否强制替换
    }

}
