/*
 * Receives the fast-config key map, downloads the index document when its version differs from the
 * one last stored, and routes each listed topic to its consumer. handle compares "cs-idx-ver" with
 * the preference of the same name and calls parseIndexConfigContent with "cs-idx-url"; that
 * request's callback passes the body to dispatchTopics. dispatchTopics records the new index
 * version, then sends each topic either straight to a light-app runtime update (hpm, web) or
 * through FastConfigContentFetch, whose per-topic version check decides whether the topic's own
 * URL is fetched. Each method first defers to an IpChange replacement when AndroidInstantRuntime
 * reports one for its key.
 */
package com.alibaba.android.rimet.biz.fastconfig.impl;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.rimet.biz.fastconfig.FastConfigInterface;
import com.alibaba.android.rimet.biz.fastconfig.engine.FastConfigEngine;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.WKManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class FastConfigJsonHandler implements FastConfigInterface {
    private static transient IpChange $ipChange;

    /**
     * Runs on the index request's callback with the raw body and the index version taken from the
     * config map.
     */
    private void dispatchTopics(String config, String version) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38652")) {
            ipChange.ipc$dispatch("38652", new Object[]{this, config, version});
            return;
        }
        JSONObject jsonObject = FastJsonProxy.parseObject(config);
        // If the parsed object is null or empty, or "topics" is missing or empty, nothing is
        // stored, so the version check in handle still differs and the index is requested again on
        // its next call.
        if (jsonObject != null && !jsonObject.isEmpty()) {
            JSONArray jsonArray = jsonObject.getJSONArray("topics");
            if (jsonArray != null && !jsonArray.isEmpty()) {
                // Stored before any topic is handled, so failures among the topics below do not
                // make handle fetch this index again; a topic whose fetch failed keeps its old
                // per-topic version and is fetched when a later index lists it again.
                PreferenceUtils.setUserString("cs-idx-ver", version);
                WKManager.saveConfigVersion(version);
                int jsonSize = jsonArray.size();
                for (int i = 0; i < jsonSize; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    final String name = obj.getString("name");
                    // The whole topic object is re-serialized as the descriptor; processContent
                    // reads its name, version and url fields from it.
                    final String content = FastJsonProxy.toJSONString(obj);
                    // The topic name picks the consumer: sw_apps, sw and biz_group go through
                    // FastConfigContentFetch into their own stores, and any other name falls to
                    // the default branch.
                    switch (name) {
                        case "sw_apps":
                            FastConfigContentFetch.getInstance().processContent(content, new ContentFetchListener() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void fetchBizContent(String bizContent) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "38694")) {
                                        ipChange.ipc$dispatch("38694", new Object[]{this, bizContent});
                                        return;
                                    }
                                    LightAppRuntimeReverseInterface.getInterfaceImpl().saveSWAppsFastConfigData(bizContent);
                                }
                            });
                            break;
                        case "sw":
                            FastConfigContentFetch.getInstance().processContent(content, new ContentFetchListener() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void fetchBizContent(String bizContent) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "38761")) {
                                        ipChange.ipc$dispatch("38761", new Object[]{this, bizContent});
                                        return;
                                    }
                                    LightAppRuntimeReverseInterface.getInterfaceImpl().saveSWFastConfigData(bizContent);
                                }
                            });
                            break;
                        // hpm and web skip the per-topic version check and URL fetch; the topic
                        // object itself is handed to the runtime on every index dispatch.
                        case "hpm":
                            LightAppRuntimeReverseInterface.getInterfaceImpl().updateHpmFastConfigData(content);
                            break;
                        case "web":
                            LightAppRuntimeReverseInterface.getInterfaceImpl().updateWebConfigData(content);
                            break;
                        case "biz_group":
                            FastConfigContentFetch.getInstance().processContent(content, new ContentFetchListener() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void fetchBizContent(String bizContent) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "38582")) {
                                        ipChange.ipc$dispatch("38582", new Object[]{this, bizContent});
                                        return;
                                    }
                                    IMInterface.getInterfaceImpl().saveMicroAppRedDotInfo(bizContent);
                                }
                            });
                            break;
                        default:
                            // any other topic is stored as generic module content
                            FastConfigContentFetch.getInstance().processContent(content, new ContentFetchListener() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void fetchBizContent(String bizContent) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "38618")) {
                                        ipChange.ipc$dispatch("38618", new Object[]{this, bizContent});
                                        return;
                                    }
                                    // name is final per loop iteration, so this asynchronous
                                    // callback saves under the topic that started the fetch even
                                    // after the loop has moved on.
                                    FastConfigEngine.getInstance().saveModuleContent(name, bizContent);
                                }
                            });
                            break;
                    }
                }
            }
        }
    }

    /**
     * Returns false unless a replacement answers instead.
     */
    @Override
    public boolean compile() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "38639") ? ((Boolean) ipChange.ipc$dispatch("38639", new Object[]{this})).booleanValue() : false;
    }

    /**
     * Does nothing unless a replacement handles the call.
     */
    @Override
    public void start() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38669")) {
            ipChange.ipc$dispatch("38669", new Object[]{this});
        }
    }

    @Override
    public void handle(Map<String, String> configMap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38646")) {
            ipChange.ipc$dispatch("38646", new Object[]{this, configMap});
        } else if (configMap != null) {
            try {
                String version = configMap.get("cs-idx-ver");
                String localVersion = PreferenceUtils.getUserString("cs-idx-ver");
                TraceUtils.trace("fast_config", "tag=FastConfigJsonHandler", DDStringBuilderProxy.getDDStringBuilder().append("configs=").append(FastJsonProxy.toJSONString(configMap)).append("version=").append(version).append("localVersion=").append(localVersion).toString());
                // Any difference triggers the download, not only a higher value: remote "7"
                // against stored "7" does nothing, while remote "6" against stored "7" still
                // fetches, provided the index URL is non-empty.
                if (!TextUtils.equals(version, localVersion)) {
                    String indexUrl = configMap.get("cs-idx-url");
                    if (!TextUtils.isEmpty(indexUrl)) {
                        parseIndexConfigContent(indexUrl, version);
                    }
                }
            } catch (Throwable exception) {
                // Anything thrown while reading the map or starting the request is traced by
                // message and not rethrown.
                TraceUtils.trace("fast_config", "handle exception= ", exception.getMessage());
            }
        }
    }

    /**
     * Starts the index request asynchronously; version is captured for the callback so it is
     * stored only once a body containing topics arrives.
     */
    @Override
    public void parseIndexConfigContent(String url, final String version) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38663")) {
            ipChange.ipc$dispatch("38663", new Object[]{this, url, version});
            return;
        }
        TraceUtils.trace("fast_config", "tag=parseIndexConfigContent", DDStringBuilderProxy.getDDStringBuilder().append("url=").append(url).toString());
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        request.setRequestParam("User-Agent", MainModuleInterface.getInterfaceImpl().getWKUserAgent());
        request.setCacheable(true);
        request.setRequestUrl(url);
        request.setResponseReceiver(new ResponseReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onRequestStarted(Request request) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "38744")) {
                    ipChange.ipc$dispatch("38744", new Object[]{this, request});
                }
            }

            @Override
            public void onProgressChange(Request request, long totalSize, long finishedSize) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "38710")) {
                    ipChange.ipc$dispatch("38710", new Object[]{this, request, Long.valueOf(totalSize), Long.valueOf(finishedSize)});
                }
            }

            @Override
            public void onRequestFinsh(Request request, Response response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "38725")) {
                    ipChange.ipc$dispatch("38725", new Object[]{this, request, response});
                    return;
                }
                try {
                    // A null or failed response is dropped silently; the stored index version
                    // stays old, so handle fetches the index again on its next call.
                    if (response != null && response.isSuccess()) {
                        String content = IOUtils.inputStreamToString(response.getResponseBody(), "UTF-8");
                        FastConfigJsonHandler.this.dispatchTopics(content, version);
                        TraceUtils.trace("fast_config", "tag=onRequestFinsh", DDStringBuilderProxy.getDDStringBuilder().append("content=").append(content).toString());
                    }
                } catch (Throwable e) {
                    // Errors from reading the body or dispatching topics are traced here on the
                    // callback and never reach the caller of handle.
                    TraceUtils.trace("fast_config", "onRequestFinsh parse fail", e.getMessage());
                }
            }
        });
        request.start();
    }
}
