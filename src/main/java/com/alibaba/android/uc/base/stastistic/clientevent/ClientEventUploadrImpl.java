/*
 * Turns actions on feed cards into client-event records and posts them to the server as a single
 * JSON request per call. Each action method passes a constant, an optional card, ids and key/value
 * extras to the private event builder. The builder returns a one-item list, and some callers patch
 * that item before it goes to upload. Upload takes a snapshot of the list, writes every item into
 * an "events" array next to an "immediately" flag, and sends the text. The network callback
 * reports that same snapshot to the retry handler, if one is set.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.business.feeds.model.network.api.STNetWorkApi;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.foundation.utils.lang.NumberUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements every IClientEventUploader method: each action builds one event item and uploads it;
 * upload sends the items as JSON over the feeds LWP client-event call and tells the retry handler
 * how the send went.
 */
public class ClientEventUploadrImpl implements IClientEventUploader {

    /**
     * Set only through setClientEventRetryHandler; while it is null, send results are ignored.
     */
    private ClientEventRetryHandler retryHandler;

    @Override
    public void upload(List<STClientEventItem> itemList) {
        // Delegates with immediately = false, which becomes the body's "immediately" value.
        upload(itemList, false);
    }

    @Override
    public synchronized void upload(List<STClientEventItem> itemList, boolean immediately) {
        // A null or empty list returns before any JSON or network work, so the retry handler hears
        // nothing about it.
        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        // The copy is what gets serialised and what both callbacks hand to the retry handler, so
        // later changes to the caller's list do not change what is reported.
        final List<STClientEventItem> sent = new ArrayList<>(itemList);
        JSONArray events = new JSONArray();
        JSONObject body = new JSONObject();
        try {
            for (STClientEventItem item : sent) {
                JSONObject event = new JSONObject();
                event.put("action", item.getAction());
                // putOpt skips null values, so a missing id is left out of the event rather than
                // sent. Plain put is used for the primitive fields, which are always present.
                event.putOpt("item_id", item.getArticleId());
                event.put("item_type", item.getItemType());
                event.putOpt("reco_id", item.getRecoId());
                event.putOpt("read_id", item.getReadId());
                event.putOpt("ref_read_id", item.getRefReadId());
                event.put("ch_id", item.getChId());
                event.putOpt("parent_item_id", item.getParentItemId());
                event.put("parent_item_type", item.getParentItemType());
                event.putOpt("source", item.getSource());
                event.put("event_time", item.getEventTime());
                event.putOpt("track_id", item.getTrackId());
                // This carries the extras object built by event(), or a message object set by the
                // caller.
                event.putOpt("content", item.getJsonContent());
                events.put(event);
            }
            body.put("immediately", immediately);
            body.put("events", events);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        STNetWorkApi.getInstance().sendClientEvent(body.toString(), null, new ResponseListener() {
            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                // The handler is read when the response arrives, so a handler set after the send
                // still gets the result.
                if (retryHandler != null) {
                    retryHandler.onUploadSuccess(sent);
                }
            }

            @Override
            public void onErrorResponse(ErrorReason reason) {
                // The failed snapshot goes back to the handler unchanged, which lets it resend
                // exactly these items.
                if (retryHandler != null) {
                    retryHandler.onUploadFailed(sent);
                }
            }
        });
    }

    @Override
    public void setClientEventRetryHandler(ClientEventRetryHandler handler) {
        this.retryHandler = handler;
    }

    /**
     * Item type is -1. The video flag, times, entry source, screen type and ad flag go into the
     * content object, not into top-level fields.
     */
    @Override
    public void uploadAction1(AbstractCardData article, boolean isVideo, long duration, long start, String readId, String recoId, String channelId, String enterFrom, int screenType, boolean isStreamAd) {
        upload(event(ClientEventConst.ACTION_1_READ_ARTICLE, article, readId, recoId, channelId, -1,
                "is_video", isVideo, "duration", duration, "start", start, "enter_from", enterFrom,
                "screen_type", screenType, "is_stream_ad", isStreamAd));
    }

    /**
     * bean is dereferenced for every play field, so it must be non-null.
     */
    @Override
    public void uploadAction15(AbstractCardData cardData, UploadAction15ParamsBean bean, long startTime, String readId, String recoId, String channelId, int screenType) {
        upload(event(ClientEventConst.ACTION_15_VIDEO_PLAY, cardData, readId, recoId, channelId, -1,
                "start_time", startTime, "screen_type", screenType, "play_time", bean.playTimeInMillis,
                "source", bean.source, "status", bean.status, "scene", bean.scene, "auto_play", bean.autoPlay,
                "lagged", bean.lagged, "error_type", bean.videoErrorType, "error_code", bean.mediaplayerErrorCode,
                "direction", bean.direction, "play_type", bean.playType));
    }

    @Override
    public void uploadAction1ForPlayList(String itemId, String readId, String recoId, String channelId, long duration) {
        // With no card, recoId stays as given and the channel falls back to -1 in event(); the
        // article id is then set by hand.
        List<STClientEventItem> items = event(ClientEventConst.ACTION_1_READ_ARTICLE, null, readId, recoId, channelId, -1,
                "duration", duration);
        // event() always returns a list holding exactly one item, so index 0 is that item.
        items.get(0).setArticleId(itemId);
        upload(items);
    }

