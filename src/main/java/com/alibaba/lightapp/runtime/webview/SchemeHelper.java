/*
 * Routes URLs that a web page asks to open. handleBusinessUrl sends app schemes, tel, sms, mailto
 * and QR-host URLs through the NAVIGATOR artifact and space share links to SpaceInterface. It
 * returns false for other http/https URLs and hands any remaining scheme to the system through
 * openExternalUri. One eager instance registers for pushes of the "h5_schema_config_v2" config and
 * also reads it once at creation; both paths go through parseConfig into the static scheme
 * blacklist that openExternalUri checks. Every navigator call gets an IntentRewriter that adds
 * FLAG_ACTIVITY_NEW_TASK when MultiTaskManager reports the context as single-task.
 */
package com.alibaba.lightapp.runtime.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchemeHelper {
    private static transient IpChange $ipChange;

    /**
     * Runs on each push of the config key. A null info or a null parsed object skips parsing and
     * leaves the blacklist as it was.
     */
    private IDataCallback<AguaInfo> configCallback = new IDataCallback<AguaInfo>() {
        private static transient IpChange $ipChange;

        @Override
        public void onDataReceived(AguaInfo aguaInfo) {
            // When AndroidInstantRuntime reports support for this id, the call and its arguments
            // go to $ipChange and the body below is skipped; the other methods and rewriters in
            // this file, but not the constructor, use the same check.
            if (AndroidInstantRuntime.support($ipChange, "77824")) {
                $ipChange
                    .ipc$dispatch("77824", new Object[] {this, aguaInfo});
            } else {
                if (aguaInfo != null) {
                    JSONObject obj = aguaInfo.getData(JSONObject.class);
                    if (obj != null) {
                        parseConfig(obj);
                    }
                }
                // Logs the raw data even when nothing was parsed, so every push leaves a trace
                // line.
                TraceUtilsV2.webInfo(TAG,
                    TOCTrackerMsgBean.builder().setMsg("config changed, config:" + (aguaInfo == null ? "null" : aguaInfo.getData())).build());
            }
        }
    };


    /**
     * Private, so the static instance below is the sole object. The listener is registered before
     * the first load, and both the push and the load end in parseConfig.
     */
    private SchemeHelper() {
        AguaEntry.getInstance().registerListener(configCallback, "h5_schema_config_v2");
        loadConfig();
    }

    /**
     * Must stay above instance: static fields initialize in textual order, and the constructor run
     * for instance reaches updateBlacklist, which would otherwise find this list null.
     */
    private static List<String> blacklist = new CopyOnWriteArrayList<>();
    private static SchemeHelper instance = new SchemeHelper();
    private static final String TAG = "SchemeHelper";

    public static SchemeHelper getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "77925")) {
            return (SchemeHelper)$ipChange
                .ipc$dispatch("77925", new Object[0]);
        } else {
            return instance;
        }
    }

    /**
     * 非web url的调起和处理
     */
    public boolean handleBusinessUrl(Context context, final String url) {
        if (AndroidInstantRuntime.support($ipChange, "77932")) {
            return ((Boolean)$ipChange
                .ipc$dispatch("77932", new Object[] {this, context, url}));
        } else {
            // Returns true when the URL was handed off here; false means nothing was opened, as
            // for an empty URL or a plain http/https page.
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            // Uri.parse does no validation, so a malformed string still yields a Uri whose scheme,
            // host or path may be null. The equals and equalsIgnoreCase checks below treat null as
            // no match.
            Uri uri = Uri.parse(url);
            if (null == uri) {
                return false;
            }

            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            // Both switches come from remote config. The QR-host branches need
            // qr_host_enable_v451, which defaults to false. open_in_app defaults to true and lets
            // the first branch take the QR host.
            boolean supportQrHost = AguaEntry.getInstance().getDictValue("cs_gray_function", "qr_host_enable_v451", false);
            boolean openInApp = AguaEntry.getInstance().getDictValue("h5_navi_config", "open_in_app", true);

            // && binds tighter than ||, so any dingtalk scheme lands here, and the QR host lands
            // here only while open_in_app is on; the QR-host branches further down are reached
            // only when it is off. This branch passes the package name and returns the navigator's
            // own result, while the others return true.
            if ("dingtalk".equalsIgnoreCase(scheme) || TextUtils.equals(host, "qr.workapp.example") && openInApp) {
                TraceUtils.trace("H5SchemaNavi", "H5SchemaNavi", "url:" + url);
                return ((Navigator)Doraemon.getArtifact("NAVIGATOR")).
                        from(context).to(url, context.getPackageName(), new IntentRewriter() {
                    private static transient IpChange $ipChange;

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        if (AndroidInstantRuntime.support($ipChange, "77832")) {
                            return (Intent)$ipChange
                                .ipc$dispatch("77832", new Object[] {this, intent});
                        } else {
                            if (MultiTaskManager.isContextSingleTask(context)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            return intent;
                        }
                    }
                });
            } else if ("dingtalk".equalsIgnoreCase(scheme) || "dtxuexi".equalsIgnoreCase(scheme)) {
                ((Navigator)Doraemon.getArtifact("NAVIGATOR")).
                        from(context).to(url, new IntentRewriter() {
                    private static transient IpChange $ipChange;

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        if (AndroidInstantRuntime.support($ipChange, "77839")) {
                            return (Intent)$ipChange
                                .ipc$dispatch("77839", new Object[] {this, intent});
                        } else {
                            if (MultiTaskManager.isContextSingleTask(context)) {
                                // NEW_TASK alone lets Android reuse a task that already exists
                                // for the target.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            return intent;
                        }
                    }
                });
                // The navigator's result is ignored here; once the call is made, the URL counts as
                // handled.
                return true;
            } else if ("tel".equalsIgnoreCase(scheme)) {
                ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(context).to(url,
                        new IntentRewriter() {
                    private static transient IpChange $ipChange;

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        if (AndroidInstantRuntime.support($ipChange, "77845")) {
                            return (Intent)$ipChange
                                .ipc$dispatch("77845", new Object[] {this, intent});
                        } else {
                            // Rewrites the action to ACTION_DIAL, which opens the dialer with the
                            // number filled in rather than placing the call. A null intent is
                            // passed back untouched.
                            if (intent != null) {
                                intent.setAction("android.intent.action.DIAL");
                                if (MultiTaskManager.isContextSingleTask(context)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                            }
                            return intent;
                        }
                    }
                });
                return true;
            } else if ("sms".equalsIgnoreCase(scheme) || "mailto".equalsIgnoreCase(scheme)) {
                ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(context).to(url,
                        new IntentRewriter() {
                    private static transient IpChange $ipChange;

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        if (AndroidInstantRuntime.support($ipChange, "77895")) {
                            return (Intent)$ipChange
                                .ipc$dispatch("77895", new Object[] {this, intent});
                        } else {
                            if (MultiTaskManager.isContextSingleTask(context)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            return intent;
                        }
                    }
                });
                // sms and mailto intents only get the task flag; their action stays as the
                // navigator built it.
                return true;
            } else if(supportQrHost && TextUtils.equals(host, "qr.workapp.example") && TextUtils.equals(path, "/page/link")){
                ((Navigator)Doraemon.getArtifact("NAVIGATOR")).
                        from(context).to(url, new IntentRewriter() {
                            private static transient IpChange $ipChange;

                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                if (AndroidInstantRuntime.support($ipChange, "77900")) {
                                    return (Intent)$ipChange
                                        .ipc$dispatch("77900", new Object[] {this, intent});
                                } else {
                                    if (MultiTaskManager.isContextSingleTask(context)) {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    return intent;
                                }
                            }
                        });
                return true;
            } else if(supportQrHost && TextUtils.equals(host, "qr.workapp.example") && TextUtils.equals(path, "/action/debug_login")){
                ((Navigator)Doraemon.getArtifact("NAVIGATOR")).
                        from(context).to(url, new IntentRewriter() {
                            private static transient IpChange $ipChange;

                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                if (AndroidInstantRuntime.support($ipChange, "77908")) {
                                    return (Intent)$ipChange
                                        .ipc$dispatch("77908", new Object[] {this, intent});
                                } else {
                                    if (MultiTaskManager.isContextSingleTask(context)) {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    return intent;
                                }
                            }
                        });
                return true;
            } else if (supportQrHost && TextUtils.equals(host, "qr.workapp.example")) {
                ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(context).to(url,
                        new IntentRewriter() {
                    private static transient IpChange $ipChange;

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        if (AndroidInstantRuntime.support($ipChange, "77917")) {
                            return (Intent)$ipChange
                                .ipc$dispatch("77917", new Object[] {this, intent});
                        } else {
                            if (MultiTaskManager.isContextSingleTask(context)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            return intent;
                        }
                    }
                });
                return true;
            } else if ("https".equalsIgnoreCase(scheme)
                && (("space.workapp.example".equals(host) || "pre-space.workapp.example".equals(host) || "space.studyapp.example".equals(host) || "pre-space.studyprecheck.example".equals(host)) && "/share/link.html".equals(path))) {
                SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
                String key = uri.getQueryParameter("key");
                spaceInterface.openShareLink(context, key, null);
                return true;
            } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                // Other web pages stay with the caller, so http and https never reach
                // openExternalUri.
                return false;
            } else {
                // Every scheme not matched above, compared case-insensitively, goes to the system.
                return openExternalUri(context, uri);
            }
        }
    }


    /**
     * 判断是否是应用的内部跳转
     */
    public boolean isInternalSchema(String schema) {
        if (AndroidInstantRuntime.support($ipChange, "77939")) {
            return ((Boolean)$ipChange
                .ipc$dispatch("77939", new Object[] {this, schema}));
        } else if(TextUtils.isEmpty(schema)){
            return false;
        } else {

            if(schema.startsWith("dingtalk") || schema.startsWith("dtxuexi")){
                return true;
            }


            return false;
        }
    }

    /**
     * 外部uri跳转
     */
    private boolean openExternalUri(Context context, Uri uri) {
        if (AndroidInstantRuntime.support($ipChange, "77928")) {
            return ((Boolean)$ipChange
                .ipc$dispatch("77928", new Object[] {this, context, uri}));
        } else {

            // A blacklisted scheme is only logged. Otherwise the intent starts only if some
            // activity resolves it, so a scheme nothing handles returns false instead of throwing
            // ActivityNotFoundException.
            if (null != uri) {
                // contains compares with equals, so the match is case-sensitive: a blacklist entry
                // "foo" does not block "FOO:bar".
                if (!blacklist.contains(uri.getScheme())) {
                    Intent intent = new Intent();
                    // NEW_TASK lets startActivity work when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                        return true;
                    }
                } else {
                    TraceUtilsV2.webInfo(TAG,
                        TOCTrackerMsgBean.builder().setMsg("schema in blacklist: " + uri.getScheme()).build());
                }

            }
            return false;
        }
    }


    /**
     *  加载配置
     */
    private void loadConfig() {
        if (AndroidInstantRuntime.support($ipChange, "77942")) {
            $ipChange
                .ipc$dispatch("77942", new Object[] {this});
        } else {
            // Runs only from the constructor. A null value still goes to parseConfig, where the
            // failing optJSONArray call is caught and logged, and the freshly created blacklist
            // stays empty.
            JSONObject value = AguaEntry.getInstance().getValue("h5_schema_config_v2", JSONObject.class);
            parseConfig(value);
            TraceUtilsV2.webInfo(TAG,
                TOCTrackerMsgBean.builder().setMsg("load config, config:" + (value == null ? "null" : value.toString())).build());
        }
    }


    /**
     *  解析配置，读取 "schema_black_list" 作为拦截 schema 黑名单
     */
    private void parseConfig(JSONObject value) {
        if (AndroidInstantRuntime.support($ipChange, "77945")) {
            $ipChange
                .ipc$dispatch("77945", new Object[] {this, value});
        } else {
            // Catches Throwable, so a null object or malformed config only logs and never breaks
            // the constructor or the config callback.
            try {
                updateBlacklist(value.optJSONArray("schema_black_list"));
            } catch (Throwable e) {
                TraceUtilsV2.webInfo(TAG,
                    TOCTrackerMsgBean.builder().setMsg("parse config err, " + e.getMessage()).build());
            }
        }
    }

    private void updateBlacklist(JSONArray list) {
        if (AndroidInstantRuntime.support($ipChange, "77952")) {
            $ipChange
                .ipc$dispatch("77952", new Object[] {this, list});
        } else {
            List<String> temp = new ArrayList<>();
            // A null or empty array leaves the current blacklist untouched, so config can add or
            // replace entries but cannot clear them all. Example: ["foo","bar"] replaces the list
            // with exactly those two and logs size 2. Entries are collected into temp first, so
            // the shared list is cleared only once they are ready.
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    temp.add(list.optString(i));
                }
                blacklist.clear();
                blacklist.addAll(temp);
                TraceUtilsV2.webInfo(TAG, TOCTrackerMsgBean.builder().setMsg("reset config，size:" + temp.size()).build());
            }
        }
    }

}
