package com.alibaba.android.dingtalkbase.rpc;

/**
 * Client-side config service of the xuexi app: fetches the app config as text.
 */
public interface IXueXiAppCSI {
    void getAppConf(ApiEventListener<String> listener);
}
