/*
 * Recognises conversations with special function accounts and supplies their display names. A
 * fixed table maps account uids to string resources. getFunctionDisplayName reads the table
 * directly, while isFunctionConversation takes the uid from a conversation id via
 * ConversationUtils and remembers matching ids in a cache. The table is filled once in the private
 * constructor, which is reached through the lazily created singleton.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkim.R;

import java.util.HashMap;
import java.util.Map;

public class FunctionConversationHelper {

    private static volatile FunctionConversationHelper instance;

    public static final long XUEXI_HELPER_UID = 484737002L;

    private Map<Long, Integer> functionResIds;

    private Map<String, Integer> conversationFunctionCache;

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully built instance.
     */
    public static FunctionConversationHelper getInstance() {
        if (instance == null) {
            synchronized (FunctionConversationHelper.class) {
                if (instance == null) {
                    instance = new FunctionConversationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty ids are rejected before parsing. Otherwise the result is true only when the
     * uid taken from the id equals XUEXI_HELPER_UID.
     */
    public static boolean isXuexiHelperMessage(String cid) {
        return !TextUtils.isEmpty(cid)
                && XUEXI_HELPER_UID == ConversationUtils.getUidFromCid(cid);
    }

    private FunctionConversationHelper() {
        initFunctionMaps();
    }

    private void initFunctionMaps() {
        functionResIds = new HashMap<>();
        conversationFunctionCache = new HashMap<>();

        functionResIds.put(21000L, R.string.dt_functional_ding_drive);
        functionResIds.put(237052L, R.string.st_im_functional_team_join_request);
        functionResIds.put(164901L, R.string.dt_funcational_new_friends);
        functionResIds.put(237050L, R.string.dt_functional_ding_secretary);
        functionResIds.put(124767001L, R.string.st_im_functional_team_join);
        functionResIds.put(20998L, R.string.dt_functional_group_join_request);
        functionResIds.put(164902L, R.string.home_menu_item_conference);
        functionResIds.put(238689L, R.string.dt_functional_ding_ding_assistant);
    }

    /**
     * Returns null for a uid absent from the table. For a uid that is present, the resource is
     * resolved against the application, so the name follows the current locale.
     */
    public String getFunctionDisplayName(long uid) {
        int resId = 0;
        if (functionResIds.containsKey(uid)) {
            resId = functionResIds.get(uid);
        }
        return resId == 0 ? null : DingtalkBase.getInstance().getApplication().getString(resId);
    }

    /**
     * The cache only ever gains ids whose uid is in the table, so a cache hit can return true at
     * once. Misses are recomputed on each call and never cached.
     */
    public boolean isFunctionConversation(String cid) {
        if (conversationFunctionCache.containsKey(cid)) {
            return true;
        }
        long uid = ConversationUtils.getUidFromCid(cid);
        if (functionResIds.containsKey(uid)) {
            conversationFunctionCache.put(cid, functionResIds.get(uid));
            return true;
        }
        return false;
    }
}
