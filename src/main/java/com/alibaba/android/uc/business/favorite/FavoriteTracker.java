/*
 * Reports a click on a favorite card to the Seer tracker as a real-time event. trackCardClickEvent
 * fills a ClickEvent with a fixed module and element, the card's position, and business arguments
 * that buildBizArgs builds from the bean, then hands the event to Seer.getTracker().
 */
package com.alibaba.android.uc.business.favorite;

import com.alibaba.android.uc.business.favorite.base.bean.FavoriteContentBean;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

public class FavoriteTracker {
    /**
     * When the runtime reports support for a method's key, that method forwards its arguments here
     * and skips its own body.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    public static final String COLLECTION_IM_BIZ_PAGE = "my_collection_im_list";
    public static final String COLLECTION_STUDY_BIZ_PAGE = "my_collection_study_list";

    /**
     * Builds the eight business arguments for one card, taking id, type, title and url from the
     * bean.
     */
    private static Map<String, String> buildBizArgs(FavoriteContentBean favoriteContentBean) {
        if (AndroidInstantRuntime.support($ipChange, "80517")) {
            return (Map) $ipChange.ipc$dispatch("80517", new Object[]{favoriteContentBean});
        }
        HashMap hashMap = new HashMap(8);
        hashMap.put("content_id", favoriteContentBean.itemId);
        // String.valueOf turns a null itemType into the text "null", while the other bean fields
        // go in as they are and may be null.
        hashMap.put("content_type", String.valueOf(favoriteContentBean.itemType));
        hashMap.put("content_title", favoriteContentBean.title);
        hashMap.put("page_url", favoriteContentBean.url);
        // These four keys are always sent, each with an empty value.
        hashMap.put("set_id", "");
        hashMap.put("set_type", "");
        hashMap.put("reco_id", "");
        hashMap.put("cid", "");
        return hashMap;
    }

    /**
     * Logs nothing when the bean is null; the position i is sent as text, so 3 becomes "3", and
     * the element position is always "0".
     */
    public static void trackCardClickEvent(FavoriteContentBean favoriteContentBean, int i) {
        if (AndroidInstantRuntime.support($ipChange, "80520")) {
            $ipChange.ipc$dispatch("80520", new Object[]{favoriteContentBean, Integer.valueOf(i)});
        } else if (favoriteContentBean != null) {
            ClickEvent clickEvent = new ClickEvent();
            clickEvent.setModule("card_default_mdl");
            clickEvent.setModulePosition(String.valueOf(i));
            clickEvent.setElement("whole");
            clickEvent.setElementPosition("0");
            clickEvent.setBizArgs(buildBizArgs(favoriteContentBean));
            clickEvent.setLogCategory(LogCategory.RealTime);
            Seer.getTracker().click(clickEvent);
        }
    }
}
