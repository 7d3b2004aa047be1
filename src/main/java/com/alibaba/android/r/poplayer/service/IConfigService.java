/*
 * Looked-up service giving a URL's allowed cache type and the server time.
 */
package com.alibaba.android.r.poplayer.service;

import com.calteno.open.foundation.utils.service.IService;

public interface IConfigService extends IService {

    /**
     * 查询URL对应的allowCacheType
     */
    String queryCacheType(String url);

    long getServerTime();
}
