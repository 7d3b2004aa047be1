/*
 * Static entry point for search: it holds task-key and column-name constants, and nearly every
 * method passes its arguments unchanged to FTSSearchHelper, either through static calls or through
 * FTSSearchHelper.getInstance(). The two contact methods are adapters. They short-circuit an empty
 * query with a null result, otherwise run the friend or wukong-user search, and turn each
 * SearchTaskListener batch into a ContactSearchResultModel delivered to an ApiEventListener. The
 * class keeps no mutable state, so calls need no ordering.
 */
package com.alibaba.android.search.engine;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.SearchTaskListener;
import com.alibaba.android.dingtalk.search.base.model.ContactSearchResultModel;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.search.utils.DataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索帮助类
 */
public class SearchHelper {
    //重要联系人
    public static final String TASK_COMMON_CONTACT = "common_contact";
    //联系人列表
    public static final String TASK_FRIEND = "friend";
    //部门索引
    public static final String TASK_FRIEND_ORG_NAME = "friend_org_name";
    //群聊
    public static final String TASK_GROUP_CONVERSATION = "group_conversation";
    //聊天消息
    public static final String TASK_CHAT_MSG = "chat_msg";
    //手机通讯录
    public static final String TASK_LOCAL_CONTACT = "local_contact";
    //推荐组织架构成员
    public static final String TASK_RECOMMEND_CONTACT = "task_recommend_contact";
    //推荐组织架构
    public static final String TASK_RECOMMEND_GROUP = "task_recommend_group";
    //企业内所有人
    public static final String TASK_USER = "task_user";
    //企业内所有人 For Dingmail
    public static final String TASK_USER_EMAIL = "task_user_email";
    //悟空用户
    public static final String TASK_WUKONG_USER = "wukong_user";
    /**
     * String keys for the ding searches, kept beside the other task keys above.
     */
    public static final String TASK_DING = "ding";
    public static final String TASK_DING_BODY = "ding_body";
    public static final String TASK_DING_SENDER = "ding_sender";
    public static final String TASK_DING_ATTACHMENT = "ding_attachment";
    //功能搜索
    public static final String TASK_FUNCTION = "function";
    /**
     * Constant strings "msg_type" and "msg_ext" naming message type and extension columns.
     */
    public static final String COLUMN_NAME_MESSAFE_TYPE = "msg_type";
    public static final String COLUMN_NAME_MESSAFE_EXT = "msg_ext";

    /**
     * Page size of 20 offered to callers; the methods here take their size as a parameter instead.
     */
    public static final int SEARCH_SIZE = 20;

    /**
     * Runs the wukong-user search and reports results as ContactSearchResultModel objects tagged
     * with the Alias source rather than as raw row maps.
     */
    public static void searchAliasContacts(final String searchStr, final int startIndex, final int size, final ApiEventListener<ContactSearchResultModel> apiEventListener) {
        // TextUtils.isEmpty is true for both null and "", so either one reports a null result at
        // once and no search starts.
        if (TextUtils.isEmpty(searchStr)) {
            // A null listener is allowed; the call then does nothing for an empty query.
            if (apiEventListener != null) {
                apiEventListener.onDataReceived(null);
            }
            return;
        }

        // Argument order changes here: this method takes (searchStr, startIndex, size), while
        // searchWukongUser expects (startIndex, size, queryWord).
        searchWukongUser(startIndex, size, searchStr, new SearchTaskListener() {
            @Override
            public void onNewDataCome(String taskKey, List<Map<String, String>> dataList) {
                // Every batch is wrapped with the caller's original startIndex and size. If
                // onNewDataCome fires more than once, the listener gets one model per batch, each
                // built only from that batch's rows.
                ContactSearchResultModel resultModel = DataHelper.createSearchResultModel(searchStr, startIndex, size, dataList, ContactSearchResultModel.ContactSource.Alias);
                if (apiEventListener != null) {
                    apiEventListener.onDataReceived(resultModel);
                }
            }

            // The combined result map is ignored, so the caller sees only per-batch results from
            // onNewDataCome.
            @Override
            public void onAllDataCome(Map<String, List<Map<String, String>>> resultMap) {
            }

            // The load-more signal is dropped, and this path never passes it on to the
            // ApiEventListener.
            @Override
            public void canLoadMore(boolean canLoadMore) {
            }
        });
    }

