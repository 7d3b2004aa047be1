/*
 * Declares the search operations: contact search by keyword, organization and paging, conversation
 * search, news search by scene, and three intimacy recommendation fetches for groups, new users
 * and contacts. Every call returns void and reports through a listener, ApiEventListener for most
 * and ApiEventListener2 for the three contactSearchUnion variants. A nested
 * DebugSearchInfoProvider is handed in through setDebugSearchInfoProvider and exposes a debug
 * switch and a receiver uid. addDebugLog takes a content map plus a message and answers with a
 * Boolean.
 */
package com.alibaba.android.search.api;

import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener2;
import com.alibaba.android.search.model.idl.objects.ConversationSearchObjectList;
import com.alibaba.android.search.model.idl.objects.NewsItemObject;
import com.alibaba.android.search.model.idl.objects.PushGroupResultObject;
import com.alibaba.android.search.model.idl.objects.PushUserObject;
import com.alibaba.android.search.model.idl.objects.PushUserResultObject;

import java.util.List;
import java.util.Map;

public interface ISearchAPI {

    void setDebugSearchInfoProvider(DebugSearchInfoProvider debugSearchInfoProvider);

    /**
     * The outcome arrives as a Boolean on eventListener, and content is a string-to-string map
     * that accompanies the free-text debugMessage.
     */
    void addDebugLog(Map<String, String> content, String debugMessage, ApiEventListener<Boolean> eventListener);

    /**
     * 获取推荐建组、群意向度，新发现数据
     */
    void getGroupIntimacyPushModelData(long lastUpdateTime, boolean newUserMode, ApiEventListener<PushGroupResultObject> listener);

    /**
     * 获取拉取新会议联系人查询数据，此推荐需要指定自己的联系人列表
     */
    void getNewUserIntimacyPushModelData(Map<Long, Long> employeeUidList, ApiEventListener<List<PushUserObject>> listener);

    /**
     * 获取推荐联系人，新发现数据
     */
    void getUserIntimacyData(ApiEventListener<PushUserResultObject> listener);

    /**
     * 搜索人、群、服务号
     *
     * @param keyword keyword 搜索入参
     * @param orgId org id
     * @param pageNumber 页码
     * @param pageSize 每页结果数量
     * @param listener 回调
     */
    void search(final String keyword, final long orgId, final int pageNumber, final int pageSize, final ApiEventListener<OrgNodeItemWrapperObject> listener);

    /**
     * Takes both an orgId and a FilterObject, which neither contactSearchUnionSingle nor
     * contactSearchUnionMulti accepts; like them, it pages with a String offset and an int size
     * rather than the int pageNumber used by search.
     */
    void contactSearchUnionCompat(String keyword, String scene, long orgId, String offset, int size, FilterObject filterModel, ApiEventListener2<OrgNodeItemWrapperObject> listener);

    /**
     * 单组织联系人搜索接口
     */
    void contactSearchUnionSingle(String keyword, String scene, long orgId, String offset, int size, ApiEventListener2<OrgNodeItemWrapperObject> listener);

    /**
     * 多组织联系人搜索接口
     */
    void contactSearchUnionMulti(String keyword, String scene, String offset, int size, ApiEventListener2<OrgNodeItemWrapperObject> listener);

    /**
     * 会话 搜索接口
     */
    void searchIntimacyConversation(final String keyword, String scene, final int offset, final int size, final ApiEventListener<ConversationSearchObjectList> listener);

    /**
     * 搜索文件传输小助手
     *
     * @param scene 搜索场景
     */
    void searchNews(String scene, ApiEventListener<List<NewsItemObject>> listener);

    /**
     * Implemented by the caller and installed with setDebugSearchInfoProvider.
     */
    interface DebugSearchInfoProvider{
        /**
         * 是否打开搜索debug日志
         */
        boolean isDebugSearchOn();

        /**
         * @return 接受debug日志的id
         */
        String getReceiverUid();
    }
}
