/*
 * Declares the study search calls: contact union search within an organization and department,
 * conversation search, and query suggestions. Contact and conversation searches page by a String
 * offset plus a size and answer through ApiEventListener2.
 */
package com.alibaba.android.search.api;

import com.alibaba.android.dingtalk.search.base.idl.object.OrgContactObjectList;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener2;
import com.alibaba.android.search.model.SuggestModel;
import com.alibaba.android.search.model.idl.objects.ConversationSearchObjectList;

import java.util.List;

public interface IStudySearchApi {
    /**
     * 联系人搜索接口（包括group、organization）
     * @param offset            翻页offset
     * @param size              本次请求个数
     */
    void searchContactUnion(String keyword, String scene, long orgId, long depId, String offset, int size, FilterObject filterModel, ApiEventListener2<OrgContactObjectList> listener);

    /**
     * 会话 搜索接口
     */
    void searchConversation(final String keyword, String scene, final String offset, final int size, final ApiEventListener2<ConversationSearchObjectList> listener);

    /**
     * Unlike the other two calls, takes no scene or paging arguments, and answers through
     * ApiEventListener with a list of SuggestModel.
     */
    void searchSuggest(String query, ApiEventListener<List<SuggestModel>> listener);
}
