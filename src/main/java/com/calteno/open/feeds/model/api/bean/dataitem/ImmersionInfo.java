/*
 * Reads the immersive-playback settings block of a feed item: several boolean switches, an int for
 * after-play behaviour, eight optional RealTimeReqScene sub-objects, tag items, marks and a reco
 * reason. serializeTo writes the same keys back. Flags are overwritten on every parseFrom. A scene
 * field, by contrast, is only replaced when its key holds an object, so calling parseFrom again on
 * a reused instance keeps earlier scenes whose keys are now missing. The recoReason field is
 * always replaced with a fresh instance.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImmersionInfo implements IJSONSerializable, InfoFlowJsonConstDef {
    /**
     * Each scene field stays null unless its JSON key held an object, and serializeTo leaves null
     * scenes out.
     */
    private RealTimeReqScene negativeFeedBackScene; // 不喜欢场景
    private RealTimeReqScene videoPlayScene; // 视频播放
    private RealTimeReqScene doLikeScene; // 点赞
    private RealTimeReqScene shareScene; // 分享
    private RealTimeReqScene gotoNext; // 滑动
    private RealTimeReqScene gotoLiveRoom; // 进入直播间
    private RealTimeReqScene videoReplaceScene;
    private RealTimeReqScene weMediaDisplayScene; // 公号
    /**
     * Read with optInt, so it is 0 when the key is missing or not numeric.
     */
    private int afterPlayCompleted;
    private boolean needGetArticle;
    private boolean supportListen;
    private boolean immersionRecoSwitch;
    /**
     * Has its own key, but falls back to immersionRecoSwitch when that key is absent.
     */
    private boolean hImmersiveRecoSwitch;
    private boolean supportLiveImmersion;
    /**
     * Null when "tag_items" is missing or empty, never an empty list.
     */
    private List<ArticleItem> tagItems;
    /**
     * Replaced on every parseFrom by whatever OpMark.parseList returns for the whole object.
     */
    public List<OpMark> marks;
    @SerializedName("reco_reason")
    public RecoReason recoReason;

    public int getAfterPlayCompleted() {
        return afterPlayCompleted;
    }

    public RealTimeReqScene getDoLikeScene() {
        return doLikeScene;
    }

    public RealTimeReqScene getGotoLiveRoom() {
        return gotoLiveRoom;
    }

    public RealTimeReqScene getGotoNext() {
        return gotoNext;
    }

    public RealTimeReqScene getNegativeFeedBackScene() {
        return negativeFeedBackScene;
    }

    public RealTimeReqScene getShareScene() {
        return shareScene;
    }

    public List<ArticleItem> getTagItems() {
        return tagItems;
    }

    public RealTimeReqScene getVideoPlayScene() {
        return videoPlayScene;
    }

    public RealTimeReqScene getVideoReplaceScene() {
        return videoReplaceScene;
    }

    public RealTimeReqScene getWeMediaDisplayScene() {
        return weMediaDisplayScene;
    }

    public boolean isHImmersiveRecoSwitch() {
        return hImmersiveRecoSwitch;
    }

    public boolean isImmersionRecoSwitch() {
        return immersionRecoSwitch;
    }

    public boolean isNeedGetArticle() {
        return needGetArticle;
    }

    public boolean isSupportListen() {
        return supportListen;
    }

    public boolean isSupportLiveImmersion() {
        return supportLiveImmersion;
    }

    @Override
    public void parseFrom(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The opt reads default to 0 or false, so every flag below is overwritten even when
            // its key is missing.
            afterPlayCompleted = jsonObject.optInt("after_play_completed");
            immersionRecoSwitch = jsonObject.optBoolean("immersion_reco_switch");
            // has() tells an absent key apart from an explicit false.
            // {"immersion_reco_switch":true} makes both switches true, while adding
            // "h_immersion_reco_switch":false makes only the second one false.
            if (jsonObject.has("h_immersion_reco_switch")) {
                hImmersiveRecoSwitch = jsonObject.optBoolean("h_immersion_reco_switch");
            } else {
                hImmersiveRecoSwitch = immersionRecoSwitch;
            }
            needGetArticle = jsonObject.optBoolean("need_get_article");
            supportListen = jsonObject.optBoolean("support_listen");
            supportLiveImmersion = jsonObject.optBoolean("support_live_immersion");
            JSONObject unlikeObj = jsonObject.optJSONObject("negative_feedback_scene");
            // 视频播放
            JSONObject videoPlayObj = jsonObject.optJSONObject("video_play_scene");
            // 点赞
            JSONObject doLikeObj = jsonObject.optJSONObject("like_scene");
            // 分享
            JSONObject shareObj = jsonObject.optJSONObject("share_scene");
            JSONObject gotoNextObj = jsonObject.optJSONObject("goto_next");
            JSONObject gotoLiveObj = jsonObject.optJSONObject("goto_liveroom");
            JSONObject videoReplaceObj = jsonObject.optJSONObject("video_replace_scene");
            JSONObject weMediaDisplayObj = jsonObject.optJSONObject("wemedia_display_scene");
            // A scene is built only when its key holds an object. Otherwise the field keeps its
            // previous value, which is null on a fresh instance.
            if (unlikeObj != null) {
                negativeFeedBackScene = new RealTimeReqScene();
                negativeFeedBackScene.parseFrom(unlikeObj);
            }
            if (videoPlayObj != null) {
                videoPlayScene = new RealTimeReqScene();
                videoPlayScene.parseFrom(videoPlayObj);
            }
            if (doLikeObj != null) {
                doLikeScene = new RealTimeReqScene();
                doLikeScene.parseFrom(doLikeObj);
            }
            if (shareObj != null) {
                shareScene = new RealTimeReqScene();
                shareScene.parseFrom(shareObj);
            }
            if (gotoNextObj != null) {
                gotoNext = new RealTimeReqScene();
                gotoNext.parseFrom(gotoNextObj);
            }
            if (gotoLiveObj != null) {
                gotoLiveRoom = new RealTimeReqScene();
                gotoLiveRoom.parseFrom(gotoLiveObj);
            }
            if (videoReplaceObj != null) {
                videoReplaceScene = new RealTimeReqScene();
                videoReplaceScene.parseFrom(videoReplaceObj);
            }
            if (weMediaDisplayObj != null) {
                weMediaDisplayScene = new RealTimeReqScene();
                weMediaDisplayScene.parseFrom(weMediaDisplayObj);
            }

            marks = OpMark.parseList(jsonObject);
            final JSONArray tagsArray = jsonObject.optJSONArray("tag_items");
            if (tagsArray != null && tagsArray.length() > 0) {
                tagItems = new ArrayList<>();
                // An item is added for every index even when its parse throws, so the list length
                // always equals the array length and a failed entry stays partly filled.
                for (int i = 0; i < tagsArray.length(); i++) {
                    ArticleItem articleItem = new ArticleItem();
                    try {
                        articleItem.parseFrom(tagsArray.optJSONObject(i));
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    tagItems.add(articleItem);
                }
            }
            // A new RecoReason replaces the field on every parse, even when "reco_reason" is
            // absent and optJSONObject hands parseFrom a null. As a result, a parsed instance
            // always serializes a reco_reason entry.
            recoReason = new RecoReason();
            recoReason.parseFrom(jsonObject.optJSONObject("reco_reason"));
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("after_play_completed", afterPlayCompleted);
        jsonObject.put("immersion_reco_switch", immersionRecoSwitch);
        jsonObject.put("h_immersion_reco_switch", hImmersiveRecoSwitch);
        jsonObject.put("need_get_article", needGetArticle);
        jsonObject.put("support_listen", supportListen);
        jsonObject.put("support_live_immersion", supportLiveImmersion);

        if (negativeFeedBackScene != null) {
            jsonObject.put("negative_feedback_scene", negativeFeedBackScene.serializeTo());
        }
        if (videoPlayScene != null) {
            jsonObject.put("video_play_scene", videoPlayScene.serializeTo());
        }
        if (doLikeScene != null) {
            jsonObject.put("like_scene", doLikeScene.serializeTo());
        }
        if (shareScene != null) {
            jsonObject.put("share_scene", shareScene.serializeTo());
        }
        if (gotoNext != null) {
            jsonObject.put("goto_next", gotoNext.serializeTo());
        }
        if (gotoLiveRoom != null) {
            jsonObject.put("goto_liveroom", gotoLiveRoom.serializeTo());
        }
        if (videoReplaceScene != null) {
            jsonObject.put("video_replace_scene", videoReplaceScene.serializeTo());
        }
        if (weMediaDisplayScene != null) {
            jsonObject.put("wemedia_display_scene", weMediaDisplayScene.serializeTo());
        }
        // Lists are converted through DataParserHelper.toJSONArray, and only when non-null, so an
        // absent list stays absent after a round trip.
        if (null != tagItems){
            jsonObject.put("tag_items", DataParserHelper.toJSONArray(tagItems));
        }
        if (null != marks) {
            jsonObject.put("marks", DataParserHelper.toJSONArray(marks));
        }

        if (recoReason != null) {
            jsonObject.put("reco_reason", recoReason.serializeTo());
        }
        return jsonObject;
    }

    public void setAfterPlayCompleted(int afterPlayCompleted) {
        this.afterPlayCompleted = afterPlayCompleted;
    }

    public void setDoLikeScene(RealTimeReqScene doLikeScene) {
        this.doLikeScene = doLikeScene;
    }

    public void setGotoLiveRoom(RealTimeReqScene gotoLiveRoom) {
        this.gotoLiveRoom = gotoLiveRoom;
    }

    public void setGotoNext(RealTimeReqScene gotoNext) {
        this.gotoNext = gotoNext;
    }

    public void setNegativeFeedBackScene(RealTimeReqScene negativeFeedBackScene) {
        this.negativeFeedBackScene = negativeFeedBackScene;
    }

    public void setShareScene(RealTimeReqScene shareScene) {
        this.shareScene = shareScene;
    }

    public void setVideoPlayScene(RealTimeReqScene videoPlayScene) {
        this.videoPlayScene = videoPlayScene;
    }

    public void setVideoReplaceScene(RealTimeReqScene videoReplaceScene) {
        this.videoReplaceScene = videoReplaceScene;
    }

    public void setWeMediaDisplayScene(RealTimeReqScene weMediaDisplayScene) {
        this.weMediaDisplayScene = weMediaDisplayScene;
    }
}
