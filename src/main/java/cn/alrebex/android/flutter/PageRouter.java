/*
 * Routes page requests either to Flutter pages or to native app-client links. openPageByUrl checks
 * the url, merges the caller's args with the source intent's extras, and looks up the url path in
 * the string constants of PageNames gathered when the class loads. Known paths go to dispatchPage,
 * which either broadcasts an event or starts a cached-engine FlutterActivity with the launch mode
 * applied. If no engine exists yet, one is loaded lazily first, or the safe-mode fallback page
 * opens instead. Other paths that are http(s) or app-client links open through an implicit VIEW
 * intent limited to this app's package.
 */
package cn.alrebex.android.flutter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.alrebex.android.flutter.activity.FlutterActivity;
import cn.alrebex.android.flutter.safemode.FlutterSafeStrategy;
import cn.alrebex.android.flutter.safemode.SafeModeStatUtils;
import cn.alrebex.android.flutter.utils.FlutterTraceUtils;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.parallax.ParallaxHelper;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.pages.PageNames;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * flutter页面路由器
 */
public class PageRouter {

    private static final String TAG = PageRouter.class.getSimpleName();

    /**
     * Filled once in the static block below and read only by openPageByUrl to decide whether a
     * path is a Flutter page.
     */
    private static final List<String> ROUTABLE_PAGES = new ArrayList<>();

    public static final String URI = "URI";
    public static String ACTIVITY_THEME = "theme";
    public static String ACTIVITY_THEME_LIGHT = "light";
    public static String ACTIVITY_THEME_DARK = "dark";

    // 页面启动模式
    @Retention(RetentionPolicy.SOURCE)
    public @interface LaunchMode {
        /**
         * Source-only constants. STANDARD has no case in applyLaunchMode, so it adds no flags and
         * finishes nothing.
         */
        int STANDARD = 0;
        int SINGLE = 1;
        int CLEAR_TOP = 2;
    }

    static {
        // Runs once at class load, so the list of routable pages is fixed for the life of the
        // process.
        ROUTABLE_PAGES.addAll(collectStaticStringFields(PageNames.class));
    }

    /**
     * 解析业务参数到intent
     */
    private static void putBizArgsToIntent(Intent intent, Map<String, Object> bizArgsData) {
        // Only String and Integer values are copied into extras. Any other type, such as a Long or
        // a nested Map, is dropped without notice.
        if (!CollectionUtil.isEmpty(bizArgsData)) {
            for (String key : bizArgsData.keySet()) {
                Object val = bizArgsData.get(key);
                if (val instanceof String) {
                    intent.putExtra(key, String.valueOf(val));
                }
                if (val instanceof Integer) {
                    intent.putExtra(key, (int) val);
                }
            }
        }
    }

    /**
     * 通过native容器传递过来的业务参数
     */
    private static void collectBizArgs(PageParams params, Map<String, Object> args) {
        Intent srcIntent = params.getIntent();
        Bundle srcBundle = (srcIntent != null ? srcIntent.getExtras() : null);
        if (srcBundle == null) {
            return;
        }
        Map<String, Object> bizArgs = new HashMap<>(16);
        Object val;
        // Copies every non-null extra of the source intent. Null values are skipped because the
        // map is passed on as page args.
        for (String key : srcBundle.keySet()) {
            val = srcBundle.get(key);
            if (val == null) {
                continue;
            }
            bizArgs.put(key, val);
        }
        // Nests the extras under one key, so they never collide with the caller's own args but do
        // replace any "biz_args" entry the caller supplied.
        args.put("biz_args", bizArgs);
    }

