/*
 * Exposes network requests to Weex JavaScript: send checks the page's bundle URL against the
 * allowed domains when not in debug mode, then hands the raw params string to ActivityLauncher
 * along with the host activity. The response is encoded by ResultEncoder before it reaches the
 * JavaScript callback. request turns a JSON object into a string and forwards it to send with the
 * success callback.
 */
package com.alibaba.lightapp.runtime.weex.extend.module;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import unnamed.ActivityLauncher;
import unnamed.ResultEncoder;
import unnamed.RuntimeWXSDKInstance;
import unnamed.UrlUtils;

public class DDMtopModule extends WXModule implements Destroyable {
    @JSMethod
    public void send(final String params, final JSCallback callback) {
        // Outside debug mode, only bundles from allowed domains may send requests.
        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            try {
                // If reading the bundle URL or the domain check throws, the request is dropped and
                // no callback is invoked.
                String url = mWXSDKInstance.getBundleUrl();
                if (!UrlUtils.isAllowedDomain(url)) {
                    if (callback != null) {
                        callback.invoke("illegal domain");
                    }
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
        }

        // The activity is null when the instance is not a RuntimeWXSDKInstance, so the launcher
        // gets no activity in that case.
        ActivityLauncher.launch(
                mWXSDKInstance instanceof RuntimeWXSDKInstance ? ((RuntimeWXSDKInstance) mWXSDKInstance).getActivity() : null,
                params,
                new ActivityLauncher.ResultCallback<String>() {
                    @Override
                    public void onResult(String response) {
                        if (callback != null) {
                            try {
                                // If encoding throws, the error is only printed and the callback
                                // is never invoked.
                                String result = ResultEncoder.encode(response);
                                callback.invoke(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

    @JSMethod
    public void request(JSONObject json, final JSCallback success, final JSCallback fail) {
        // A null JSON object sends nothing and invokes no callback.
        if (json != null) {
            send(json.toString(), success);
        }
    }

    /**
     * The module holds no fields, so there is nothing to release here.
     */
    @Override
    public void destroy() {

    }
}
