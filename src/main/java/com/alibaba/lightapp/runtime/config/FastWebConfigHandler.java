/*
 * Loads a list of sticky-page URLs from a remote config. handleConfig reads a JSON string's "url"
 * field and starts a cacheable request for it. On success the UTF-8 response body goes to
 * parseConfigContent, which compares the response's "version" with the one stored in user
 * preferences. When they differ, it copies each entry of content.stickURLs into a list, gives that
 * list to StickPageTestCDNLocalDataAccessor, and only then stores the new version. JSON errors are
 * printed and end the flow without changes, and callers share the one instance from getInstance.
 */
package com.alibaba.lightapp.runtime.config;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.config.datasource.StickPageTestCDNLocalDataAccessor;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class FastWebConfigHandler implements FastConfigInterface {
    /**
     * Each method first asks AndroidInstantRuntime.support whether this holder accepts the
     * method's key. If it does, the call and its arguments go to ipc$dispatch and the method's own
     * body is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    private static FastWebConfigHandler instance;

    private void parseConfigContent(String str) {
        JSONObject jSONObjectParseObject;
        JSONObject jSONObject2;
        JSONArray jSONArrayParseArray;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55834")) {
            ipChange.ipc$dispatch("55834", new Object[]{this, str});
            return;
        }
        try {
            jSONObjectParseObject = FastJsonProxy.parseObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
            jSONObjectParseObject = null;
        }
        // Unparseable text (parsed as null) and an empty object both stop here, so a bad response
        // changes nothing stored.
        if (jSONObjectParseObject == null || jSONObjectParseObject.isEmpty()) {
            return;
        }
        String userString = PreferenceUtils.getUserString("STICK_PAGE_TEST_VERSION_PREFERENCE_KEY");
        String string = jSONObjectParseObject.getString("version");
        RuntimeTrace.trace("WebConfig", "", "FastWebConfigHandler-parseConfigContent", userString, string);
        // TextUtils.equals treats two nulls as equal, so a response without "version" is skipped
        // when none is stored yet. Stored "3" against a response's "4" goes on to parse.
        if (TextUtils.equals(userString, string)) {
            return;
        }
        try {
            jSONObject2 = jSONObjectParseObject.getJSONObject("content");
            // The array is read as text and parsed again. An empty content object, a missing
            // stickURLs key or a null parse result returns without saving the version, so the same
            // version is tried again next time.
            if (jSONObject2 == null || jSONObject2.isEmpty() || !jSONObject2.containsKey("stickURLs") || (jSONArrayParseArray = FastJsonProxy.parseArray(jSONObject2.getString("stickURLs"))) == null) {
                return;
            }
            int size = jSONArrayParseArray.size();
            List<String> arrayList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                arrayList.add(jSONArrayParseArray.getString(i));
            }
            // The list is saved before the version is written, so an exception or failure before
            // that point leaves the old version and a later response with the same version is
            // still applied. An empty array saves an empty list and still records the version.
            StickPageTestCDNLocalDataAccessor.getInstance().saveWhiteDomainList(arrayList);
            PreferenceUtils.setUserString("STICK_PAGE_TEST_VERSION_PREFERENCE_KEY", string);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    private void requestData(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55845")) {
            ipChange.ipc$dispatch("55845", new Object[]{this, str});
            return;
        }
        RuntimeTrace.trace("WebConfig", "", "FastWebConfigHandler-requestData", str);
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        // The request object comes from the Doraemon artifact registry and carries the main
        // module's web user agent as a header.
        request.setRequestParam("User-Agent", MainModuleInterface.getInterfaceImpl().getWKUserAgent());
        request.setCacheable(true);
        request.setRequestUrl(str);
        request.setResponseReceiver(new ResponseReceiver() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override // com.alibaba.doraemon.request.ResponseReceiver
            public void onProgressChange(Request request2, long j, long j2) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "55778")) {
                    ipChange2.ipc$dispatch("55778", new Object[]{this, request2, Long.valueOf(j), Long.valueOf(j2)});
                }
            }

            @Override // com.alibaba.doraemon.request.ResponseReceiver
            public void onRequestFinsh(Request request2, Response response) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "55792")) {
                    ipChange2.ipc$dispatch("55792", new Object[]{this, request2, response});
                    return;
                }
                // A null or failed response is dropped here with no retry; the stored list and
                // version stay as they were.
                if (response == null || !response.isSuccess()) {
                    return;
                }
                String strInputStreamToString = IOUtils.inputStreamToString(response.getResponseBody(), "UTF-8");
                FastWebConfigHandler.this.parseConfigContent(strInputStreamToString);
                RuntimeTrace.trace("WebConfig", "", "FastWebConfigHandler-onRequestFinsh", strInputStreamToString);
            }

            @Override // com.alibaba.doraemon.request.ResponseReceiver
            public void onRequestStarted(Request request2) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "55802")) {
                    ipChange2.ipc$dispatch("55802", new Object[]{this, request2});
                }
            }
        });
        request.start();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still get one instance.
     */
    public static synchronized FastConfigInterface getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55817")) {
            return (FastConfigInterface) ipChange.ipc$dispatch("55817", new Object[0]);
        }
        if (instance == null) {
            instance = new FastWebConfigHandler();
        }
        return instance;
    }

    @Override // com.alibaba.lightapp.runtime.config.FastConfigInterface
    public void handleConfig(String str) {
        JSONObject jSONObjectParseObject;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55826")) {
            ipChange.ipc$dispatch("55826", new Object[]{this, str});
            return;
        }
        RuntimeTrace.trace("WebConfig", "", "FastWebConfigHandler-handleConfig", str);
        try {
            jSONObjectParseObject = FastJsonProxy.parseObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
            jSONObjectParseObject = null;
        }
        // Only a parsed, non-empty object starts a request; its "url" value is passed on as read.
        if (jSONObjectParseObject != null && !jSONObjectParseObject.isEmpty()) {
            requestData(jSONObjectParseObject.getString("url"));
        }
    }
}
