/*
 * Stand-in for the Mriver container SDK's page tracker (com.mpaas.mriver, not served). The SDK
 * sends page views to its behaviour-log service, an analytics host that is not here: this one keeps
 * each page view (app, page, time on the page) and each piece of data a page reported, and flush
 * writes what it holds to the log and drops it.
 */
package com.mpaas.mriver.integration.tracker;

import android.os.SystemClock;
import android.util.Log;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TinyReportHandler {

    private static final String TAG = "TinyReportHandler";
    private final Map<Page, Long> entered = new HashMap<Page, Long>();
    private final List<String> records = new ArrayList<String>();

    public synchronized void trackPageEnter(Page page) {
        if (page != null) {
            entered.put(page, SystemClock.elapsedRealtime());
        }
    }

    public synchronized void trackPageExit(Page page) {
        Long since = page == null ? null : entered.remove(page);
        if (since != null) {
            records.add("pageView app=" + appId(page) + " page=" + page.getPageURI()
                    + " stay=" + (SystemClock.elapsedRealtime() - since) + "ms");
        }
    }

    public synchronized void report(JSONObject request, Page page) {
        if (request != null) {
            records.add("tinyData app=" + appId(page) + " data=" + request.toJSONString());
        }
    }

    public synchronized void flush() {
        for (String record : records) {
            Log.i(TAG, record);
        }
        records.clear();
    }

    private static String appId(Page page) {
        return page == null || page.getApp() == null ? null : page.getApp().getAppId();
    }
}
