/*
 * Reads and writes a conversation's pinned float windows, which are stored as a JSON list under
 * the "floatingWindow" extension key, plus a local open/closed flag under "KEY_FLOAT_WIN_STATE".
 * Gson parses the JSON into a FloatWindows wrapper. getFloatWindowList and hasFloatWindow strip
 * LIVING entries, while hasLive parses without stripping so it can still see them.
 * updateFloatWindowList writes the whole list back under the same key. updateFloatWindowState and
 * isFloatWindowOpen share the local flag, where "0" means open.
 */
package com.alibaba.android.dingtalkim.onebox.floatwindow;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 置顶聊
 */
public class FloatWindowManager {

    /**
     * Private constructor; every member is static.
     */
    private FloatWindowManager() {
    }

    /**
     * Returns null for an empty string, for a parse that yields null, or on any exception, and
     * each of these failures is traced with the raw string. Otherwise it returns the parsed list
     * with LIVING entries removed, which may be empty.
     */
    private static List<FloatWindowObject> parseFloatWindows(String extStr) {
        if (TextUtils.isEmpty(extStr))
            return null;
        try {
            FloatWindows floatWindows = GsonProxy.fromJson(extStr, FloatWindows.class);
            if(floatWindows != null) {
                // Removal happens in place on the freshly parsed list, so this path never hands
                // back LIVING entries.
                removeLivingWindows(floatWindows);
            }
            if(floatWindows != null) {
                return floatWindows.windows;
            } else {
                TraceUtils.trace("im", "FloatWindowManager", StringUtils.getAppendString("parse float window str err ret null ", extStr));
            }
        } catch (Exception e) {
            TraceUtils.trace("im", "FloatWindowManager", StringUtils.getAppendString("parse float window str err ", extStr));
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the iterator's remove so entries can be dropped while walking the list; null entries
     * are skipped and kept.
     */
    private static void removeLivingWindows(FloatWindows floatWindows) { //直播从会话中去除
        if(floatWindows != null && floatWindows.windows != null) {
            Iterator<FloatWindowObject> iterator = floatWindows.windows.iterator();
            while (iterator.hasNext()) {
                FloatWindowObject floatWindowObject = iterator.next();
                if(floatWindowObject != null && floatWindowObject.type == FloatWindowObject.FloatWindowType.LIVING.type) {
                    iterator.remove();
                }
            }
        }
    }

    public static List<FloatWindowObject> getFloatWindowList(Conversation chatPersistent) {
        if (chatPersistent == null) {
            return null;
        }
        String floatWindowStr = chatPersistent.extension("floatingWindow");
        return parseFloatWindows(floatWindowStr);
    }

    /**
     * Because this goes through the filtering parse, a conversation whose only windows are LIVING
     * returns false here, while hasLive returns true.
     */
    public static boolean hasFloatWindow(Conversation chatPersistent) {
        if(chatPersistent == null) {
            return false;
        }
        List<FloatWindowObject> floatLists = getFloatWindowList(chatPersistent);

        if(floatLists == null || floatLists.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Like parseFloatWindows, but LIVING entries are kept.
     */
    private static List<FloatWindowObject> parseAllFloatWindows(String extStr) {
        if (TextUtils.isEmpty(extStr))
            return null;
        try {
            FloatWindows floatWindows = GsonProxy.fromJson(extStr, FloatWindows.class);
            return floatWindows != null ? floatWindows.windows : null;
        } catch (Exception e) {
            TraceUtils.trace("im", "FloatWindowManager", StringUtils.getAppendString("parse float window str err ", extStr));
        }
        return null;
    }

    public static boolean hasLive(Conversation chatPersistent) {
        if(chatPersistent == null) {
            return false;
        }
        // Uses the unfiltered parse, since parseFloatWindows would already have removed the LIVING
        // entries this method looks for.
        List<FloatWindowObject> floatLists = parseAllFloatWindows(chatPersistent.extension("floatingWindow"));

        if(floatLists == null || floatLists.isEmpty()) {
            return false;
        }

        for(FloatWindowObject floatWindowObject : floatLists) {
            if(floatWindowObject != null && FloatWindowObject.FloatWindowType.LIVING.type == floatWindowObject.type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as the Conversation overload, but reads the key from a plain extension map instead.
     */
    public static List<FloatWindowObject> getFloatWindowList(Map<String, String> extension) {
        if (extension == null) {
            return null;
        }
        String floatWindowStr = extension.get("floatingWindow");
        return parseFloatWindows(floatWindowStr);
    }

    /**
     * 判断置顶窗口是否打开
     */
    public static boolean isFloatWindowOpen(Conversation chatPersistent) {
        // With no conversation or no local extras, the window counts as open. Otherwise only a
        // stored value converting to 0 means open, as written by updateFloatWindowState(conv,
        // true); "1" reads as closed.
        if(chatPersistent == null) {
            return true;
        }
        Map<String, String> localMap = chatPersistent.localExtras();
        if (localMap == null || localMap.isEmpty()) {
            return true;
        }else {
            return ConvertVoUtil.toInteger(localMap.get("KEY_FLOAT_WIN_STATE")) == 0;
        }
    }

    /**
     * Replaces the whole stored list with the given windows, serialized to JSON. LIVING entries
     * passed in are stored even though getFloatWindowList drops them on read. A failure in
     * serialization or in the update is only traced.
     */
    public static void updateFloatWindowList(Conversation chatPersistent, List<FloatWindowObject> windows) {
        if(chatPersistent == null) {
            return;
        }
        FloatWindows floatWindows = new FloatWindows();
        floatWindows.windows = windows;
        try {
            String json = GsonProxy.toJson(floatWindows);
            Map<String, String> map = new HashMap<>();
            map.put("floatingWindow", json);
            chatPersistent.updateExtensionByKeys(map, false, null);
        } catch (Exception e) {
            TraceUtils.trace("im", null, StringUtils.getAppendString("updateFloatWindow toJson, error=", e.getMessage()));
        }
    }

    public static void updateFloatWindowState(Conversation chatPersistent, boolean isOpen) {
        if (chatPersistent == null) {
            return;
        }
        // Open is stored as "0" and closed as "1", matching the check in isFloatWindowOpen.
        chatPersistent.updateLocalExtras("KEY_FLOAT_WIN_STATE", isOpen ? "0" : "1");
    }


}
