/*
 * Declares a query for the recent-operation files of one organization, whose RecentDentryModel
 * list arrives through the callback.
 */
package com.alibaba.alimei.cspace.openapi;

import com.alibaba.alimei.cspace.model.RecentDentryModel;
import com.alibaba.alimei.framework.SDKListener;

import java.util.List;

/*
 * 最近操作父记录接口
 *
 */
public interface IRecentOperationAPI {
    public void queryRecentOperationFiles(long orgId,
                                          SDKListener<List<RecentDentryModel>> cb);
}
