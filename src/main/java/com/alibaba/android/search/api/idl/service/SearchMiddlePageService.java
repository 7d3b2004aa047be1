package com.alibaba.android.search.api.idl.service;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.search.api.idl.model.MiddlePageRequest;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * MiddlePageApiImpl sends a fresh MiddlePageRequest with no fields set, so paramMap reaches the
 * server as null.
 */
@AppName("DD")
public interface SearchMiddlePageService extends SClient {

    /**
     * 获取运营配的搜索推荐词
     * <p/>
     * callback类型：com.alibaba.android.dingtalkbase.security.LwpResponse  <br/>
     *        字段定义列表：     <br/>
     *                             <ul>
     *                             <li>result</li>
     *                             </ul>      <br/>
     * @param request <br/>
     * 字段定义列表：    <br/>
     *                  <ul>
     *                  <li>paramMap</li>
     *                  </ul> <br/>
     */
    void operationHotWord(MiddlePageRequest request, RequestHandler<LwpResponse> requestHandler);
}
