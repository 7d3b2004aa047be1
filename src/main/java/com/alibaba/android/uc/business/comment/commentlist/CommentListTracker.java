/*
 * Sends click analytics through Seer's tracker for the two entry buttons in the comment page's
 * bottom toolbar: the picture-viewing one and the link-viewing one. Each method first gets the
 * current article from the given observer. It sends the observer event 19 with a pooled
 * EventParams, reads the article stored under COMMENT_ARTICLE, and returns the params to the pool.
 * The article's channel id, id and reco id then go into the click event as business arguments.
 */
package com.alibaba.android.uc.business.comment.commentlist;

import com.alibaba.android.uc.business.comment.util.EventParamsKey;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.HashMap;
import java.util.Map;

public class CommentListTracker {
    private static transient IpChange $ipChange;

    public static void trackImgBrowserClick(IObserver iObserver) {
        IpChange ipChange = $ipChange;
        // When the runtime reports a replacement for id 78877, the call and its argument are
        // forwarded there and nothing below runs; most methods in these files open with the same
        // check.
        if (AndroidInstantRuntime.support(ipChange, "78877")) {
            ipChange.ipc$dispatch("78877", new Object[]{iObserver});
            return;
        }
        // With a null observer, or when the observer stores nothing under COMMENT_ARTICLE, the
        // card stays null and the click is still sent, with an empty argument map.
        AbstractCardData abstractCardData = null;
        if (iObserver != null) {
            EventParams obtain = EventParams.obtain();
            iObserver.handleEvent(19, null, obtain);
            abstractCardData = (Article) obtain.get(EventParamsKey.COMMENT_ARTICLE);
            obtain.recycle();
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("page_bottom_toolbar_mdl");
        clickEvent.setElement("comment_pic_look_entrance_btn");
        Map<String, String> hashMap = new HashMap<>();
        if (abstractCardData instanceof Article) {
            hashMap.put("cid", String.valueOf(abstractCardData.getChannelId()));
            hashMap.put("content_id", abstractCardData.getId());
            hashMap.put("reco_id", abstractCardData.getRecoid());
        }
        // The map is attached even when empty, so every click carries a business-argument map.
        clickEvent.setBizArgs(hashMap);
        Seer.getTracker().click(clickEvent);
    }

    public static void trackLinkJumpClick(IObserver iObserver) {
        IpChange ipChange = $ipChange;
        // Same flow as trackImgBrowserClick; only the element name differs.
        if (AndroidInstantRuntime.support(ipChange, "78882")) {
            ipChange.ipc$dispatch("78882", new Object[]{iObserver});
            return;
        }
        AbstractCardData abstractCardData = null;
        if (iObserver != null) {
            EventParams obtain = EventParams.obtain();
            iObserver.handleEvent(19, null, obtain);
            abstractCardData = (Article) obtain.get(EventParamsKey.COMMENT_ARTICLE);
            obtain.recycle();
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("page_bottom_toolbar_mdl");
        clickEvent.setElement("comment_link_look_entrance_btn");
        Map<String, String> hashMap = new HashMap<>();
        if (abstractCardData instanceof Article) {
            hashMap.put("cid", String.valueOf(abstractCardData.getChannelId()));
            hashMap.put("content_id", abstractCardData.getId());
            hashMap.put("reco_id", abstractCardData.getRecoid());
        }
        clickEvent.setBizArgs(hashMap);
        Seer.getTracker().click(clickEvent);
    }
}
