/*
 * Implements per-site key/value storage. Every action takes the host from the request's original
 * URL and uses it as the namespace, so pages on one host share items. getItem, setItem and
 * removeItem delegate to DomainStorageUtils and answer through its callbacks, while clearItems and
 * listItems call ContactInterface off the calling thread. A per-host integer in preferences is
 * read by listItems as setItemTotal and reset to 0 by clearItems. Each action answers later
 * through success or fail with the request's callbackId, except setItem with empty input.
 */
package com.alibaba.lightapp.runtime.plugin.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aether.api.Aether;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainStorage extends Plugin {
    private static transient IpChange $ipChange;
    /**
     * Used as the trace tag and as the name for the background thread and pool tasks.
     */
    public static final String TAG = DomainStorage.class.getSimpleName();

    @PluginAction(async = true)
    public ActionResponse clearItems(final ActionRequest req) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "75006")) {
            return (ActionResponse) $ipChange.ipc$dispatch("75006", new Object[]{this, req});
        }
        // The host is captured in a final local because the Runnable reads it later, on another
        // thread.
        String url = getOriginalUrl(req.url);
        Uri parsed = Uri.parse(url);
        final String host = parsed.getHost();
        AndTools.createThread(TAG).start("DomainStorage", new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "75000")) {
                    $ipChange.ipc$dispatch("75000", new Object[]{this});
                    return;
                }
                // The cleared count is only logged. The per-host counter is then zeroed, so a
                // later listItems reports setItemTotal 0, and success is sent whatever the count,
                // including 0.
                int count = ContactInterface.getInterfaceImpl().clearDomainItems(host);
                TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString(new String[]{"DomainStorage clearItems count", String.valueOf(count)}));

                PreferenceUtils.setInt(getContext().getApplicationContext(), host,  0);
                success(req.callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse getItem(final ActionRequest req) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "75009")) {
            return (ActionResponse) $ipChange.ipc$dispatch("75009", new Object[]{this, req});
        }
        // optString yields an empty string when "name" is absent, and that key is passed on
        // unchecked, unlike in setItem.
        String key = req.args.optString("name");
        String url = getOriginalUrl(req.url);
        Uri parsed = Uri.parse(url);
        final String host = parsed.getHost();
        DomainStorageUtils.getItem(host, key, new Callback<String>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(String s) {
                if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74958")) {
                    $ipChange.ipc$dispatch("74958", new Object[]{this, s});
                    return;
                }
                // A null result is answered as {"value": ""}, so the page always receives a
                // string.
                if (null == s) {
                    s = "";
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("value", s);
                    success(json, req.callbackId);
                } catch (JSONException e) {
                    // Error code 2 is used for every failure this plugin reports.
                    fail(buildErrorResult(2, StringUtils.getAppendString(new String[]{"getItem ", e.getMessage()})), req.callbackId);
                }
            }

            @Override
            public void onProgress(String data, int progress) {
                // Progress updates are ignored; only success or an exception ends the request.
                if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74955")) {
                    $ipChange.ipc$dispatch("74955", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }

            @Override
            public void onException(String code, String reason) {
                if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74950")) {
                    $ipChange.ipc$dispatch("74950", new Object[]{this, code, reason});
                    return;
                }
                // The storage layer's code is dropped and only its reason text reaches the page.
                fail(buildErrorResult(2, reason), req.callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse listItems(final ActionRequest req) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "75011")) {
            return (ActionResponse) $ipChange.ipc$dispatch("75011", new Object[]{this, req});
        }
        String url = getOriginalUrl(req.url);
        Uri parsed = Uri.parse(url);
        final String host = parsed.getHost();
        // The counter is read on the calling thread before the work is queued, so the value
        // reported is the one at request time.
        final int domainSize = PreferenceUtils.getInt(getContext().getApplicationContext(), host);
        Aether.getThreadPool().start(TAG, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74990")) {
                    $ipChange.ipc$dispatch("74990", new Object[]{this});
                    return;
                }
                // For example, entries a with length 10 and b with length 5 and a counter of 3
                // give
                // {"setItemTotal":3,"storages":[{"k":"a","s":10},{"k":"b","s":5}],"allTotal":15}.
                int total = 0;
                JSONObject result = new JSONObject();
                try {
                    result.put("setItemTotal", domainSize);
                    Map<String, Integer> keyList = ContactInterface.getInterfaceImpl().getDomainItemsLength(host);
                    // With a null or empty map, "storages" is left out entirely and allTotal stays
                    // 0.
                    if (null != keyList && keyList.size() > 0) {
                        JSONArray array = new JSONArray();
                        for (Map.Entry<String, Integer> entry : keyList.entrySet()) {
                            if (null != entry) {
                                String k = entry.getKey();
                                // Null entries and empty keys are skipped and add nothing to
                                // allTotal.
                                if (!TextUtils.isEmpty(k)) {
                                    int s = Utils.intValue(entry.getValue());
                                    JSONObject obj = new JSONObject();
                                    obj.put("k", k);
                                    obj.put("s", s);
                                    array.put(obj);
                                    total += s;
                                }
                            }
                        }
                        result.put("storages", array);
                    }
                    result.put("allTotal", total);
                    success(result, req.callbackId);
                } catch (JSONException e) {
                    fail(buildErrorResult(2, StringUtils.getAppendString(new String[]{"listItems ", e.getMessage()})), req.callbackId);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse removeItem(final ActionRequest req) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "75014")) {
            return (ActionResponse) $ipChange.ipc$dispatch("75014", new Object[]{this, req});
        }
        // As in getItem, an absent name becomes an empty key and is not rejected here.
        String key = req.args.optString("name");
        String url = getOriginalUrl(req.url);
        Uri parsed = Uri.parse(url);
        final String host = parsed.getHost();
        DomainStorageUtils.removeItem(host, key, new Callback<Void>() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(Void o) {
                if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74984")) {
                    $ipChange.ipc$dispatch("74984", new Object[]{this, o});
                    return;
                }
                success(req.callbackId);
            }

            @Override
            public void onProgress(Void aVoid, int i) {
                if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74982")) {
                    $ipChange.ipc$dispatch("74982", new Object[]{this, aVoid, Integer.valueOf(i)});
                }
            }

            @Override
            public void onException(String code, String reason) {
                if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74978")) {
                    $ipChange.ipc$dispatch("74978", new Object[]{this, code, reason});
                    return;
                }
                fail(buildErrorResult(2, reason), req.callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse setItem(final ActionRequest req) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "75015")) {
            return (ActionResponse) $ipChange.ipc$dispatch("75015", new Object[]{this, req});
        }
        // Both name and value must be non-empty. A missing one makes optString return "", and the
        // request fails at once with code 2.
        String k = req.args.optString("name");
        String v = req.args.optString("value");
        String url = getOriginalUrl(req.url);
        Uri parsed = Uri.parse(url);
        final String host = parsed.getHost();
        if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
            DomainStorageUtils.setItem(host, k, v, false, new Callback<Void>() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess(Void o) {
                    if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74971")) {
                        $ipChange.ipc$dispatch("74971", new Object[]{this, o});
                        return;
                    }
                    success(req.callbackId);
                }

                @Override
                public void onProgress(Void aVoid, int i) {
                    if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74969")) {
                        $ipChange.ipc$dispatch("74969", new Object[]{this, aVoid, Integer.valueOf(i)});
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74965")) {
                        $ipChange.ipc$dispatch("74965", new Object[]{this, code, reason});
                        return;
                    }
                    fail(buildErrorResult(2, reason), req.callbackId);
                }
            });
            return ActionResponse.furtherResponse();
        }
        // This error comes back as the direct return value rather than through the callbackId,
        // unlike every other failure path in this plugin.
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid key or value"));
    }
}
