package com.alibaba.wukong.im.interfaces.search;

import androidx.annotation.NonNull;

import com.alibaba.wukong.im.Message;

import java.util.List;
import java.util.Map;

public interface IMSearchService {
    /**
     * Mixes the V1 callbacks with onNewDataCome, and implementers must supply all of them.
     */
    interface SearchLocalTxtMsgListener {
        /**
         * old_impl 搜索返回
         *
         * @param searchResults 返回List结构 Map中First Element为conversationId,Second Element 为搜索到的中的Message列表
         */
        void onAllDataComeV1(Map<String /* conversationId */, List<Map<String, String>>> searchResults);

        /**
         * new_impl 搜索返回
         *
         * @param totalHitCount   总数
         */
        void onNewDataCome(List<Map<String, String>> searchResults, int totalHitCount);

        /** only for v1 ,下一页的searchResult */
        void onNewDataComeV1(String conversationId, List<Map<String, String>> searchResults);

        /** only for v1 ,是否有更多数据 */
        void canLoadMoreV1(boolean more);

        /**
         * Error codes are ints here, while the group listeners use String codes.
         */
        void onError(int errorCode, String errorMsg);
    }

    /**
     *  搜索条件对应的消息列表
     */
    void searchLocalTxtMsg(String searchCid, List<String> cids, List<Long> senderIds, long sinceTime, String aMustKeyword, int sinceSortValue, int count, int searchType, int filterType, boolean sincReverse, SearchLocalTxtMsgListener listner);

    /**
     * 通过群名称搜索群
     *
     * @param groupName  搜索的群名
     * @param sinceTime  搜索的其实用户时间
     * @param hitCount   命中的总数
     */
    void searchGroupByName(@NonNull String groupName, long sinceTime, int hitCount, SearchGroupListener listener);


    /**
     * Adds no methods, so group search results come back through the same callbacks as
     * text-message search, including the V1 ones.
     */
    interface SearchGroupListener extends IMSearchService.SearchLocalTxtMsgListener {
    }

    /**
     * Unlike the text listener, this hands back Message objects together with a hit count.
     */
    interface SearchLocalNonTxtMsgListener {
        void onSuccess(List<Message> searchResults, int hitCount);

        void onError(int errCode, String errMsg);
    }
}
