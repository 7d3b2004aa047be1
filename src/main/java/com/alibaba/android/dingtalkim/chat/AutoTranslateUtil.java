/*
 * Static helpers that decide whether a chat conversation supports and has turned on automatic
 * translation, which language pair it uses, and whether a message was auto-translated and sent by
 * the current user. The conversation settings are kept in its private extensions under
 * "auto_translate" and "trans_language". The config flag read by isTranslateDisable overrides
 * every other check. A per-user check result is cached in two concurrent maps shared by all
 * callers, and changes of the open state are announced through a local broadcast.
 */
package com.alibaba.android.dingtalkim.chat;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.AppConfigUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 翻译工具类
 */
public class AutoTranslateUtil {

    /**
     * Each method first asks AndroidInstantRuntime whether its id is supported and, if so, returns
     * whatever $ipChange dispatches instead of running the body below.
     */
    private static transient IpChange $ipChange;

    /**
     * Cached per-uid result; it is only read while the matching entry in lastCheckTimes is recent.
     */
    private static Map<Long, Boolean> autoTranslateFlags = new ConcurrentHashMap<>();

    /**
     * Per-uid time of the last refresh, in the units of AndTools.getLwpOrSystemTime; a missing key
     * counts as 0, which forces a refresh.
     */
    private static Map<Long, Long> lastCheckTimes = new ConcurrentHashMap<>();

    /**
     * Caches per user: a recent hit returns the stored flag, otherwise false is stored with the
     * current time and returned. A uid of 0 returns false without touching the maps.
     */
    private static boolean isAutoTranslateAllowedForCurrentUser() {
        if (AndroidInstantRuntime.support($ipChange, "62979")) {
            return ((Boolean) $ipChange.ipc$dispatch("62979", new Object[0])).booleanValue();
        }
        long uid = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        if (uid == 0) {
            return false;
        }
        long lastCheckTime = 0;
        if (lastCheckTimes.containsKey(uid)) {
            lastCheckTime = lastCheckTimes.get(uid);
        }
        // Example: a refresh at t=1000 and a query at t=200000 give 199000 < 300000, so the cached
        // flag is returned.
        if (AndTools.getLwpOrSystemTime() - lastCheckTime < 5 * 60 * 1000 && autoTranslateFlags
                .containsKey(uid)) {
            return autoTranslateFlags.get(uid);
        } else {
            autoTranslateFlags.put(uid, false);
            lastCheckTimes.put(uid, AndTools.getLwpOrSystemTime());
            return false;
        }
    }

    /**
     * Fallback pair used when the conversation stores none; only en_US puts en_US first, and every
     * other locale, zh_CN included, gets zh_CN then en_US.
     */
    @NonNull
    public static String[] getDefaultTranslateLanguage() {
        if (AndroidInstantRuntime.support($ipChange, "62983")) {
            return (String[]) $ipChange.ipc$dispatch("62983", new Object[0]);
        }
        String currentLanguage = AndTools.getCurrentLanguage();
        if ("zh_CN".equals(currentLanguage)) {
            return new String[] {"zh_CN", "en_US"};
        } else if ("en_US".equals(currentLanguage)) {
            return new String[] {"en_US", "zh_CN"};
        } else {
            return new String[] {"zh_CN", "en_US"};
        }
    }

