/*
 * Turns a feed Article into what the video notification needs: a bean with its cover and title,
 * and a Bundle plus URL that describe the jump target for that article.
 */
package com.alibaba.android.uc.business.video.notification.util;

import android.os.Bundle;

import com.alibaba.android.uc.business.video.bean.VideoNotificationBean;
import com.alibaba.android.uc.utils.MyLightUtils;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class VideoNotificationUtils {

    /**
     * article must be non-null, since it is dereferenced directly; subName is always blank.
     */
    public static VideoNotificationBean buildVideoNotificationBean(Article article) {
        VideoNotificationBean videoNotificationBean = new VideoNotificationBean();
        videoNotificationBean.cover = article.getDefaultThumbnailUrl();
        videoNotificationBean.name = article.getTitle();
        videoNotificationBean.subName = "";
        return videoNotificationBean;
    }

    public static final String VIDEO_SCENE_LIVE = "scene_live";

    /**
     * A null article yields an empty Bundle. Otherwise the channel, parent channel and reco ids
     * are stored as strings next to the two JSON extras.
     */
    public static Bundle getJumpBundle(Article article) {
        Bundle b = new Bundle();
        if (article != null) {
            b.putString("cid", String.valueOf(article.getChannelId()));
            b.putString("parent_cid", String.valueOf(article.getParentChannelId()));
            b.putString("reco_id", String.valueOf(article.getRecoid()));
            b.putString("ext_optional_info", MyLightUtils.getExtOptionalInfoJsonString(article));
            b.putString("st_biz_feeds_ext_info", MyLightUtils.getStBizFeedsExtInfoJsonString(article));
            String articleStr = null;
            // If serialization throws, AssertUtil.fail reports it and the bundle still gets the
            // article key, with a null value.
            try {
                articleStr = article.serializeTo().toString();
            } catch (Exception e) {
                AssertUtil.fail(e);
            }
            b.putString("article", articleStr);
        }
        return b;
    }

    public static String getJumpUrl(Article article) {
        // A missing article gives an empty string rather than null; a present article's URL is
        // returned as is.
        if (article == null) {
            return "";
        }
        return article.getUrl();
    }
}
