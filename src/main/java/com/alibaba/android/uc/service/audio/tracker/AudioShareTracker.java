/*
 * Reports a share of an audio item through two channels: a client event uploaded as a one-element
 * list, and a real-time click event sent through the Seer tracker. trackShare runs both, in that
 * order, for one share. It maps the raw platform string to a target for the first and to an
 * element name for the second. Both channels read the item's id and type and, when parentInfo is
 * given, the parent's id, type and reco id.
 */
package com.alibaba.android.uc.service.audio.tracker;

import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.share.ShareTargetHelper;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayParentInfo;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AudioShareTracker {

    public static final String SHARE_URL = "share_url";
    public static final String STAT_POS = "pos";
    public static final String STAT_TARGET = "target";
    public static final String STAT_RES = "res";



    /**
     * item and shareEntity must be non-null, since both are dereferenced without checks;
     * parentInfo may be null, which leaves the parent fields unset.
     */
    private static void reportShareEvent(String target, ShareEntity shareEntity, PlayItem item, PlayParentInfo parentInfo) {
        STClientEventItem clientEventItem = new STClientEventItem();
        clientEventItem.setAction(2);
        clientEventItem.setArticleId(item.itemId);
        clientEventItem.setItemType(item.itemType);
        if (parentInfo != null) {
            clientEventItem.setParentItemId(parentInfo.id);
            clientEventItem.setParentItemType(parentInfo.type);
            clientEventItem.setReadId(parentInfo.readId);
            clientEventItem.setRecoId(parentInfo.recoId);
        }

        // putOpt skips null values, so a null target, resource type or URL leaves that key out of
        // the JSON instead of storing null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(STAT_TARGET, ShareTargetHelper.getShareTarget(target));
            jsonObject.putOpt(STAT_POS, 0);
            jsonObject.putOpt(STAT_RES, shareEntity.getResourceType());
            jsonObject.putOpt(SHARE_URL, shareEntity.getUrl());
        } catch (Exception e) {
            AssertUtil.fail();
            e.printStackTrace();
        }
        clientEventItem.setJsonContent(jsonObject);

        List<STClientEventItem> clientEventItems = new ArrayList<>(1);
        clientEventItems.add(clientEventItem);

        ClientEventStat.getInstance().getIClientEventUploader().upload(clientEventItems);
    }



    public static void trackSeer(String module, String element, ShareEntity shareEntity, PlayItem item, PlayParentInfo parentInfo) {

        ClickEvent clickEvent = new ClickEvent();

        clickEvent.setModule(module);
        clickEvent.setModulePosition("0");

        clickEvent.setElement(element);
        clickEvent.setElementPosition("0");

        Map<String, String> bizArgs = new HashMap<>();
        // Without parentInfo the map holds only the content and flag keys, so set_id, reco_id and
        // set_type are absent rather than empty.
        if (parentInfo != null) {
            bizArgs.put("set_id", parentInfo.id);
            bizArgs.put("reco_id", parentInfo.recoId);
            bizArgs.put("set_type", String.valueOf(parentInfo.type));
        }
        bizArgs.put("content_id", item.itemId);
        bizArgs.put("content_type", String.valueOf(item.itemType));

        // Flags are encoded as "1" or "0" strings because bizArgs is a String-to-String map.
        bizArgs.put("is_pic", shareEntity.isCustomIcon() ? "1" : "0");
        bizArgs.put("is_tips", shareEntity.isCustomDesc() ? "1" : "0");

        clickEvent.setBizArgs(bizArgs);
        clickEvent.setLogCategory(LogCategory.RealTime);

        Seer.getTracker().track(clickEvent);
    }

    public static void trackShare(String sharePosition, String sharePlatform, ShareEntity shareEntity, PlayItem item, PlayParentInfo parentInfo) {
        reportShareEvent(sharePlatform, shareEntity, item, parentInfo);
        trackSeer(sharePosition, ShareTargetHelper.getShareElement(sharePlatform), shareEntity, item, parentInfo);
    }


}