    /**
     * Reads the pair written by updateTranslateLanguage, e.g. "ja_JP@zh_CN" splits into
     * {"ja_JP","zh_CN"}; a stored value without "@" yields a one-element array.
     */
    public static String[] getTranslateLanguage(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "62986")) {
            return (String[]) $ipChange.ipc$dispatch("62986", new Object[] {conversation});
        }
        if (conversation == null) {
            return getDefaultTranslateLanguage();
        }
        String languages = conversation.privateExtension("trans_language");
        if (!TextUtils.isEmpty(languages)) {
            return languages.split("@");
        } else {
            return getDefaultTranslateLanguage();
        }
    }

    /**
     * True only for messages sent by the current user that carry a non-empty original-text or
     * provider extension.
     */
    public static boolean isAutoTranslateMessage(Message msg) {
        if (AndroidInstantRuntime.support($ipChange, "62990")) {
            return ((Boolean) $ipChange.ipc$dispatch("62990", new Object[] {msg})).booleanValue();
        }
        if (msg == null) {
            return false;
        }
        boolean isMyMessage = msg.senderId() == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        return isMyMessage && (!TextUtils.isEmpty(msg.extension("msg_trans_original")) || !TextUtils
                .isEmpty(msg.extension("msg_trans_provider")));
    }

    /**
     * Open only when config does not disable translation and the conversation's auto_translate
     * extension is exactly "1"; an absent or other value means closed.
     */
    public static boolean isAutoTranslateOpen(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "62991")) {
            return ((Boolean) $ipChange.ipc$dispatch("62991", new Object[] {conversation})).booleanValue();
        }
        if (isTranslateDisable()) {
            return false;
        }
        if (conversation == null) {
            return false;
        }
        return TextUtils.equals("1", conversation.privateExtension("auto_translate"));
    }

    /**
     * The config key defaults to false, so translation stays enabled when the key is absent.
     */
    public static boolean isTranslateDisable() {
        if (AndroidInstantRuntime.support($ipChange, "62995")) {
            return ((Boolean) $ipChange.ipc$dispatch("62995", new Object[0])).booleanValue();
        }
        return AppConfigUtils.getBoolean("study_im_auto_translate_disable", false);
    }

    /**
     * Receivers of "action_auto_translate_change" get the cid and the new state, and an empty cid
     * sends nothing; LocalBroadcastManager keeps the intent inside this app process.
     */
    public static void sendBroadForAutoTranslateChange(String cid, boolean isOpen) {
        if (AndroidInstantRuntime.support($ipChange, "62998")) {
            $ipChange.ipc$dispatch("62998", new Object[] {cid, Boolean.valueOf(isOpen)});
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        Intent intent = new Intent("action_auto_translate_change");
        intent.putExtra("cid", cid);
        intent.putExtra("intent_key_auto_translate_open", isOpen);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }

    /**
     * Requires tag 0 or 2 and type 1 or 2. The gray switch is read with TRUE as its default, so
     * when it yields true the per-user check is skipped by the short-circuit ||.
     */
    public static boolean supportAutoTranslate(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "63003")) {
            return ((Boolean) $ipChange.ipc$dispatch("63003", new Object[] {conversation})).booleanValue();
        }
        if (isTranslateDisable()) {
            return false;
        }
        if (conversation == null) {
            return false;
        }
        boolean isValidTag = conversation.tag() == 2L
                || conversation.tag() == 0L;
        boolean isValidType = conversation.type() == 1 ||
                conversation.type() == 2;

        // 灰度开关关闭时再按当前用户判断
        return isValidTag && isValidType && (AguaEntry.getInstance()
                .getDictValue("cs_gray_function",
                        "im_auto_translate_enable", Boolean.TRUE).booleanValue() ||
                isAutoTranslateAllowedForCurrentUser());
    }

    /**
     * Stores language1@language2, e.g. ("en_US","ja_JP") becomes "en_US@ja_JP", and reports the
     * same key as the statistics type; a null conversation or an empty language leaves everything
     * unchanged.
     */
    public static void updateTranslateLanguage(Conversation conversation, String language1, String language2) {
        if (AndroidInstantRuntime.support($ipChange, "63005")) {
            $ipChange.ipc$dispatch("63005", new Object[] {conversation, language1, language2});
            return;
        }
        if (conversation == null || TextUtils.isEmpty(language1) || TextUtils.isEmpty(language2)) {
            return;
        }
        String key = StringUtils.getAppendString(language1, "@", language2);
        conversation.updatePrivateExtension("trans_language", key);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", key);
        DoraemonTools.getStatistics().ctrlClicked("chat_auto_trans_switch_type", map);
    }
}
