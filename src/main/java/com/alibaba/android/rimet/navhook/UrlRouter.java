/*
 * Intercepts navigation started from a DingtalkBaseActivity and attaches tracking data to the
 * outgoing Intent before it is delivered. hook reads two data URIs: the one on the launching
 * activity's own Intent and the one on the requested Intent. It collects their spm query values
 * and full URLs into a HashMap and stores that map in the Intent under the ut-map extra. When the
 * request URI has no spm, one is taken from the Intent's spm extra or from DoraemonUT's cached
 * clicked spm and appended to the URI, which rewrites the Intent's data.
 */
package com.alibaba.android.rimet.navhook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.navigator.NavigatorHook;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;

/**
 * 统一url入口，当有外部调用的时候准备好一切上下文.
 *
 */
public class UrlRouter implements NavigatorHook {

    /**
     * When this static holds an IpChange, hook forwards its call to ipc$dispatch with a method
     * signature string and its arguments instead of running its own body; when it is null the
     * local code runs.
     */
    public static transient volatile IpChange $ipChange;
    private static final String TAG = UrlRouter.class.getSimpleName();
    /**
     * Map key for the full URI of the activity that starts the navigation.
     */
    private static final String PRE = "_pre";
    private static final String URL = "url";
    private static final String SPM = "spm";
    /**
     * spm-pre holds the launching page's spm and spm-url the target's, so both ends of one
     * navigation are recorded in a single map.
     */
    private static final String SPM_PRE = "spm-pre";
    private static final String SPM_URL = "spm-url";
    /**
     * Extra name under which the whole HashMap is stored; HashMap is Serializable, so putExtra
     * accepts it.
     */
    private static final String UT_MAP = "ut-map";

    @Override
    public boolean hook(final Context context, final Intent intent) {
        // Never changed, so hook reports true on every path, including after a caught exception.
        boolean result = true;
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean)ipChange.ipc$dispatch("hook.(Landroid/content/Context;Landroid/content/Intent;)Z", new Object[]{this, context, intent});
        } else {
            try {
                // Any other Context, including null, leaves the Intent untouched.
                if (null != context && context instanceof DingtalkBaseActivity) {
                    DingtalkBaseActivity activity = (DingtalkBaseActivity)context;
                    HashMap<String, String> utMap = new HashMap<>();

                    if ((null != activity) && (null != activity.getIntent()) && (null != intent)) {

                        // 调用本Activity的url
                        Uri _preUrl = activity.getIntent().getData();
                        if (null != _preUrl) {
                            utMap.put(PRE, _preUrl.toString());
                            // getQueryParameter gives null for a missing key and an empty string
                            // for a key without a value; the isEmpty check below drops the empty
                            // case.
                            if (_preUrl.getQueryParameter(SPM) != null) {

                                String spmPre = _preUrl.getQueryParameter(SPM);
                                if (!TextUtils.isEmpty(spmPre)) {
                                    // url中的spm加入到utMap
                                    utMap.put(SPM_PRE, spmPre);
                                }
                            }
                        }

                        Uri requestUrl = intent.getData();
                        if (null != requestUrl) {
                            String spmUrl = requestUrl.getQueryParameter(SPM);
                            if (!TextUtils.isEmpty(spmUrl)) {
                                utMap.put(SPM_URL, spmUrl);
                            } else {
                                // Fallback order is the spm query parameter, then the Intent's spm
                                // string extra, then the cached clicked spm; the first non-empty
                                // one wins.
                                spmUrl = intent.getStringExtra(SPM);
                                if (TextUtils.isEmpty(spmUrl)) {
                                    spmUrl = DoraemonUT.getCachedClickedSpm();
                                }

                                if (!TextUtils.isEmpty(spmUrl)) {
                                    utMap.put(SPM_URL, spmUrl);

                                    // The spm is written back with setData so the target sees it
                                    // in its data URI as well as in the map; for example, a
                                    // request without spm and a cached value s1 gains spm=s1 in
                                    // its query.
                                    Uri.Builder builder = requestUrl.buildUpon();
                                    builder.appendQueryParameter(SPM, spmUrl);
                                    requestUrl = builder.build();
                                    intent.setData(requestUrl);
                                }
                            }

                            // Stored after any rewrite, so url includes an appended spm.
                            utMap.put(URL, requestUrl.toString());
                        }

                        // The map is attached even when empty, for example when neither URI is
                        // set.
                        intent.putExtra(UT_MAP, utMap);
                    }
                }
            } catch (Exception e) {
                // Failures are only traced; navigation still proceeds.
                TraceUtils.trace("launcher", TAG, "[Launcher]" +"UrlRouter: " + e.getMessage());
            }

            return result;
        }
    }
}
