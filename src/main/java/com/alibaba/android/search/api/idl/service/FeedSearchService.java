package com.alibaba.android.search.api.idl.service;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * 搜索应用的IDL文件
 *
 */
@AppName("DD")
public interface FeedSearchService extends SClient {

    /**
     * 获取运营配的搜索推荐词
     *
     * @param requestHandler <p/>
     *                       callback类型：com.alibaba.android.dingtalkbase.security.LwpResponse <br/>
     *                       字段定义列表：     <br/>
     *                       <ul>
     *                       <li>result</li>
     *                       </ul>
     */
    void getRecommendWords(RequestHandler<LwpResponse> requestHandler);
}
