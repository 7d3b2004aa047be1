/*
 * Sends a Seer click event for the add-picture entrance button in the page's bottom toolbar,
 * attaching channel, content and recommendation ids taken from an Article stored under the
 * "article" key of the track map.
 */
package com.alibaba.android.uc.business.comment.ugc;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: comment input track util
 */
public class UgcCommentInputTracker {

    /**
     * 图片添加点击事件
     */
    public static void trackAddPicClick(Map<String, Object> trackMap) {
        AbstractCardData data = null;
        if (trackMap != null) {
            data = (Article) trackMap.get("article");
        }

        ClickEvent event = new ClickEvent();
        event.setModule("page_bottom_toolbar_mdl");
        event.setElement("comment_add_pic_entrance_btn");

        Map<String, String> bizArgs = new HashMap<>();
        // With a null map or no article entry, data stays null and the event is sent with empty
        // biz args.
        if (data instanceof Article) {
            bizArgs.put("cid", String.valueOf(data.getChannelId()));
            bizArgs.put("content_id", data.getId());
            bizArgs.put("reco_id", data.getRecoid());
        }
        event.setBizArgs(bizArgs);

        Seer.getTracker().click(event);
    }
}
