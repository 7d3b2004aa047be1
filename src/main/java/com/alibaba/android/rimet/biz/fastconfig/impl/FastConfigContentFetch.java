/*
 * Fetches a configuration topic's content from its URL only when the topic's announced version is
 * newer than the one recorded in user preferences. processContent parses a topic descriptor (name,
 * version, url) and compares its version with a per-topic preference entry keyed by buildPrefKey.
 * It calls fetchContent only for a newer version. fetchContent sends an asynchronous cacheable
 * request; on success it extracts the "content" object, hands it to the listener as a string, and
 * then stores the version so later descriptors with the same or a lower version are skipped.
 * Callers share a single instance obtained through getInstance.
 */
package com.alibaba.android.rimet.biz.fastconfig.impl;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.IOUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONObject;

public class FastConfigContentFetch {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile FastConfigContentFetch instance;
    private static transient IpChange $ipChange;

    private FastConfigContentFetch() {
    }

    /**
     * Only starts the download for one topic; the result arrives later on the response receiver,
     * so this method returns before the listener runs.
     */
    private void fetchContent(final String topic, String url, final long version, final ContentFetchListener fetchListener) {
        IpChange ipChange2 = $ipChange;
        // When AndroidInstantRuntime reports a replacement for this key, the call and its
        // arguments are forwarded through ipc$dispatch and the body below is skipped; every method
        // here begins with the same check under its own key.
        if (AndroidInstantRuntime.support(ipChange2, "38779")) {
            ipChange2.ipc$dispatch("38779", new Object[]{this, topic, url, Long.valueOf(version), fetchListener});
            return;
        }
        TraceUtils.trace("fastCfg", null, StringUtils.getAppendString("requestData:", url));
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        request.setRequestParam("User-Agent", MainModuleInterface.getInterfaceImpl().getWKUserAgent());
        request.setCacheable(true);
        request.setRequestUrl(url);
        request.setResponseReceiver(new ResponseReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onRequestStarted(Request request) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "38564")) {
                    ipChange.ipc$dispatch("38564", new Object[]{this, request});
                }
            }

            @Override
            public void onProgressChange(Request request, long totalSize, long finishedSize) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "38517")) {
                    ipChange.ipc$dispatch("38517", new Object[]{this, request, Long.valueOf(totalSize), Long.valueOf(finishedSize)});
                }
            }

            @Override
            public void onRequestFinsh(Request request, Response response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "38546")) {
                    ipChange.ipc$dispatch("38546", new Object[]{this, request, response});
                    return;
                }
                // A null or failed response is dropped without tracing and without storing the
                // version, so the same version is requested again the next time this descriptor is
                // processed.
                if (response != null && response.isSuccess()) {
                    String content = IOUtils.inputStreamToString(response.getResponseBody(), "UTF-8");
                    // An empty body skips parsing but still reaches the finish trace below.
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            // Only the nested "content" object is forwarded: a body
                            // {"content":{"a":1}} gives the listener {"a":1}, while a body without
                            // that key is traced and leaves the stored version unchanged.
                            JSONObject contentObj = new JSONObject(content).optJSONObject("content");
                            if (contentObj != null) {
                                String dataJson = contentObj.toString();
                                // The listener runs before the version is saved, so if it throws,
                                // the catch below traces it as a parse error, the version stays
                                // old and the fetch repeats on the next matching descriptor.
                                if (fetchListener != null) {
                                    fetchListener.fetchBizContent(dataJson);
                                }
                                // remember the fetched version so the same content is not requested again
                                PreferenceUtils.setUserLong(FastConfigContentFetch.this.buildPrefKey(topic), version);
                                TraceUtils.trace("fastCfg", null, StringUtils.getAppendString("requestData callback content :", dataJson));
                            } else {
                                TraceUtils.trace("fastCfg", null, "requestData json content is null");
                            }
                        } catch (Exception e) {
                            // Covers both malformed JSON and exceptions thrown by the listener.
                            TraceUtils.trace("fastCfg", null, StringUtils.getAppendString("requestData parse error :", content));
                        }
                    }
                    // Traced for every successful response, including one with an empty body.
                    TraceUtils.trace("fastCfg", null, StringUtils.getAppendString("requestData finish:", content));
                }
            }
        });
        request.start();
    }

    /**
     * Preference key for a topic's last fetched version, built from a fixed prefix plus the topic
     * name so each topic keeps its own version entry.
     */
    private String buildPrefKey(String topic) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "38801") ? (String) ipChange.ipc$dispatch("38801", new Object[]{this, topic}) : StringUtils.getAppendString("pref_fast_config", topic);
    }

    public static FastConfigContentFetch getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38791")) {
            return (FastConfigContentFetch) ipChange.ipc$dispatch("38791", new Object[0]);
        }
        // Checked once without locking for the common case, then again under the class lock so two
        // threads racing here still create only one instance.
        if (instance == null) {
            synchronized (FastConfigContentFetch.class) {
                if (instance == null) {
                    instance = new FastConfigContentFetch();
                }
            }
        }
        return instance;
    }

    /**
     * Entry point for one topic descriptor; when json is empty or fetchListener is null, no
     * request is made and no version is recorded.
     */
    public void processContent(String json, ContentFetchListener fetchListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38811")) {
            ipChange.ipc$dispatch("38811", new Object[]{this, json, fetchListener});
        } else if (!TextUtils.isEmpty(json) && fetchListener != null) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                // optLong yields 0 for a missing or non-numeric version, and optString yields an
                // empty string for a missing name or url, which the checks below reject.
                long ver = jsonObj.optLong("version");
                String topic = jsonObj.optString("name");
                if (TextUtils.isEmpty(topic)) {
                    TraceUtils.trace("fastCfg", null, "processContent topic is null");
                    return;
                }
                // Last version whose content was fetched and parsed successfully for this topic.
                long verOld = PreferenceUtils.getUserLong(buildPrefKey(topic));
                // Strictly greater: with stored 3, an incoming 5 triggers a fetch, while 3 or 2
                // are both traced as "version equal" and skipped.
                if (ver > verOld) {
                    String url = jsonObj.optString("url");
                    if (TextUtils.isEmpty(url)) {
                        TraceUtils.trace("fastCfg", null, "processContent url is null");
                    } else {
                        fetchContent(topic, url, ver, fetchListener);
                    }
                } else {
                    TraceUtils.trace("fastCfg", null, StringUtils.getAppendString("processContent version equal ", topic, " ver:", String.valueOf(ver), " verOld:", String.valueOf(verOld)));
                }
            } catch (Exception e) {
                // A malformed descriptor is only traced; no exception reaches the caller.
                TraceUtils.trace("fastCfg", null, StringUtils.getAppendString("FastConfigContentFetch json invalid:", json));
            }
        }
    }
}
