/*
 * Collects webview diagnostics in a singleton. Lifecycle markers and forwarded URLs go into flat
 * lists; JS errors, resource loads and SSL errors go into lists keyed by page URL; received errors
 * go into one list. addRuntimeLog serialises each collection to JSON and writes it into a
 * caller-supplied map. clearRuntimeLog empties every collection and sets it to null, after which
 * the adders that check for null create a fresh one on their next call.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.net.http.SslError;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.lightapp.runtime.monitor.model.JsError;
import com.alibaba.lightapp.runtime.monitor.model.ReceivedError;
import com.alibaba.lightapp.runtime.monitor.model.ResourceInfo;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide collector of webview diagnostics. The concurrent collections let callbacks on
 * different threads add entries; the per-URL lists are created and stored under a lock.
 */
public class RuntimeLog {
    /**
     * Volatile so the double-checked locking in getInstance does not hand another thread a partly
     * constructed instance.
     */
    private static volatile RuntimeLog sRuntimeLog;

    public static RuntimeLog getInstance() {
        if (sRuntimeLog == null) {
            synchronized (RuntimeLog.class) {
                if (sRuntimeLog == null) {
                    sRuntimeLog = new RuntimeLog();
                }
            }
        }

        return sRuntimeLog;
    }

    /**
     * Each lifecycle entry is followed by a "\n\r" element and each forwarded URL by "->", so the
     * serialised lists read as a log and as a chain.
     */
    private List<String>                  mRuntimeLifeCycles = new CopyOnWriteArrayList<String>();
    private List<String>                  mUrlForwardList    = new CopyOnWriteArrayList<String>();
    /**
     * Keyed by page URL; each value list keeps its entries in arrival order.
     */
    private Map<String, List<JsError>>    mJsErrors          = new ConcurrentHashMap<String, List<JsError>>();
    private Map<String, List<ResourceInfo>>    mResInfos          = new ConcurrentHashMap<String, List<ResourceInfo>>();
    private Map<String, List<SslError>>   mSslErrors         = new ConcurrentHashMap<String, List<SslError>>();
    private List<ReceivedError>           mReveivedErrors    = new CopyOnWriteArrayList<ReceivedError>();

    private RuntimeLog() {
    }

    /**
     * Recreates the list if clearRuntimeLog has set it to null.
     */
    public void addReceivedErrors(ReceivedError error) {
        if (mReveivedErrors == null) {
            mReveivedErrors = new CopyOnWriteArrayList<ReceivedError>();
        }
        mReveivedErrors.add(error);
    }

    public void addRuntimeLifeCycle(String runtimeLifeCycle) {
        if (mRuntimeLifeCycles == null) {
            mRuntimeLifeCycles = new CopyOnWriteArrayList<String>();
        }

        mRuntimeLifeCycles.add(runtimeLifeCycle);
        // The separator is its own element, so two lifecycle calls leave four entries.
        mRuntimeLifeCycles.add("\n\r");
    }

