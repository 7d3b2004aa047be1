/*
 * Base RPC callback that puts a timeout filter into its own request filter chain when it is
 * constructed. The timeout comes from dynamic config under the push namespace and falls back to
 * REQUEST_TIMEOUT. Because this constructor runs before any subclass constructor, subclasses get
 * the filter without extra code.
 */
package com.alibaba.android.dingtalkbase.push.service;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.push.HPConstants;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.wukong.base.RPCRequestFilter;

/**
 * 统一设置请求超时的回调类，超时时间取自动态配置
 *
 * */
public abstract class HPRequestCallback<T> extends RequestCallback<T> {

    public HPRequestCallback() {
        RPCRequestFilter filter = new RPCRequestFilter();
        filter.setTimeout(getRequestTimeout());
        getRequestFilterChain().addBefore(filter);
    }

    private int getRequestTimeout() {
        int timeout = AguaEntry.getInstance().getDictValue(HPConstants.NAMESPACE_HP_PUSH, HPConstants.KEY_PUSH_REQUEST_TIMEOUT, HPConstants.REQUEST_TIMEOUT).intValue();
        return timeout;
    }
}
