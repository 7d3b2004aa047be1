/*
 * Builds the statistics payloads for article voice playback on top of AbstractAudioEventTracker,
 * which provides combine and combineArgs as overrides. Both methods look up the STClientEventItem
 * that IVoiceReaderService keeps under the key "stat_item" for the current play item's id. Neither
 * gives useful output when the play item or that stored item is missing. combine fills the stored
 * item with the action, read id, time, source and a JSON body whose fields depend on the action
 * code. combineArgs returns a flat string map and prefers business arguments built from the
 * server, merged with the extension JSON set through setExtendBizArgs.
 */
package com.alibaba.android.uc.service.voice.tracker;

import android.text.TextUtils;

import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.alibaba.android.uc.service.audio.tracker.AbstractAudioEventTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.voice.IVoiceReaderService;
import com.alibaba.android.uc.service.voice.helper.VoiceLangTypeHelper;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VoiceEventTracker extends AbstractAudioEventTracker {

    /**
     * Returns null when there is no current play item or no stored stat item. Otherwise it sets
     * fields on the item that the service returned and returns that same reference.
     */
    private STClientEventItem buildStatEvent(int what) {
        if (mPlayItem == null) {
            return null;
        }

        IVoiceReaderService voiceReaderService = Services.get(IVoiceReaderService.class);
        final STClientEventItem item = (STClientEventItem) voiceReaderService.getData(mPlayItem.itemId, "stat_item");
        if (item == null) {
            return null;
        }

        item.setAction(what);
        item.setReadId(mReadId);
        item.setEventTime(System.currentTimeMillis());
        item.setSource("audio_player");

        JSONObject object = new JSONObject();
        try {
            object.putOpt("title", mPlayItem.name);
            object.putOpt("url", mPlayItem.url);

            // A missing language type is reported as an empty string.
            PlayItem.LangType langType = VoiceLangTypeHelper.getInstance().getLangType(mPlayItem, mPlayItem.mCurrentLangType);
            object.putOpt("voice_language", langType == null ? "" : langType.langType);

            // Action 1 adds only the stay duration. Action 15 adds the played duration, error,
            // lag, scene, business and UMS fields. Any other code carries only the title, url and
            // language.
            switch (what) {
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
                    object.putOpt("ums_id", item.getUmsId());
                    object.putOpt("page_url", item.getArticleUrl());
                    object.putOpt("ums_type", item.getUmsType());
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        item.setJsonContent(object);
        return item;
    }

    @Override
    protected STClientEventItem combine(int what) {
        return buildStatEvent(what);
    }

    @Override
    protected Map<String, String> combineArgs() {
        // Returns this empty map when the play item or the stat item is missing.
        Map<String, String> args = new HashMap<>(11);
        IVoiceReaderService voiceReaderService = Services.get(IVoiceReaderService.class);
        final STClientEventItem item = mPlayItem == null ? null : (STClientEventItem) voiceReaderService.getData(mPlayItem.itemId, "stat_item");
        if (mPlayItem != null && item != null) {
            // Non-empty server-built args take priority, and none of the local fields below are
            // added to them. Extension args are merged over them and replace any equal keys.
            Map<String, String> bizArgs = buildBizArgsByServer();
            if (!CollectionUtil.isEmpty(bizArgs)) {
                Map<String, String> extendBizArgs = combineExtendArgs();
                if (!CollectionUtil.isEmpty(extendBizArgs)) {
                    bizArgs.putAll(extendBizArgs);
                }
                return bizArgs;
            }

            args.put("content_id", item.getArticleId());
            args.put("content_title", mPlayItem.name);
            args.put("content_type", String.valueOf(item.getItemType()));
            args.put("ums_id", item.getUmsId());
            args.put("ums_url", mPlayItem.url);
            args.put("set_id", item.getParentItemId());
            args.put("set_type", String.valueOf(item.getParentItemType()));
            args.put("cid", String.valueOf(item.getChId()));
            // cids lists the parent and then the channel only when the parent is set and
            // different. Parent 10 with channel 20 gives "10,20", while parent -1 or parent 20
            // gives "20".
            if (item.getParentChannelId() == -1 || item.getParentChannelId() == item.getChId()) {
                args.put("cids", String.valueOf(item.getChId()));
            } else {
                args.put("cids", String.valueOf(item.getParentChannelId()) + "," + String.valueOf(item.getChId()));
            }
            args.put("multimedia_type", getBusiness().name);
            args.put("reco_id", item.getRecoId());
            args.put("page_url", item.getArticleUrl());
            args.put("ums_type", item.getUmsType());
            args.put("ext_optional_info", item.getExtOptionalInfo());
            args.put("ref_highlights_id", item.getHighlightIds());
            PlayItem.LangType langType = VoiceLangTypeHelper.getInstance().getLangType(mPlayItem, mPlayItem.mCurrentLangType);
            args.put("voice_language", langType == null ? "" : langType.langType);
        }
        return args;
    }

    /**
     * Uses Gson to parse mExtendBizArgs as a JSON object of string values. Returns null when the
     * string is null or empty.
     */
    protected Map<String, String> combineExtendArgs() {
        if (TextUtils.isEmpty(mExtendBizArgs)) {
            return null;
        }
        Map<String, String> result = (Map<String, String>) GsonUtil.parse(mExtendBizArgs, new TypeToken<Map<String, String>>() {
        }.getType());
        return result;
    }

    @Override
    public Business getBusiness() {
        return Business.ARTICLE;
    }

    @Override
    public void setExtendBizArgs(String extendBizArgs) {
        // Stored for combineExtendArgs. Inside combineArgs it is read only when the server-built
        // biz args are non-empty.
        mExtendBizArgs = extendBizArgs;
    }
}
