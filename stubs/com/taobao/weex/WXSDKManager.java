// Stand-in for the Weex SDK manager (com.taobao.weex:weex_sdk, not served): holds the live
// instances and the http adapter set by the app.
package com.taobao.weex;

import com.taobao.weex.adapter.DefaultWXHttpAdapter;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();

    private final Map<String, WXSDKInstance> mInstances = new ConcurrentHashMap<>();
    private IWXHttpAdapter mHttpAdapter;
    private IWXImgLoaderAdapter mImgLoaderAdapter;

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    void addInstance(WXSDKInstance instance) {
        mInstances.put(instance.getInstanceId(), instance);
    }

    void removeInstance(String instanceId) {
        mInstances.remove(instanceId);
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : mInstances.get(instanceId);
    }

    public IWXHttpAdapter getIWXHttpAdapter() {
        if (mHttpAdapter == null) {
            mHttpAdapter = new DefaultWXHttpAdapter();
        }
        return mHttpAdapter;
    }

    public void setIWXHttpAdapter(IWXHttpAdapter adapter) {
        mHttpAdapter = adapter;
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return mImgLoaderAdapter;
    }

    public void setIWXImgLoaderAdapter(IWXImgLoaderAdapter adapter) {
        mImgLoaderAdapter = adapter;
    }
}
