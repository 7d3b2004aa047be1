/*
 * Declares one call whose RecommendBean result, or failure, comes back through an ApiEventListener
 * rather than a return value.
 */
package com.alibaba.android.search.api;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.search.model.middlepage.RecommendBean;

public interface IMiddlePageApi {

    /**
     * 搜索中间页
     */
    void searchMiddlePage(ApiEventListener<RecommendBean> listener);
}