    @Override
    public void uploadAction2(AbstractCardData article, String pid, long ptype, String readId, int adClickPos, int adClickFrom, String adClickSource, String adClickArea, String recoId, int itemType) {
        // channelId is null here, so the channel id comes from the card's value, which is passed
        // as toLong's default.
        List<STClientEventItem> items = event(ClientEventConst.ACTION_2_SHARE, article, readId, recoId, null, itemType,
                "ad_click_pos", adClickPos, "ad_click_from", adClickFrom, "ad_click_source", adClickSource,
                "ad_click_area", adClickArea);
        items.get(0).setParentItemId(pid);
        // The long ptype is cast to int, so values outside the int range wrap.
        items.get(0).setParentItemType((int) ptype);
        upload(items);
    }

    @Override
    public void uploadAction20(AbstractCardData article, long duration) {
        // Passing null ids means the reco id and channel are both taken from the card, for example
        // card.getRecoid() for recoId.
        upload(event(ClientEventConst.ACTION_20_ARTICLE_SHOW, article, null, null, null, -1, "duration", duration));
    }

    @Override
    public void uploadAction4(AbstractCardData article, long duration, String readId, String recoId, String channelId, int itemType) {
        upload(event(ClientEventConst.ACTION_4_FAVORITE, article, readId, recoId, channelId, itemType, "duration", duration));
    }

    @Override
    public void uploadAction51(long loginDuration) {
        // MissionStatHelper passes the current wall-clock time as loginDuration.
        upload(event(ClientEventConst.ACTION_51_USER_LOG, null, null, null, null, -1, "login_duration", loginDuration));
    }

    @Override
    public void uploadAction55(AbstractCardData article, long playduration, String readId, String recoId, String channelId, int itemType) {
        upload(event(ClientEventConst.ACTION_55_COMMENT_AREA_NAVI, article, readId, recoId, channelId, itemType,
                "play_duration", playduration));
    }

    @Override
    public void uploadAction56(String pid, String ptype, AbstractCardData video, long startTime, String readId, String recoId, String channelId, int screenType) {
        List<STClientEventItem> items = event(ClientEventConst.ACTION_56_COMMENT_INPUT_CLICK, video, readId, recoId, channelId, -1,
                "start_time", startTime, "screen_type", screenType, "ptype", ptype);
        items.get(0).setParentItemId(pid);
        upload(items);
    }

    @Override
    public void uploadAction58(JSONObject messageObject) {
        List<STClientEventItem> items = event(ClientEventConst.ACTION_58_OPEN_FROM_OUTER, null, null, null, null, -1);
        // This replaces the empty content object that event() built, so the message object is the
        // whole content.
        items.get(0).setJsonContent(messageObject);
        upload(items);
    }

    @Override
    public void uploadAction6(AbstractCardData article, long duration, String recoId, String channelId, String correctType, String readId, int itemType) {
        upload(event(ClientEventConst.ACTION_6_NOT_LIKE, article, readId, recoId, channelId, itemType,
                "duration", duration, "correct_type", correctType));
    }

    @Override
    public void uploadAction8(AbstractCardData article, long duration, String readId, String recoId, String channelId, int itemType) {
        upload(event(ClientEventConst.ACTION_ARTICLE_8_LIKE_CONFIRM, article, readId, recoId, channelId, itemType,
                "duration", duration));
    }

    @Override
    public void uploadAction9(AbstractCardData article, long duration, String recoId, String readId, String channelId, int itemType) {
        upload(event(ClientEventConst.ACTION_ARTICLE_9_LIKE_CANCEL, article, readId, recoId, channelId, itemType,
                "duration", duration));
    }

    @Override
    public void uploadActionFav(JSONObject messageObject) {
        // Uses the same action constant as uploadAction4, but with no card; the message object
        // becomes the content.
        List<STClientEventItem> items = event(ClientEventConst.ACTION_4_FAVORITE, null, null, null, null, -1);
        items.get(0).setJsonContent(messageObject);
        upload(items);
    }

    /**
     * One event item of the action for the card (may be null), with the extra key/value pairs in its
     * JSON content (setJsonContent adds sync_tm and app_version).
     */
    private static List<STClientEventItem> event(int action, AbstractCardData card, String readId, String recoId,
                                                 String channelId, int itemType, Object... extras) {
        STClientEventItem item = new STClientEventItem();
        item.setAction(action);
        // Event time uses the device clock, while the sync time comes from
        // AndTools.getLwpOrSystemTime.
        item.setEventTime(System.currentTimeMillis());
        item.setEventServerSyncTime(AndTools.getLwpOrSystemTime());
        item.setReadId(readId);
        // An explicit recoId wins. Only when it is null and a card exists is the card's reco id
        // used.
        item.setRecoId(recoId != null || card == null ? recoId : card.getRecoid());
        // The channel string is parsed to a long, with the card's channel id (or -1 with no card)
        // as toLong's second argument.
        item.setChId(NumberUtil.toLong(channelId, card == null ? -1L : card.getChannelId()));
        // Without a card, the article id, title and url stay unset unless the caller sets them
        // afterwards.
        if (card != null) {
            item.setArticleId(card.getId());
            item.setItemTitle(card.getTitle());
            item.setItemUrl(card.getUrl());
        }
        item.setItemType(itemType);
        JSONObject content = new JSONObject();
        try {
            // Extras are read as key, value pairs. An odd trailing key is ignored, so with 3
            // extras only i = 0 runs. putOpt also drops pairs whose value is null, such as a null
            // enterFrom.
            for (int i = 0; i + 1 < extras.length; i += 2) {
                content.putOpt((String) extras[i], extras[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        item.setJsonContent(content);
        List<STClientEventItem> items = new ArrayList<>();
        items.add(item);
        return items;
    }
}