    /**
     * Fills the passed map in place. Each value is written inside its own try block, so a
     * collection that fails to serialise is only printed and the remaining keys are still written.
     * A collection that is null after clearRuntimeLog gets no key, while coreType is always
     * written.
     */
    public void addRuntimeLog(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // 添加jsError
        Map<String, List<JsError>> jsErrors = getJsErrors();
        if (jsErrors != null) {
            try {
                params.put("jsError", FastJsonProxy.toJSONString(jsErrors));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // 添加webviewCtype
        params.put("coreType", String.valueOf(getCoreType()));
        // 添加资源加载日志
        Map<String,List<ResourceInfo>> resInfo = getResInfos();
        if(resInfo != null){
            try {
                params.put("resInfo", FastJsonProxy.toJSONString(resInfo));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // 添加runtime life cycle
        List<String> runtimeLifeCycle = getRuntimeLifeCycles();
        if (runtimeLifeCycle != null) {
            try {
                params.put("runtimeLifeCycle", FastJsonProxy.toJSONString(runtimeLifeCycle));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // 添加url forward
        List<String> urlForwards = getUrlForwardList();
        if (urlForwards != null) {
            try {
                params.put("urlForward", FastJsonProxy.toJSONString(urlForwards));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 添加ssl error
        Map<String, List<SslError>> sslErrors = getSslErrors();
        if (sslErrors != null) {
            try {
                params.put("sslError", FastJsonProxy.toJSONString(sslErrors));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 添加receviedError
        List<ReceivedError> receivedErrors = getReveivedErrors();
        if (receivedErrors != null) {
            try {
                params.put("receivedError", FastJsonProxy.toJSONString(receivedErrors));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null URLs are ignored; an empty URL still gets an entry.
     */
    public void addSslErrors(String url,SslError error) {
        if (url == null) {
            return;
        }
        
        // The get-or-create and the put run under the instance lock. Without it, two threads
        // adding for the same new URL could each create a list, and one put would overwrite the
        // other's entries.
        synchronized (this) {
            if (mSslErrors == null) {
                mSslErrors = new ConcurrentHashMap<String, List<SslError>>();
            }

            List<SslError> sslErrors = mSslErrors.get(url);
            if (sslErrors == null) {
                sslErrors = new CopyOnWriteArrayList<SslError>();
            }
            sslErrors.add(error);
            // The put stores a newly created list; for an existing list it stores the same list
            // again.
            mSslErrors.put(url, sslErrors);
        }
    }

    public void addUrlForward(String forwardUrl) {
        if (TextUtils.isEmpty(forwardUrl)) {
            return;
        }

        if (mUrlForwardList == null) {
            mUrlForwardList = new CopyOnWriteArrayList<String>();
        }

        // Only strings starting with "http" or "file" are logged; anything else is dropped after
        // the empty check.
        if (forwardUrl.startsWith("http") || forwardUrl.startsWith("https") || forwardUrl.startsWith("file")) {
            mUrlForwardList.add(forwardUrl);
            mUrlForwardList.add("->");
        }
    }

    /**
     * Sets every collection to null after emptying it, so the getters return null and
     * addRuntimeLog omits those keys until a collection is created again.
     */
    public void clearRuntimeLog() {
        if (mRuntimeLifeCycles != null) {
            mRuntimeLifeCycles.clear();
            mRuntimeLifeCycles = null;
        }

        if (mUrlForwardList != null) {
            mUrlForwardList.clear();
            mUrlForwardList = null;
        }

        if (mJsErrors != null) {
            mJsErrors.clear();
            mJsErrors = null;
        }

        if(mResInfos != null){
            mResInfos.clear();
            mResInfos = null;
        }

        if (mSslErrors != null) {
            mSslErrors.clear();
            mSslErrors = null;
        }

        if (mReveivedErrors != null) {
            mReveivedErrors.clear();
            mReveivedErrors = null;
        }
    }

    /**
     * Read from the webview library on each call rather than stored.
     */
    public int getCoreType() {
        return WebView.getCoreType();
    }

    public Map<String, List<JsError>> getJsErrors() {
        return mJsErrors;
    }

    public Map<String,List<ResourceInfo>> getResInfos(){
        return mResInfos;
    }
    
    public List<ReceivedError> getReveivedErrors() {
        return mReveivedErrors;
    }

    public List<String> getRuntimeLifeCycles() {
        return mRuntimeLifeCycles;
    }

    public Map<String, List<SslError>> getSslErrors() {
        return mSslErrors;
    }

    public List<String> getUrlForwardList() {
        return mUrlForwardList;
    }

    public class RuntimeLifeCycle {
        public static final String ACTIVITY_ONCREATE   = "activity_onCreate";
        public static final String ACTIVITY_ONRESUME   = "activity_onResume";
        public static final String ACTIVITY_ONPAUSE    = "activity_onPause";
        public static final String ACTIVITY_ONSTOP     = "activity_onStop";
        public static final String ACTIVITY_ONDESTROY  = "activity_onDestroy";
        public static final String ACTIVITY_ONKEYDOWN  = "activity_onKeyDown";
        public static final String ACTIVITY_ONBACKPRESS= "activity_obBackPress";
        public static final String WEBVIEW_INIT        = "webview_init";
        public static final String WEBVIEW_OVERRIDE    = "webview_override";
        public static final String WEBVIEW_PAGESTART   = "webview_pageStart";
        public static final String WEBVIEW_PAGEFINISH  = "webview_pageFinish";
        public static final String WEBVIEW_ONRESUME    = "webview_onResume";
        public static final String WEBVIEW_ONPAUSE     = "webview_onPause";
        public static final String WEBVIEW_ONDESTROY   = "webview_onDestroy";
        public static final String WEBVIEW_LOADURL     = "webview_loadUrl";
    }

    /**
     * Same locked get-or-create pattern as addSslErrors.
     */
    public void updateJsError(String url, JsError error) {
        if (url == null) {
            return;
        }

        synchronized (this) {
            if (mJsErrors == null) {
                mJsErrors = new ConcurrentHashMap<String, List<JsError>>();
            }

            List<JsError> errList = mJsErrors.get(url);
            if (errList == null) {
                errList = new CopyOnWriteArrayList<JsError>();
            }
            errList.add(error);
            mJsErrors.put(url, errList);
        }
    }

    public void updateResInfo(String url, ResourceInfo resInfo) {
        // Returns without recording when the map is null, the URL is empty or the info is null;
        // this method does not create the map.
        if (mResInfos == null || TextUtils.isEmpty(url) || resInfo == null) {
            return;
        }

        synchronized (this) {
            List<ResourceInfo> resInfos = mResInfos.get(url);
            if (resInfos == null) {
                resInfos = new CopyOnWriteArrayList<ResourceInfo>();
            }
            resInfos.add(resInfo);
            mResInfos.put(url, resInfos);
        }
    }
}