    /**
     * Same flow as searchAliasContacts, but it runs searchFriend and tags each model with the
     * Friend source.
     */
    public static void searchFriendContacts(final String searchStr, final int startIndex, final int size, final ApiEventListener<ContactSearchResultModel> apiEventListener) {
        // Null or empty query yields onDataReceived(null) with no search, as in the alias path.
        if (TextUtils.isEmpty(searchStr)) {
            if (apiEventListener != null) {
                apiEventListener.onDataReceived(null);
            }
            return;
        }

        // Query, startIndex and size are captured as finals so the anonymous listener can rebuild
        // the model with them.
        searchFriend(startIndex, size, searchStr, new SearchTaskListener() {
            @Override
            public void onNewDataCome(String taskKey, List<Map<String, String>> dataList) {
                ContactSearchResultModel resultModel = DataHelper.createSearchResultModel(searchStr, startIndex, size, dataList, ContactSearchResultModel.ContactSource.Friend);
                if (apiEventListener != null) {
                    apiEventListener.onDataReceived(resultModel);
                }
            }

            @Override
            public void onAllDataCome(Map<String, List<Map<String, String>>> resultMap) {
            }

            @Override
            public void canLoadMore(boolean canLoadMore) {
            }
        });
    }

    /**
     * Convenience overload that passes null timestamp and null limit, leaving FTSSearchHelper to
     * handle the missing values.
     */
    public static void searchGroupConversation(int startIndex, int size, String queryWord, SearchTaskListener listener){
        FTSSearchHelper.searchGroupConversation(startIndex, size, queryWord, null, null, listener);
    }

    public static void searchGroupConversation(int startIndex, int size, String queryWord, Long timestamp, Integer limit, SearchTaskListener listener){
        FTSSearchHelper.searchGroupConversation(startIndex, size, queryWord, timestamp, limit, listener);
    }

    /**
     * Overload without paging: it passes startIndex 0 and size 0, and FTSSearchHelper decides what
     * a zero size means.
     */
    public static void searchChatMsg(String conversationId, String queryWord, String normalizedWord, int msgType, boolean isBundle, SearchTaskListener listener){
        searchChatMsg(0, 0, conversationId, queryWord, normalizedWord, msgType, isBundle, listener);
    }

    public static void searchChatMsg(int startIndex, int size, String conversationId, String queryWord, String normalizedWord, int msgType, boolean isBundle, SearchTaskListener listener){
        FTSSearchHelper.searchChatMsg(startIndex, size, conversationId, queryWord, normalizedWord, msgType, isBundle, listener);
    }

    /**
     * The search helpers below are direct pass-throughs. Each returns nothing, and results arrive
     * only through the given listener.
     */
    public static void searchUserForEmail(int startIndex, int size, String queryWord, SearchTaskListener listener) {
        FTSSearchHelper.searchUserForEmail(startIndex, size, queryWord, listener);
    }

    public static void searchFriendOrgName(int startIndex, int size, String queryWord, SearchTaskListener listener) {
        FTSSearchHelper.searchFriendOrgName(startIndex, size, queryWord, listener);
    }

    public static void searchFriend(int startIndex, int size, String queryWord, SearchTaskListener listener) {
        FTSSearchHelper.searchFriend(startIndex, size, queryWord, listener);
    }

    public static void searchLocalContact(int startIndex, int size, String queryWord, SearchTaskListener listener) {
        FTSSearchHelper.searchLocalContact(startIndex, size, queryWord, listener);
    }

    public static void searchUser(int startIndex, int size, String queryWord, SearchTaskListener listener) {
        FTSSearchHelper.searchUser(startIndex, size, queryWord, listener);
    }

    public static void searchWukongUser(int startIndex, int size, String queryWord, SearchTaskListener listener) {
        FTSSearchHelper.searchWukongUser(startIndex, size, queryWord, listener);
    }

