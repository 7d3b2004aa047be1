package com.alibaba.android.search.api.idl.service;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.search.api.idl.model.StudySearchRequest;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * contactSearchUnion answers through a RequestCallback, while searchConversation uses a
 * RequestHandler; callers must pass the matching type.
 */
@AppName("DD")
public interface StudySearchService extends SClient {
    /**
     * 联系人搜索接口（包括 group、organization）
     *
     * callback类型：com.alibaba.android.dingtalkbase.security.LwpResponse  <br/>
     *        字段定义列表：     <br/>
     *                             <ul>
     *                             <li>result</li>
     *                             </ul>      <br/>
     * @param request <br/>
     * 字段定义列表：    <br/>
     *                  <ul>
     *                  <li>keyWord</li>
     *                  <li>model</li>
     *                  </ul> <br/>
     */
    void contactSearchUnion(StudySearchRequest request, RequestCallback<LwpResponse> requestCallback);

    /**
     * 会话搜索接口
     *
     * callback类型：com.alibaba.android.dingtalkbase.security.LwpResponse  <br/>
     *        字段定义列表：     <br/>
     *                             <ul>
     *                             <li>result</li>
     *                             </ul>      <br/>
     * @param request <br/>
     * 字段定义列表：    <br/>
     *                  <ul>
     *                  <li>keyWord</li>
     *                  <li>paramMap</li>
     *                  </ul> <br/>
     */
    void searchConversation(StudySearchRequest request, RequestHandler<LwpResponse> requestHandler);
}
