/*
 * Reports clicks on the voice reader's entrance, list, clear and play controls to the Seer
 * tracker. trackItemClick posts the work to ThreadManager. The posted task runs sendClickEvent,
 * which builds a ClickEvent from the element id and the business arguments. Only the mini entrance
 * button also gets the floating module name.
 */
package com.alibaba.android.uc.service.voice.tracker;

import android.text.TextUtils;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.Map;

public class VoiceClickTracker {
    /**
     * Module name that is attached only to clicks on VOICE_MINI_ENTRANCE_BTN.
     */
    public static final String LISTEN_FLOATING_MDL = "listen_floating_mdl";

    public static final String VOICE_MINI_ENTRANCE_BTN = "voice_mini_entrance_btn"; //	就听迷你入口
    public static final String VOICE_BIG_ENTRANCE_BTN = "voice_big_entrance_btn";   //	展开就听入口

    public static final String VOICE_LIST_ENTRANCE_BTN = "voice_list_entrance_btn";  // 就听列表
    public static final String VOICE_CLOSE_MENU_BTN = "voice_close_menu_btn";  // 收起入口
    /**
     * The constant's name and its value differ; the value is what gets reported.
     */
    public static final String VOICE_LIST_DETAIL_BTN = "voice_add_detail_btn"; // 列表中item点击
    public static final String VOICE_PLAY_ALL_BTN = "voice_all_play_btn"; // 全部收听
    public static final String VOICE_DELETE_LIST_BTN = "voice_delete_list_btn"; // 删除文章

    public static final String VOICE_CLEAR_ENTRANCE_BTN = "voice_clear_entrance_btn";// 清空入口
    public static final String VOICE_CLEAR_CANCEL_BTN = "voice_clear_cancel_btn";  // 清空取消
    public static final String VOICE_CLEAR_CONFIRM_BTN = "voice_clear_confirm_btn"; // 清空确认

    public static final String VOICE_PLAY_DETAIL_BTN = "voice_play_detail_btn"; // 播放条目点击
    public static final String VOICE_PAUSE_DETAIL_BTN = "voice_pause_detail_btn"; // 暂停条目点击


    /**
     * Private, so every click reaches it through the task that trackItemClick posts.
     * TextUtils.equals accepts a null id, and such a click simply gets no module.
     */
    private static void sendClickEvent(String elementId, Map<String, String> bizArgs) {
        ClickEvent event = new ClickEvent();

        if (TextUtils.equals(elementId, VOICE_MINI_ENTRANCE_BTN)) {
            event.setModule(LISTEN_FLOATING_MDL);
        }
        event.setElement(elementId);
        event.setBizArgs(bizArgs);
        event.setLogCategory(LogCategory.Normal);
        Seer.getTracker().click(event);
    }

    public static void trackItemClick(String elementId, Map<String, String> bizArgs) {
        // The lambda keeps a reference to bizArgs, so changes made to that map before the task
        // runs show up in the event.
        ThreadManager.post(2, () -> sendClickEvent(elementId, bizArgs));
    }
}