    /**
     * 悟空搜索-聊天记录-关键字搜索历史消息（不限定群聊/单聊/人）
     */
    public static void searchConversationMsg(String queryWord, List<String> cidList, List<Long> targetUids, long timestamp, int count, int size, SearchTaskListener listener) {
        // This overload and the other getInstance() calls go through an FTSSearchHelper instance,
        // while most methods here use its static methods.
        FTSSearchHelper.getInstance().searchConversationMsg(queryWord, cidList, targetUids, timestamp, count, size, listener);
    }

    /**
     * 悟空搜索-聊天记录-基于消息查看上下文聊天记录
     */
    public static void searchConversationMsg(String targetCid, String queryWord, long timestamp, int count, int size, SearchTaskListener listener) {
        // Instance call that takes a single target conversation id instead of id and uid lists.
        FTSSearchHelper.getInstance().searchConversationMsg(targetCid, queryWord, timestamp, count, size, listener);
    }

    /**
     * 悟空搜索-聊天记录-按群组搜索消息(内容搜索)
     */
    public static void searchConversationMsg(String queryWord, ArrayList<String> cidList, List<Long> targetUids, long timestamp, String operateType, int count, int size, int isGroups, int isGroupSetting, boolean isBundle, SearchTaskListener listener) {
        // Forwards all eleven arguments, including operateType and the integer isGroups and
        // isGroupSetting flags, without checking them.
        FTSSearchHelper.getInstance().searchConversationMsg(queryWord, cidList, targetUids, timestamp, operateType, count, size, isGroups, isGroupSetting, isBundle, listener);
    }

    /**
     * 悟空搜索-聊天记录-按群组搜索消息(关键字搜索, 不搜内容)
     */
    public static void searchConversationLastMsg(String queryWord, List<String> cidList, List<Long> targetUids, long timestamp, String operateType, int count, int size, int isGroups, int isGroupSetting, boolean isBundle, SearchTaskListener listener) {
        // Static counterpart for last-message search, with the same argument list as the content
        // search above.
        FTSSearchHelper.searchConversationLastMsg(queryWord, cidList, targetUids, timestamp, operateType, count, size, isGroups, isGroupSetting, isBundle, listener);
    }

    /**
     * 悟空搜索-聊天记录-按群组搜索消息(单聊群聊)
     */
    public static void searchConversationLastMsg(String queryWord, List<String> cidList, List<Long> targetUids, long timestamp, int count, int isGroups, SearchTaskListener listener) {
        // Shorter last-message overload without operateType, size, isGroupSetting or isBundle.
        FTSSearchHelper.searchConversationLastMsg(queryWord, cidList, targetUids, timestamp, count, isGroups, listener);
    }



    /**
     * Forwards to the instance method, passing the timestamp and a limit instead of startIndex and
     * size.
     */
    public static void searchLatestCreatedGroupConversation(String queryWord, long timestamp, int limit, SearchTaskListener listener) {
        FTSSearchHelper.getInstance().searchLatestCreatedGroupConversation(queryWord, timestamp, limit, listener);
    }

    /**
     * 推荐联系人
     */
    public static void searchRecommendContact(int startIndex, int size, String queryWord, SearchTaskListener listener) {
        // Pass-through for the recommended-contact search; each result row is a String-to-String
        // map given to the listener.
        FTSSearchHelper.searchRecommendContact(startIndex, size, queryWord, listener);
    }

    /**
     * 推荐组织架构
     */
    public static void searchRecommendGroup(int startIndex, int size, String queryWord, SearchTaskListener listener) {
        // Pass-through for the recommended organization search, with the same paging parameters as
        // the other list searches.
        FTSSearchHelper.searchRecommendGroup(startIndex, size, queryWord, listener);
    }

    /**
     * 重要联系人
     */
    public static void searchCommonContact(int startIndex, int size, String queryWord, SearchTaskListener listener) {
        // Pass-through for the important-contact search; an empty query reaches FTSSearchHelper
        // unchecked, unlike in the two contact adapters.
        FTSSearchHelper.searchCommonContact(startIndex, size, queryWord, listener);
    }

}
