/*
 * Records a share of an audio album in two ways. trackShare first uploads a client event
 * describing the share target and the shared URL, then sends a Seer click event for the share
 * element. trackSeer can also be called on its own to send only the Seer click.
 */
package com.alibaba.android.uc.business.audio.tracker;

import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.share.ShareTargetHelper;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.audio.AudioAlbumExtraTuple;
import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BriefAudioAlbumItem;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AudioAlbumShareTracker {
    private static void uploadShareEvent(String shareTarget, ShareEntity share, BriefAudioAlbumItem set, String cardId) {
        STClientEventItem eventItem = new STClientEventItem();
        // Action code 2 is paired with the album's id, style_type and recoid, and the card id goes
        // into the read id.
        eventItem.setAction(2);
        eventItem.setArticleId(set.id);
        eventItem.setItemType(set.style_type);
        eventItem.setRecoId(set.recoid);
        eventItem.setReadId(cardId);
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.putOpt skips a null key or value, so a missing URL or target just leaves
            // that field out.
            jsonObject.putOpt("target", ShareTargetHelper.getShareTarget(shareTarget));
            jsonObject.putOpt("pos", 0);
            jsonObject.putOpt("res", share.getResourceType());
            jsonObject.putOpt("share_url", share.getUrl());
        } catch (Exception e) {
            AssertUtil.fail();
            e.printStackTrace();
        }
        eventItem.setJsonContent(jsonObject);
        List<STClientEventItem> eventItems = new ArrayList<>(1);
        eventItems.add(eventItem);
        // Uploaded as a one-item list directly through the generic uploader, not through the audio
        // stat helper.
        ClientEventStat.getInstance().getIClientEventUploader().upload(eventItems);
    }

    public static void trackSeer(String contentMdl, String key, ShareEntity share, BriefAudioAlbumItem set, AudioAlbumExtraTuple extraTuple) {
        ClickEvent event = new ClickEvent();
        event.setModule(contentMdl);
        event.setModulePosition("0");
        event.setElement(key);
        event.setElementPosition("0");
        Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put("content_id", set.id);
        bizArgs.put("content_type", String.valueOf(set.style_type));
        bizArgs.put("content_title", share.getTitle());
        bizArgs.put("reco_id", set.recoid);
        // The flags are sent as "1" or "0" strings because the business args are a String map.
        bizArgs.put("is_pic", share.isCustomIcon() ? "1" : "0");
        bizArgs.put("is_tips", share.isCustomDesc() ? "1" : "0");
        // extraTuple must be non-null here, unlike in AudioAlbumPageTracker, which falls back to
        // an empty cid.
        bizArgs.put("cid", extraTuple.getChannelId());
        event.setBizArgs(bizArgs);
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().track(event);
    }

    public static void trackShare(String contentMdl, String shareTarget, ShareEntity share, BriefAudioAlbumItem set, String cardId, AudioAlbumExtraTuple extraTuple) {
        uploadShareEvent(shareTarget, share, set, cardId);
        trackSeer(contentMdl, ShareTargetHelper.getShareElement(shareTarget), share, set, extraTuple);
    }
}
