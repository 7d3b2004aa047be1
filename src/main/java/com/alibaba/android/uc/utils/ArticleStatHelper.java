/*
 * Builds the string maps that describe an Article for tracking, and fills play-related keys into
 * the article's own local extension map. composeContentArgs reads the title, ids, set info, a
 * media URL chosen by audio or video type, channel ids and leaf info into a fresh HashMap; the
 * one-argument form takes the non-listen path. composePlayAccessToLocalExt writes into the map
 * stored on the article instead, creating and attaching one when none exists.
 */
package com.alibaba.android.uc.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ArticleStatHelper {
    /**
     * When AndroidInstantRuntime.support accepts this field for a method's id, the call is handed
     * to ipc$dispatch and its result is returned in place of the method body.
     */
    private static transient IpChange $ipChange;

    public static Map<String, String> composeContentArgs(@NonNull Article article) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "100118") ? (Map) change.ipc$dispatch("100118", new Object[]{article}) : composeContentArgs(article, false);
    }

    public static void composePlayAccessToLocalExt(AbstractCardData data, boolean listen) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100120")) {
            change.ipc$dispatch("100120", new Object[]{data, listen});
        } else {
            // Only Article instances are touched; any other AbstractCardData is left as it is.
            if (data instanceof Article) {
                Article article = (Article) data;
                Map<String, String> localExt = article.getLocalExt();
                // The new map is attached before anything is written, so the keys put below stay
                // on the article.
                if (localExt == null) {
                    localExt = new HashMap();
                    article.setLocalExt(localExt);
                }

                String playAccess = localExt.get("play_access");

                // play_access is written at most once: an existing non-empty value is kept, and
                // audio articles never get one. For example, a video article with no value and
                // listen true gets play_access=listen.
                if (!ArticleHelper.isAudioType(article) && StringUtil.isEmptyWithNull(playAccess)) {
                    String playAccessValue;
                    if (listen) {
                        playAccessValue = "listen";
                    } else {
                        playAccessValue = "watch";
                    }

                    localExt.put("play_access", playAccessValue);
                }

                // action_scene is set on every listen call, audio articles included, and
                // overwrites any earlier value.
                if (listen) {
                    localExt.put("action_scene", "listen_immersive");
                }
            }

        }
    }

    public static Map<String, String> composeContentArgs(@NonNull Article article, boolean isListen) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100119")) {
            return (Map) change.ipc$dispatch("100119", new Object[]{article, isListen});
        } else if (article == null) {
            return new HashMap();
        } else {
            Map<String, String> newHashMap = new HashMap<>();
            String defaultUrl = "";
            newHashMap.put("content_title", article.getTitle());
            newHashMap.put("content_id", article.getId());
            newHashMap.put("content_type", String.valueOf(article.getItem_type()));

            // ums_id defaults to the empty string here; for audio articles it is replaced below by
            // the audio ums id.
            newHashMap.put("ums_id", TextUtils.isEmpty(article.getUmsId()) ? "" : article.getUmsId());

            // Set info comes from the aggregated id and type when an aggregated id exists,
            // otherwise from the bean's extension partId and partType; if neither is present,
            // set_id and set_type are left out of the map.
            if (TextUtils.isEmpty(article.getAggregatedId())) {
                if (article.getBean() != null && article.getBean().extension != null) {
                    newHashMap.put("set_id", article.getBean().extension.partId);
                    newHashMap.put("set_type", String.valueOf(article.getBean().extension.partType));
                }
            } else {
                newHashMap.put("set_id", article.getAggregatedId());
                newHashMap.put("set_type", String.valueOf(article.getAggregatedType()));
            }

            String url;
            if (ArticleHelper.isAudioType(article)) {
                newHashMap.put("ums_id", AudioHelper.getAudioUmsId(article));
                newHashMap.put("ums_url", ArticleHelper.getAudioUrlByArticle(article));
            } else {
                Video videoByArticle = VideoUtil.getVideoByArticle(article.getBean());
                // In listen mode the listen default definition of the video is used, otherwise the
                // normal definition; when no definition is found, ums_url is the empty string.
                VideoStorage videoDefinition = isListen ? VideoUtil.getListenVideoDefaultDefinition(videoByArticle) : VideoUtil.getVideoDefinition(videoByArticle);
                if (videoDefinition == null) {
                    url = defaultUrl;
                } else {
                    url = videoDefinition.getUrl();
                }

                newHashMap.put("ums_url", url);
            }

            if (isListen) {
                newHashMap.put("action_scene", "listen_immersive");
            }

            String cidVale;
            // cids lists the parent and the channel when a parent id is set (not -1) and differs
            // from the channel. For example, parent 10 and channel 25 give "10,25", while parent
            // -1 or parent 25 give "25". cid always holds the channel id alone.
            if (article.getParentChannelId() != -1L && article.getParentChannelId() != article.getChannelId()) {
                cidVale = article.getParentChannelId() + "," + article.getChannelId();
            } else {
                cidVale = String.valueOf(article.getChannelId());
            }
            newHashMap.put("cids", cidVale);
            newHashMap.put("cid", String.valueOf(article.getChannelId()));

            newHashMap.put("reco_id", article.getRecoid());
            newHashMap.put("page_url", article.getUrl());
            // Leaf info is added as a JSON string only when the transformed map is non-empty.
            Map<String, String> transformLeafInfo = FeedsTracker.transformLeafInfo(article.getBean());
            if (!CollectionUtil.isEmpty(transformLeafInfo)) {
                newHashMap.put("ext_content_info", GsonUtil.toJson(transformLeafInfo));
            }

            return newHashMap;
        }
    }

}
