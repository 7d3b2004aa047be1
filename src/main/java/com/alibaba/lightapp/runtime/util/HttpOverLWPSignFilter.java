/*
 * Rewrites JSON HTTP response bodies whose URL starts with one of a fixed list of prefixes. It
 * verifies the signature over the Base64 data_str field, puts the decoded payload back as data
 * when it verifies, drops data when it does not, and records sign_verify either way.
 * tryCheckSignFromBody takes the URL from the request's uri argument and passes it to
 * checkSignFromBody, which asks isSignUrl. The prefix list behind isSignUrl is built lazily under
 * the class lock. Bodies for other URLs come back as unchanged UTF-8 text, and any exception gives
 * null.
 */
package com.alibaba.lightapp.runtime.util;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.dingtalkbase.security.SignHelper;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.net.LWPSignTracker;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpOverLWPSignFilter {
    private static transient IpChange $ipChange;

    /**
     * Filled once by getSignUrlPrefixes and not changed afterwards; code reads it only through
     * that synchronized getter.
     */
    private static List<String> signUrlPrefixes;

    /**
     * Synchronized so that concurrent first calls build the list only once. Callers get the shared
     * list itself.
     */
    private static synchronized List<String> getSignUrlPrefixes() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76039")) {
            return (List) ipChange.ipc$dispatch("76039", new Object[0]);
        }
        if (signUrlPrefixes == null) {
            ArrayList<String> arrayList = new ArrayList<>();
            signUrlPrefixes = arrayList;
            arrayList.add("http://iflow-api-staging.portal-dev.example:8080");
            signUrlPrefixes.add("https://iflow-api.portal.example/");
            signUrlPrefixes.add("https://video-api-test.portal-dev.example");
            signUrlPrefixes.add("https://video-api.portal.example/");
            signUrlPrefixes.add("https://search-test.portal-dev.example/m/");
            signUrlPrefixes.add("https://search-pre.portal-dev.example/m/");
            signUrlPrefixes.add("https://search-h5-api.portal.example/m/");
            signUrlPrefixes.add("https://search-native-api.portal.example/m/");
            signUrlPrefixes.add("http://studymp.cloudhost.example/api/score");
            signUrlPrefixes.add("https://smp.portal.example/api/score");
            signUrlPrefixes.add("http://studymp.cloudhost.example/api/exam");
            signUrlPrefixes.add("https://smp.portal.example/api/exam");
        }
        return signUrlPrefixes;
    }

    /**
     * Matches with startsWith and reports to LWPSignTracker exactly once per non-empty url: true
     * on the first matching prefix, false otherwise. A null or empty url returns false and reports
     * nothing.
     */
    private static boolean isSignUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76046")) {
            return ((Boolean) ipChange.ipc$dispatch("76046", new Object[]{url})).booleanValue();
        }
        boolean isRet = false;
        if (!TextUtils.isEmpty(url)) {
            List<String> prefixs = getSignUrlPrefixes();
            // Starts as true so the match branch can pass it straight to the tracker; every
            // non-matching path resets it to false.
            isRet = true;
            if (prefixs == null || prefixs.size() <= 0) {
                isRet = false;
            } else {
                Iterator<String> it = prefixs.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        isRet = false;
                        break;
                    } else if (url.startsWith(it.next())) {
                        LWPSignTracker.http2lwpTracker(url, isRet);
                        break;
                    }
                }
            }
            if (!isRet) {
                LWPSignTracker.http2lwpTracker(url, false);
            }
        }
        return isRet;
    }

    /**
     * The whole body is decoded as UTF-8 first, so a null body makes the method return null. On a
     * match, the decoded data_str text is parsed by convertStrToJSON. If that parse yields neither
     * an object nor an array, the body's existing data field is left as it was.
     */
    public static String checkSignFromBody(String url, byte[] httpbody) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76033")) {
            return (String) ipChange.ipc$dispatch("76033", new Object[]{url, httpbody});
        }
        String bodyText = null;
        try {
            String rawText = new String(httpbody, "utf-8");
            if (isSignUrl(url)) {
                JSONObject bodyJson = new JSONObject(rawText);
                String dataStr = bodyJson.optString("data_str");
                String signStr = bodyJson.optString("sign");
                // A malformed data_str makes Base64.decode throw IllegalArgumentException; the
                // catch below swallows it and the method returns null.
                byte[] data = Base64.decode(dataStr, 0);
                // The sign string is turned into bytes with the platform default charset before
                // comparison.
                boolean verify = SignHelper.checkSign(data, signStr.getBytes());
                if (verify) {
                    Object rawData = convertStrToJSON(new String(data, "utf-8"));
                    if (rawData != null) {
                        bodyJson.put("data", rawData);
                    }
                } else {
                    bodyJson.remove("data");
                }
                // Set on both outcomes, so callers can tell a verified body from one whose data
                // was removed.
                bodyJson.put("sign_verify", verify);
                bodyText = bodyJson.toString();
            } else {
                bodyText = rawText;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bodyText;
    }

    /**
     * Tries a JSON object first, then an array, and returns null if the text is neither, so
     * callers must check for null. Example: "[1,2]" fails as an object and comes back as a
     * JSONArray.
     */
    public static Object convertStrToJSON(String dataStr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76035")) {
            return ipChange.ipc$dispatch("76035", new Object[]{dataStr});
        }
        Object jsonData = null;
        try {
            jsonData = new JSONObject(dataStr);
        } catch (Exception e) {
        }
        if (jsonData == null) {
            try {
                jsonData = new JSONArray(dataStr);
            } catch (Exception e2) {
            }
        }
        return jsonData;
    }

    /**
     * With no request or no args, the URL stays null, isSignUrl returns false, and the body passes
     * through as plain UTF-8 text.
     */
    public static String tryCheckSignFromBody(ActionRequest request, byte[] body) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76049")) {
            return (String) ipChange.ipc$dispatch("76049", new Object[]{request, body});
        }
        String bodyText = null;
        try {
            String switchUrl = null;
            if (!(request == null || request.args == null)) {
                switchUrl = request.args.getString("uri");
            }
            bodyText = checkSignFromBody(switchUrl, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bodyText;
    }
}
