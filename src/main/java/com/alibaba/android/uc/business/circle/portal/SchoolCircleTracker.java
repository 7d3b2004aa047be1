/*
 * Sends click events to the Seer tracker. Each event names a module and an element, and when an
 * author is given it also carries that author's media id, name and type as business arguments. The
 * fixed helpers for the add, subscribe and unsubscribe-popup buttons all pass through the
 * three-argument trackClick. Every member is static, so callers use the class directly.
 */
package com.alibaba.android.uc.business.circle.portal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.HashMap;
import java.util.Map;

public final class SchoolCircleTracker {

    /**
     * 订阅按钮所在模块
     */
    public static final String MDL_MY_SUBSCRIBE = "my_subscribe_mdl";
    public static final String ELEMENT_GOTO_MORE = "circle_goto_more_btn";

    /**
     * 添加按钮所在模块
     */
    public static final String MDL_MY_ADD = "my_add_mdl";
    public static final String ELEMENT_INTO_HOME = "circle_into_home_btn";

    public static final String MDL_PAGE_TOP = "page_top_mdl";
    public static final String ELEMENT_NOTICE_IKNOW_BTN = "notice_iknow_btn";

    /**
     * 取消订阅确认弹窗
     */
    public static final String MDL_PAGE_POPUP = "page_popup_mdl";

    // ========================= 点击 - BTN-CLICK ========================

    /**
     * 添加按钮-点击
     */
    public static void trackAddClick() {
        trackClick(MDL_MY_ADD, "circle_goto_add_btn");
    }

    /**
     * 取消订阅确认弹窗按钮点击
     */
    public static void trackSubCancelPopClick(boolean isCancel, WeMediaAuthor author) {
        // isCancel true reports the confirm element and false reports the delete element, both
        // under the popup module with the author attached.
        trackClick(MDL_PAGE_POPUP, isCancel ? "subscribe_cancel_confirm_btn" : "subscribe_cancel_delete_btn", author);
    }

    /**
     * 订阅按钮-点击
     */
    public static void trackSubClick() {
        trackClick(MDL_MY_SUBSCRIBE, "circle_goto_subscribe_btn");
    }

    public static void trackClick(String mdl, @NonNull String element) {
        // Passes a null author, so the event carries no business arguments.
        trackClick(mdl, element, null);

    }

    public static void trackClick(String mdl, @NonNull String element, @Nullable WeMediaAuthor author) {
        ClickEvent event = new ClickEvent();
        // setModule returns the event, which allows the element to be chained.
        event.setModule(mdl).setElement(element);

        if (author != null) {
            Map<String, String> bizArgs = new HashMap<>();
            // The map is built only when an author exists. The integer wmType is turned into a
            // string because the map holds strings.
            bizArgs.put("media_id", author.wmId);
            bizArgs.put("media_name", author.name);
            bizArgs.put("media_type", String.valueOf(author.wmType));
            event.setBizArgs(bizArgs);
        }

        // The event is dispatched once it is fully built.
        Seer.getTracker().click(event);
    }
}