    /**
     * Collects the values of every static final field whose value is a String. A field such as
     * static final String HOME = "home" adds "home", while non-final, instance or non-String
     * fields are skipped.
     */
    private static List<String> collectStaticStringFields(Class<?> clazz) {
        Field[] fields = clazz.getDeclaredFields();
        List<String> providers = new ArrayList<>(fields.length);
        Object staticStringValue;
        for (Field field : fields) {
            if (!Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // Lets private constants be read as well, and field.get(null) works because only
            // static fields reach this point.
            field.setAccessible(true);
            staticStringValue = null;
            try {
                staticStringValue = field.get(null);
            } catch (IllegalAccessException e) {
                AssertUtil.fail(e);
            }
            if (staticStringValue instanceof String) {
                providers.add((String) staticStringValue);
            }
        }
        return providers;
    }

    private static void applyLaunchMode(Intent intent, PageParams params) {
        switch (params.getLaunchMode()) {
            case LaunchMode.SINGLE:
                // SINGLE closes earlier Flutter pages open on the same url rather than adding a
                // flag. The walk starts from the caller Activity when there is one, and otherwise
                // from the top activity.
                finishMatchingActivities(
                        params.getUrl(),
                        params.getContext() instanceof Activity ?
                                (Activity) params.getContext() : AppLifeCycleMonitor.getTopActivity()
                );
                break;
            case LaunchMode.CLEAR_TOP:
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
        }
    }

    /**
     * An action url opens no screen. The url becomes the method of an internal broadcast, and the
     * args become its event.
     */
    private static void dispatchPage(Context context, String url, Map<String, Object> args, PageParams params) {
        if (params.isAction()) {
            ServiceHub.getNotifyService().notifyEvent(
                    new NotifyData.Builder()
                            .setService("internal.broadcast")
                            .setMethod(url)
                            .setEvent(args)
                            .build()
            );
        } else {
            startFlutterActivity(context, url, args, params);
        }
    }

    private static void finishMatchingActivities(String url, Activity curActivity) {
        // Each pass first steps to the next background activity, so the starting activity itself
        // is never checked. The loop ends once no activity lies behind the current one.
        do {
            curActivity = ParallaxHelper.getInstance().getBackgroundActivity(curActivity);
            if (curActivity instanceof FlutterActivity) {
                FlutterActivity flutterActivity = (FlutterActivity) curActivity;
                if (TextUtils.equals(url, flutterActivity.getActivityUri())
                        && !flutterActivity.isFinishing()) {
                    flutterActivity.finish();
                }
            }
        } while (curActivity != null);
    }

    private static void startFlutterActivity(Context context, String url, Map<String, Object> args,
                                             PageParams params) {
        final Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(cn.alrebex.android.flutter.activity.FlutterActivity.class)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                .destroyEngineWithActivity(false)
                .uniqueId(params.getUniqueId())
                .url(url)
                .urlParams(args).build(context);
        // Stores the plain url under URI as well as in the builder's url, apart from the args.
        intent.putExtra(URI, url);
        if (args.containsKey(ACTIVITY_THEME)) {
            // A theme value that is not a String throws ClassCastException here.
            intent.putExtra(ACTIVITY_THEME, (String) args.get(ACTIVITY_THEME));
        }
        applyLaunchMode(intent, params);
        // The platform requires NEW_TASK when an activity is started from an Application context.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A result is requested only when the caller is an Activity and the request code is
        // nonzero. Otherwise the code is ignored and the page starts normally.
        if (context instanceof Activity && params.getRequestCode() != 0) {
            ((Activity) context).startActivityForResult(intent, params.getRequestCode());
        } else {
            context.startActivity(intent);
        }
    }

    // flutter拉起通用路由的协议
    private static void startAppClientPage(Context context, String pageUri, Map<String, Object> jsonData) {
        Uri data = Uri.parse(pageUri);
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        // The intent is implicit but restricted to this app's package and category, so only
        // matching activities of this app can resolve it.
        intent.addCategory("com.alibaba.android.category.XUEXI");
        intent.setPackage(context.getPackageName());
        putBizArgsToIntent(intent, jsonData);
        // context传入Application，不能startActivity
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void jump2SafeMode(Context context) {
        // Opens the fallback url with no extras and records the failure stat.
        startAppClientPage(context, FlutterSafeStrategy.instance().getFallbackUrl(), null);
        SafeModeStatUtils.statFailPhrase("1");
    }

    /**
     * 打开一个flutter页面
     *
     * @param jsonData 额外数据
     */
    @Deprecated
    public static boolean openPageByUrl(Context context, String pageUrl, Map jsonData) {
        // Legacy entry point: the raw Map is passed as biz args, and request code 0 means no
        // result is requested.
        return openPageByUrl(PageParams.newBuilder()
                .setContext(context)
                .setUrl(pageUrl)
                .setBizArgs(jsonData)
                .setRequestCode(0)
                .build()
        );
    }

    // "biz_args": 来自原生intent extras的参数
    public static boolean openPageByUrl(PageParams params) {
        String pageUrl = params.getUrl();
        if (TextUtils.isEmpty(pageUrl)) {
            AssertUtil.fail("flutter url is empty");
            return false;
        }

        Context context = params.getContext();
        Map<String, Object> jsonData = params.getBizArgs();
        params.getRequestCode();
        if (CollectionUtil.isEmpty(jsonData)) {
            jsonData = new HashMap<>(16);
        }
        collectBizArgs(params, jsonData);
        // Drops the query string before lookup, so "page/detail?id=3" is looked up as
        // "page/detail".
        String path = pageUrl.split("\\?")[0];
        try {
            if (ROUTABLE_PAGES.contains(path)) {
                if (FlutterBoost.instance().getEngine() == null) {
                    // When no engine exists and a retry is not allowed, the safe-mode page opens
                    // and the call still reports success.
                    if (!FlutterSafeStrategy.instance().retryLazyLoad()) {
                        jump2SafeMode(context);
                        return true;
                    }

                    // Only the path is passed on, so the query string of pageUrl does not reach
                    // the Flutter page. The args carry the data instead.
                    final String fUrl = path;
                    final Map args = jsonData;
                    // 引擎未就绪，延迟加载引擎后再打开页面
                    FlutterMediator.init(
                            FlutterEnv.newBuilder()
                                    .application(Foundation.getApplication())
                                    .lazyLoad(true)
                                    .build(),
                            new FlutterBoost.Callback() {
                                @Override
                                public void onStart(FlutterEngine engine) {
                                    dispatchPage(context, fUrl, args, params);
                                }
                            }
                    );
                } else {
                    dispatchPage(context, path, jsonData, params);
                }
            } else {
                if (path.startsWith("http")) {
                    // An http(s) address is URL-encoded into the url parameter of an app-client
                    // link, which the next check then opens.
                    pageUrl = String.format("dtxuexi://appclient/page/link?url=%s", URLEncoder.encode(pageUrl, "UTF-8"));
                    path = pageUrl;
                }
                if (path.startsWith("dtxuexi://appclient")) {
                    startAppClientPage(context, pageUrl, jsonData);
                }

                // Non-Flutter urls always return false, even when an app-client page was started.
                return false;
            }
        } catch (Throwable throwable) {
            // Any failure in routing, including URL encoding or starting the activity, is traced
            // and reported, and the call returns false.
            FlutterTraceUtils.trace(TAG, Arrays.toString(throwable.getStackTrace()));
            AssertUtil.fail(throwable);
            return false;
        }

        return true;
    }
}
