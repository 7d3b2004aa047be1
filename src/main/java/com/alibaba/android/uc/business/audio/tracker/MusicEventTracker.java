/*
 * Builds music-playback tracking data for the audio event tracker base class, reading play state
 * from inherited fields such as mPlayItem, mData and the duration counters. combine turns an event
 * id into an STClientEventItem by cloning mData and stamping it with the item, time, read id and a
 * JSON content object from buildJsonContent. combineArgs produces the string parameter map. Until
 * mPlayItem and mData are both set, combine gives null and combineArgs an empty map. getBusiness
 * fixes the business to MUSIC, which also feeds the biz_type and multimedia_type values.
 */
package com.alibaba.android.uc.business.audio.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.alibaba.android.uc.service.audio.tracker.AbstractAudioEventTracker;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MusicEventTracker
        extends AbstractAudioEventTracker<STClientEventItem> {
    private static transient IpChange $ipChange;

    public MusicEventTracker() {
        super();
    }

    @SuppressWarnings({"TryCatchBlockSourceIssues"})
    @NonNull
    private JSONObject buildJsonContent(int evenId) {
        if (AndroidInstantRuntime.support($ipChange, "50557")) {
            return (JSONObject) $ipChange.ipc$dispatch("50557", new Object[] {this, evenId});
        }
        JSONObject object = new JSONObject();
        try {

            object.putOpt("title", mPlayItem.name);
            object.putOpt("url", mPlayItem.url);
            switch (evenId){
                case 1:
                    object.putOpt("duration", mStayedDuration);
                    break;
                case 15:
                    object.putOpt("played", mPlayedDuration);
                    object.putOpt("error", mErrorCode);
                    object.putOpt("lagged", mLagged);
                    object.putOpt("scene", mScene);
                    object.putOpt("error_type", mErrorType);
                    object.putOpt("auto", mAuto);
                    object.putOpt("biz_type", getBusiness().name);
                    object.putOpt("biz_scene", mBizScene);
                    break;
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
            e.printStackTrace();
        }
        return object;
    }

    @Nullable
    private STClientEventItem buildEventItem(int event) {
        if (AndroidInstantRuntime.support($ipChange, "50562")) {
            return (STClientEventItem) $ipChange.ipc$dispatch("50562",new Object[] {this, event});
        }
        // Both inherited fields must be set; otherwise no event is produced and combine returns
        // null.
        if (mPlayItem == null || mData == null) {
            return null;
        }

        STClientEventItem tracker = null;
        try {
            // Cloning lets the setters below change a copy rather than mData itself; if cloning
            // fails the exception is printed and null is returned.
            tracker = (STClientEventItem) mData.clone();
            tracker.setAction(event);
            tracker.setEventTime(System.currentTimeMillis());
            tracker.setArticleId(mPlayItem.itemId);
            tracker.setReadId(MusicEventTracker.this.mReadId);
            tracker.setItemType(mPlayItem.itemType);
            tracker.setSource("audio_player");
            tracker.setJsonContent(buildJsonContent(event));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return tracker;
    }

    @Override
    protected STClientEventItem combine(int event) {
        if (AndroidInstantRuntime.support($ipChange, "50548")) {
            return (STClientEventItem) $ipChange.ipc$dispatch("50548",new Object[] {this, event});
        }
        return buildEventItem(event);
    }

    @Override
    protected Map<String, String> combineArgs() {
        if (AndroidInstantRuntime.support($ipChange, "50550")) {
            return (Map<String, String>) $ipChange.ipc$dispatch("50550",new Object[] {this});
        }
        Map<String, String> map = new HashMap<>(11);
        if (mPlayItem != null && mData != null) {
            // Non-empty server business args are returned as they are, and none of the keys below
            // are added.
            Map<String, String> bizArgs = buildBizArgsByServer();
            if (!CollectionUtil.isEmpty(bizArgs)) return bizArgs;
            map.put("content_id", mPlayItem.itemId);
            map.put("content_title", mPlayItem.name);
            map.put("page_url", "");
            map.put("content_type", String.valueOf(mPlayItem.itemType));
            map.put("ums_id", "");
            map.put("ums_url", mPlayItem.url);
            map.put("set_id", mData.getParentItemId());
            map.put("set_type", String.valueOf(mData.getParentItemType()));
            map.put("cid", String.valueOf(mData.getChId()));
            String channelId;
            // cids lists the parent channel first only when a distinct parent exists: parent 100
            // with chId 200 gives "100,200", while parent -1 or 200 gives just "200".
            if (mData.getParentChannelId() == -1L || mData.getParentChannelId() == mData.getChId()) {
                channelId = String.valueOf(mData.getChId());
            } else {
                channelId = String.valueOf(mData.getParentChannelId()) + "," + String.valueOf(mData.getChId());
            }
            map.put("cids", channelId);
            map.put("multimedia_type", getBusiness().name);
            map.put("reco_id", mData.getRecoId());
            map.put("audio_reco_id", mData.getAudioRecoId());
            map.put("ref_highlights_id", mData.getHighlightIds());
        }
        return map;
    }

    @Override
    public Business getBusiness() {
        if (AndroidInstantRuntime.support($ipChange, "50553")) {
            return (Business) $ipChange.ipc$dispatch("50553",new Object[] {this});
        }
        return Business.MUSIC;
    }
}
