package com.alibaba.lightapp.runtime.cache;

/**
 * One row of tb_runtime_cache: data a page stored for (domain, bizType, corpId) until expireTime.
 */
public class RuntimeCacheObject {
    public String mDomain;
    public String mBizType;
    public String mCorpId;
    public String mData;
    public long mExpireTime;
}
