/*
 * Circle operations: fetch header details, list tabs and toggle search; each reports back through
 * a callback instead of returning a value.
 */
package com.alibaba.android.uc.service.circle;

import com.alibaba.android.uc.service.IDataResponseCallback;

import java.util.Map;

public interface ICircleService {
    void getCircleDetail(String circleId, Map<String, String> paramMap, ICircleDetailCallback callback);

    void listCircleTabs(Map<String, String> paramMap, ICircleListTabsCallback callback);

    void updateCircleEnableSearch(String circleId, boolean enable, IDataResponseCallback callback);

}
