/*
 * Reports TVB station activity in two ways: Seer play events built from a business-argument map,
 * and client-event items sent through the uploader held by the base class. Read records (action 1)
 * and played records (action 15) carry a JSON payload. Both go through statTVBStationPlayed(item),
 * which wraps the item in a one-element upload list. Shown records (action 20) are deduplicated by
 * "recoId_stationId" keys kept in shownStationKeys for the life of the helper, so a station is
 * reported once per recommendation. Channel data, station and definition are read without null
 * checks, so callers must pass non-null objects.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.video.mute.VideoMutePlayManagerImpl;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.PlayEvent;
import com.calteno.open.video.bean.VideoDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TVBStatHelper extends AbsStatHelper {

    public static final String TAG = "TVBStatHelper";

    /**
     * 进场统计Key集合 为了防止重复统计
     */
    private List<String> shownStationKeys = new ArrayList<>();

    public TVBStatHelper(IClientEventUploader clientEventUploader, WebToVideoReadIdHelper readIdHelper) {
        super(clientEventUploader, readIdHelper);
    }

    /**
     * Callback that receives hash values of a channel id and a referring channel id, together with
     * the referring tab.
     */
    public interface IGroupCardShowListener {
        void onShow(int channelIdHash, int referChIdHash, int referTab);
    }


    /**
     * Builds the play event and hands it to the Seer tracker straight away, so every value is
     * captured at the moment of the call.
     */
    public void trackVideoBySeer(String playId, int trigger, int playerForm,
                                 long playDuration, int status, int errorCode, int errorType, int lagged,
                                 int scene, int isAuto, STTVBChannelData channelData, STTVBStation station,

                                 VideoDefinition definition) {
        Seer.getTracker().play(
                buildPlayEvent(playId, trigger, playerForm, playDuration, status, errorCode, errorType, lagged, scene, isAuto, channelData, station, definition));
    }

    /**
     * Every numeric argument is turned into its decimal string, because PlayEvent takes only
     * strings. For example, a playDuration of 1500 becomes "1500".
     */
    private PlayEvent buildPlayEvent(String playId, int trigger, int playerForm,
                                     long playDuration, int status, int errorCode, int errorType, int lagged,
                                     int scene, int isAuto, STTVBChannelData channelData, STTVBStation station,
                                     VideoDefinition definition) {
        PlayEvent playEvent = new PlayEvent();
        playEvent.setIsAuto(String.valueOf(isAuto));
        // Clarity here is the definition's type code, while the JSON-based client events below
        // store the definition title under "clarity".
        playEvent.setClarity(String.valueOf(definition.getType()));
        playEvent.setPlayerForm(String.valueOf(playerForm));
        playEvent.setPlayDuration(String.valueOf(playDuration));
        playEvent.setPlayScene(String.valueOf(scene));
        // The end time is stamped when the event is built, not when playback actually stopped.
        playEvent.setEndTime(String.valueOf(System.currentTimeMillis()));
        playEvent.setPlayId(playId);
        playEvent.setTrigger(String.valueOf(trigger));
        StatDataUtils.addVideoProgressStatistic(playEvent,"",0L);
        playEvent.setBizArgs(buildBizArgs(channelData, station, definition,trigger));
        return playEvent;
    }

    /**
     * content_id and ums_id both carry the station id. live_mark, ext_content_info and
     * player_direction are added only when their source is present, while ext_optional_info is
     * always added.
     */
    private Map<String, String> buildBizArgs(STTVBChannelData channelData, STTVBStation station,
                                             VideoDefinition definition, int trigger) {
        Map<String, String> bizArgs = new HashMap<>(8);
        bizArgs.put("content_id",station.id);
        bizArgs.put("content_title",station.title);
        bizArgs.put("content_type",String.valueOf(station.itemType));
        bizArgs.put("group_id",station.groupId);

        bizArgs.put("ums_id",station.id);
        bizArgs.put("ums_url",definition.getUrl());
        bizArgs.put("cid",String.valueOf(channelData.channelId));
        bizArgs.put("reco_id",String.valueOf(channelData.recoid));
        // An empty string is used so the key is always present, even when the channel data has no
        // optional info.
        bizArgs.put("ext_optional_info",channelData.extOptionalInfo != null ? channelData.extOptionalInfo : "");
        if (channelData.liveMark != null) {
            bizArgs.put("live_mark", channelData.liveMark);
        }
        if (!CollectionUtil.isEmpty(channelData.extLeafLogInfo)) {
            bizArgs.put("ext_content_info",GsonUtil.toJson(channelData.extLeafLogInfo));
        }
        // Reads the global mute state at build time, not the state during the play span being
        // reported.
        bizArgs.put("is_mute", VideoMutePlayManagerImpl.getInstance().isMute() ? "1" : "0");
        // "1" only when the channel allows time-sharing reports and the trigger equals the TIMER
        // value. A channel that allows it but has a manual trigger gives "0".
        bizArgs.put("is_timing",channelData.allowTimeSharingReport && trigger == EventArgs.MediaTrigger.TIMER.getValue() ? "1" : "0");
        if (StringUtil.isNotEmpty(channelData.playerDirection)) {
            bizArgs.put("player_direction",channelData.playerDirection);
        }
        return bizArgs;
    }

    /**
     * Builds an action-1 read record that holds the played duration, the source, and definition
     * and station details, then uploads it through the single-item path.
     */
    public void statTVBStationRead(String readId, long playedTime, String source,
                                   STTVBChannelData channelData, STTVBStation tvbStation, VideoDefinition definition) {
        JSONObject jsonObject = new JSONObject();
        // putOpt skips a key whose value is null, so a missing title or group id is simply left
        // out of the payload.
        try {
            jsonObject.putOpt("duration", playedTime);
            jsonObject.putOpt("source", source);
            jsonObject.putOpt("clarity", definition.getTitle());
            jsonObject.putOpt("type", definition.getType());
            jsonObject.putOpt("url", definition.getUrl());
            jsonObject.putOpt("title", tvbStation.title);
            jsonObject.putOpt("groupid", tvbStation.groupId);
        } catch (Exception e) {
            // On failure the assertion hook fires, but execution continues and the item is still
            // uploaded with whatever JSON was filled in.
            AssertUtil.fail();
            e.printStackTrace();
        }

        STClientEventItem item = buildItem(1, readId, channelData, tvbStation);
        item.setJsonContent(jsonObject);
        statTVBStationPlayed(item);
    }

    /**
     * Same flow as the read record but with action 15, playback status fields instead of duration
     * and source, and the same definition and station details.
     */
    public void statTVBStationPlayed(String readId, int trigger, int playerForm, long played,
                                       int status, int errorCode, int errorType, int lagged, int scene, int isAuto,
                                       STTVBChannelData channelData, STTVBStation tvbStation, VideoDefinition definition) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("played", played);
            jsonObject.putOpt("status", status);
            jsonObject.putOpt("error", errorCode);
            jsonObject.putOpt("lagged", lagged);
            jsonObject.putOpt("scene", scene);
            jsonObject.putOpt("error_type", errorType);
            jsonObject.putOpt("clarity", definition.getTitle());
            jsonObject.putOpt("type", definition.getType());
            jsonObject.putOpt("url", definition.getUrl());
            jsonObject.putOpt("title", tvbStation.title);
            jsonObject.putOpt("groupid", tvbStation.groupId);
        } catch (Exception e) {
            AssertUtil.fail();
            e.printStackTrace();
        }

        STClientEventItem item = buildItem(15, readId, channelData, tvbStation);
        item.setJsonContent(jsonObject);
        statTVBStationPlayed(item);
    }

    /**
     * Shared item builder for read and played records. Article id and item type come from the
     * station; reco id and channel id come from the channel data.
     */
    private STClientEventItem buildItem(int action, String readId, STTVBChannelData channelData, STTVBStation tvbStation) {
        STClientEventItem item = new STClientEventItem();
        item.setAction(action);
        item.setEventTime(System.currentTimeMillis());
        item.setArticleId(tvbStation.id);
        item.setItemType(tvbStation.itemType);
        item.setReadId(readId);
        item.setRecoId(channelData.recoid);
        item.setChId(channelData.channelId);
        return item;
    }

    /**
     * Used for both read and played records despite its name. A null item is logged as "null" and
     * dropped before anything is uploaded.
     */
    public void statTVBStationPlayed(STClientEventItem item) {
        Logger.d(TAG, "statTVBStationPlayed:" + (item == null ? "null" : item.getJsonContent()));
        if(item == null) return;
        List<STClientEventItem> uploadList = new ArrayList<>();
        uploadList.add(item);
        getClientEventUploader().upload(uploadList);
    }


    /**
     * Batch exposure report. A null or empty list does nothing. All items in one call share the
     * same event time, and only stations not yet recorded are uploaded.
     */
    public void statTVBStationsShown(long chId, String recoId, String parentItemId, List<STTVBStation> tvcomboDatas) {
        if (tvcomboDatas == null || tvcomboDatas.size() <= 0) {
            return;
        }
        long eventTime = System.currentTimeMillis();

        List<STClientEventItem> uploadList = new ArrayList<>();
        for (STTVBStation station : tvcomboDatas) {
            // The key is added before the item is built, so duplicates in the same list are also
            // dropped. For recoId "r1" and stations a, a, b, the keys are r1_a and r1_b, giving
            // two items. A null recoId gives keys such as "null_a".
            String key = recoId + "_" + station.id;
            if (shownStationKeys.contains(key)) {
                continue;
            }
            shownStationKeys.add(key);
            STClientEventItem item =
                    buildShownItem(20, chId, recoId, station, eventTime, "", "", parentItemId, 0);
            Logger.d("statTVBStationsShown:" , recoId + "|" + station.title);
            uploadList.add(item);
        }
        // Skips the upload call when every station in the batch was already reported.
        if (uploadList.size() > 0) {
            getClientEventUploader().upload(uploadList);
        }
    }

    /**
     * Single-station form of the exposure report with the same deduplication key. It uploads at
     * once, and it logs after the upload rather than before.
     */
    public void statTVBStationsShown(long chId, String recoId, String parentItemId, STTVBStation tvbStation) {
        if (tvbStation == null) {
            return;
        }

        String key = recoId + "_" + tvbStation.id;
        if (shownStationKeys.contains(key)) {
            return;
        }
        shownStationKeys.add(key);
        long eventTime = System.currentTimeMillis();
        List<STClientEventItem> uploadList = new ArrayList<>();
        STClientEventItem item =
                buildShownItem(20, chId, recoId, tvbStation, eventTime, "", "", parentItemId, 0);
        uploadList.add(item);
        getClientEventUploader().upload(uploadList);
        Logger.d("statTVBStationsShown:" , recoId + "|" + tvbStation.title);
    }

    /**
     * Both exposure callers pass empty read ids and parent item type 0, so only the parent item
     * id, channel, reco id and station fields vary.
     */
    private STClientEventItem buildShownItem(int action, long chId, String recoId, STTVBStation station, long eventTime, String readId, String refReadId, String parentItemId, int parentItemType) {
        STClientEventItem item = new STClientEventItem();
        item.setAction(action);
        item.setEventTime(eventTime);
        item.setArticleId(station.id);
        item.setItemType(station.itemType);
        item.setReadId(readId);
        item.setRefReadId(refReadId);
        item.setRecoId(recoId);
        item.setChId(chId);
        item.setParentItemId(parentItemId);
        item.setParentItemType(parentItemType);
        return item;
    }
}
