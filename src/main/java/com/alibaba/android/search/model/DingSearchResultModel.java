/*
 * Turns raw search rows for Ding messages into result objects on a background thread.
 * collectResults builds one object per non-null row for the given result type and keeps only those
 * marked valid. It delivers the list through CallbackUtils, even when the input is empty. The
 * display name prefers alias over nick, and CreatedAtComparator orders results newest first.
 */
package com.alibaba.android.search.model;

import android.text.TextUtils;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.search.SearchConsts;
import com.alibaba.wukong.Callback;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import unnamed.CallbackUtils;
import unnamed.DisplayUtils;
import unnamed.ValueUtils;

public class DingSearchResultModel {
    private static final String logTag = DingSearchResultModel.class.getSimpleName();
    private String alias;
    public String content;
    private String dingId;
    public long senderId;
    private String nick;
    public int rank;
    public long createdAt = 0;
    public Type type;
    public SearchConsts.DING_SEARCH_RESULT_TYPE searchType;
    /**
     * Cleared for SENDER rows, so collectResults drops every sender-type result.
     */
    public boolean valid = true;

    public enum Type {
        DING,
        NUM
    }

    /**
     * Each result type reads different keys. SENDER reads uid, nick and alias; BODY reads content
     * and dingCreatedAt; ATTACHMENT takes dingAttachments as content and leaves createdAt at 0.
     * Any other type fills nothing but stays valid.
     */
    public DingSearchResultModel(Map<String, String> attrs, SearchConsts.DING_SEARCH_RESULT_TYPE type) {
        this.searchType = type;
        if (this.searchType == SearchConsts.DING_SEARCH_RESULT_TYPE.SENDER) {
            // The uid is parsed with Long.valueOf, so a sender row needs a numeric uid.
            this.senderId = Long.valueOf(attrs.get("uid")).longValue();
            this.nick = attrs.get("nick");
            this.alias = attrs.get("alias");
            DingInterface.getInstance();
            String.valueOf(this.senderId);
            this.rank = 0;
            this.valid = false;
        } else if (this.searchType == SearchConsts.DING_SEARCH_RESULT_TYPE.BODY) {
            this.dingId = attrs.get("dingId");
            // BODY uses 0 when senderId or the time is missing or malformed. ATTACHMENT also
            // uses 0 for a missing or malformed senderId.
            this.senderId = ValueUtils.parseLong(attrs.get("senderId"), 0L);
            this.nick = attrs.get("nick");
            this.alias = attrs.get("alias");
            this.content = attrs.get("content");
            this.createdAt = ValueUtils.parseLong(attrs.get("dingCreatedAt"), 0L);
            this.type = Type.DING;
        } else if (this.searchType == SearchConsts.DING_SEARCH_RESULT_TYPE.ATTACHMENT) {
            this.dingId = attrs.get("dingId");
            this.senderId = ValueUtils.parseLong(attrs.get("senderId"), 0L);
            this.nick = attrs.get("nick");
            this.alias = attrs.get("alias");
            this.content = attrs.get("dingAttachments");
            this.type = Type.DING;
        }
    }

    public static void collectResults(final List<Map<String, String>> searchResults, final SearchConsts.DING_SEARCH_RESULT_TYPE resultType, final int showCount, final Callback<List<DingSearchResultModel>> callback) {
        Runnable runnable = new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                DingSearchResultModel dm;
                dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
                List<DingSearchResultModel> dingResultList = new ArrayList<>();
                // Null or empty input still delivers an empty list.
                if (searchResults == null || searchResults.size() == 0) {
                    CallbackUtils.deliver(callback, dingResultList);
                    return;
                }
                for (Map<String, String> result : searchResults) {
                    if (result != null && (dm = new DingSearchResultModel(result, resultType)) != null && dm.valid) {
                        dingResultList.add(dm);
                        if (dingResultList.size() > showCount) {
                            break;
                        }
                    }
                }
                CallbackUtils.deliver(callback, dingResultList);
            }
        };
        // The list is built on a new thread from DisplayUtils.newThread named after this class, so
        // collectResults returns before the callback receives anything.
        DisplayUtils.newThread(logTag).start(runnable);
    }

    public final String getDisplayName() {
        // A non-empty alias wins; otherwise the nick is returned, which may be null.
        return !TextUtils.isEmpty(this.alias) ? this.alias : this.nick;
    }

    /**
     * Sorts newest first with nulls last. An item at 200 sorts ahead of one at 100, because
     * comparing the 100 item with the 200 item returns 1. A null item compared with a non-null
     * item also returns 1.
     */
    public static final class CreatedAtComparator implements Comparator {
        @Override // java.util.Comparator
        public final int compare(Object x, Object y) {
            dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
            DingSearchResultModel dingResult1 = (DingSearchResultModel) x;
            DingSearchResultModel dingResult2 = (DingSearchResultModel) y;
            if (dingResult1 == null && dingResult2 != null) {
                return 1;
            }
            if (dingResult1 != null && dingResult2 == null) {
                return -1;
            }
            if (dingResult1 == null && dingResult2 == null) {
                return 0;
            }
            if (dingResult1.createdAt == dingResult2.createdAt) {
                return 0;
            }
            return dingResult1.createdAt < dingResult2.createdAt ? 1 : -1;
        }
    }
}
