/*
 * Gates and dispatches reports about sensitive API calls, driven by a static SecurityApiConfig
 * that updateConfig replaces. invade optionally starts a one-time background hook-environment
 * check, captures the stack, and drops nested or unlisted calls. It then hands the request to
 * every registered interceptor on a worker thread. The environment check runs the enabled
 * detectors, sets the isHookEnv flag that isCheckStack reads, and reports the result, splitting
 * long lists into several reports tied by one trace id. The default config has enable false, so
 * invade does nothing until a config enabling it is set.
 */
package cn.alrebex.securityapimanager;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cn.alrebex.securityapimanager.config.ConfigManager;
import cn.alrebex.securityapimanager.config.SecurityApiConfig;
import cn.alrebex.securityapimanager.hook.ApkDetect;
import cn.alrebex.securityapimanager.hook.FridaDetect;
import cn.alrebex.securityapimanager.hook.HookDetectResult;
import cn.alrebex.securityapimanager.hook.XposedDetect;
import cn.alrebex.securityapimanager.intercptor.ISecurityApiInterceptor;
import cn.alrebex.securityapimanager.intercptor.MonitorInterceptor;
import cn.alrebex.securityapimanager.intercptor.Response;
import cn.alrebex.securityapimanager.intercptor.SecurityApiRequest;

import com.calteno.open.base.service.ISeerService;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.service.hub.ServiceHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class SecurityApiManager {

    /**
     * Interceptors are iterated on worker threads; the copy-on-write list gives each iteration a
     * stable snapshot without locking, and it starts with the single MonitorInterceptor added in
     * the static block.
     */
    private final static List<ISecurityApiInterceptor> mInterceptors = new CopyOnWriteArrayList<>();
    /**
     * Set before the detection task is posted, so later invade calls do not post another
     * detection.
     */
    private static boolean hasInitCheck = false;
    private static SecurityApiConfig sConfig = SecurityApiConfig.DEFAULT;
    private static final ConfigManager sConfigManager = new ConfigManager();
    /**
     * Written by the detection thread once a hook environment is found and never reset to false in
     * this class.
     */
    private static boolean isHookEnv;

    static {
        mInterceptors.add(new MonitorInterceptor());
    }

    public static ConfigManager getConfigManager() {
        return sConfigManager;
    }

    /**
     * Only a non-null configPath reaches the ConfigManager, so a config without a path keeps the
     * previously loaded API lists.
     */
    private static void handlerConfigDetail(SecurityApiConfig config) {
        if (config.configPath != null) {
            sConfigManager.updateConfig(config.configPath);
        }

    }

    private static void initCheckHook() {
        //是否检查hook环境
        if (sConfig.checkHookEnv && !hasInitCheck) {
            hasInitCheck = true;
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    HookDetectResult result = new HookDetectResult();
                    result.start();
                    // Each detector runs only if its flag is set in the config current when the
                    // task executes, so an updateConfig before the task runs changes which checks
                    // happen.
                    if (sConfig.enable_xposed) {
                        XposedDetect.getInstance(Foundation.getApplication()).detectXposed(result);
                    }
                    if (sConfig.enable_frida) {
                        result.useFrida = FridaDetect.isFridaServerRunning();
                    }
                    if (sConfig.enable_apk_virus) {
                        result.apkVirus = ApkDetect.getVirus(Foundation.getApplication());
                    }
                    if (sConfig.enable_apk_sign) {
                        result.isApkValid = ApkDetect.isApkSignValid(Foundation.getApplication(), sConfig.apk_sign);
                    }
                    result.end();
                    if (result.isHookEnv()) {
                        isHookEnv = true;
                        //增加监控,得到序列化的string,方便trace
                        monitorHookEnv(result);
                    }
                    // The full result JSON goes to Logcat only when the config is not marked
                    // release.
                    if (!SecurityApiManager.isRelease()) {
                        Log.e("SecurityApiManager", GsonUtil.toJson(result));
                    }
                }
            });

        }
    }

    /**
     * Builds a request with the constructor flag true and runs it through the full invade path.
     */
    public static void invade() {
        SecurityApiRequest request = new SecurityApiRequest(true);
        invade(request);
    }

    public static boolean isBlockApi(String className, String methodName) {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
            return false;
        }
        return sConfigManager.isApiBlock(className, methodName);
    }

    /**
     * Returns false until the background detection has finished and found a hook environment, even
     * when checkHookStack is on.
     */
    public static boolean isCheckStack() {
        return sConfig.checkHookStack && isHookEnv;
    }

    public static boolean isEnable() {
        return sConfig.enable;
    }

    public static boolean isRelease() {
        return sConfig.isRelease;
    }

    private static void monitorHookEnv(HookDetectResult result) {
        String resultJson = GsonUtil.toJson(result);
        // The trace id joins the current millis and the result's hash code, e.g. 5000 and 42 give
        // "5000_42"; it links the summary report to any split chunk reports.
        String uuid = System.currentTimeMillis() + "_" + result.hashCode();
        Map<String, String> tags = new HashMap<>();
        tags.put("is_hook_env", "1");
        tags.put("use_frida", result.useFrida ? "1" : "0");
        tags.put("is_apk_sign_valid", result.isApkValid ? "1" : "0");
        tags.put("trace_id", uuid);
        tags.put("hook_point", result.unPassPoints.toString());
        tags.put("hook_check_process", String.valueOf(result.result));
        Map<String, Double> metrics = new HashMap<>();
        metrics.put("cost", (double) result.cost);
        metrics.put("size", (double) resultJson.length());
        metrics.put("m_count", (double) result.hookMethods.size());
        metrics.put("a_count", (double) (result.apkVirus == null ? 0 : result.apkVirus.size()));
        //单次上传限制大小
        if (resultJson.length() < sConfig.single_seer_upload_limit) {
            if (sConfig.enable_upload_long_str) {
                tags.put("hook_m", GsonUtil.toJson(result.hookMethods));
                tags.put("apk_v", GsonUtil.toJson(result.apkVirus));
            }
            ServiceHub.getService(ISeerService.class).monitor(Constant.MODULE_HOOK, Constant.ENV_POINT, tags, metrics);
            return;
        }
        ServiceHub.getService(ISeerService.class).monitor(Constant.MODULE_HOOK, Constant.ENV_POINT, tags, metrics);
        if (sConfig.enable_upload_long_str) {
            splitSeer(uuid, result.hookMethods, "hook_m");
            splitSeer(uuid, result.apkVirus, "apk_v");
        }
    }

    /**
     * Sends the list in chunks of split_seer_count items, each a separate report carrying the
     * trace id and an empty metrics map. For example, 12 items with a count of 5 give chunks of 5,
     * 5 and 2, and the last chunk is sent after the loop. A count of zero or less sends every item
     * on its own.
     */
    private static void splitSeer(String uuid, List<String> list, String key) {
        List<String> tempList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            tempList.add(list.get(i));
            if (tempList.size() >= sConfig.split_seer_count) {
                Map<String, String> tags = new HashMap<>();
                tags.put("trace_id", uuid);
                tags.put(key, GsonUtil.toJson(tempList));
                ServiceHub.getService(ISeerService.class).monitor(Constant.MODULE_HOOK, Constant.ENV_POINT, tags, new HashMap<>());
                // Clearing happens only after toJson has turned the chunk into a string, so the
                // report already sent is unaffected.
                tempList.clear();
            }
        }
        if (!tempList.isEmpty()) {
            Map<String, String> tags = new HashMap<>();
            tags.put("trace_id", uuid);
            tags.put(key, GsonUtil.toJson(tempList));
            ServiceHub.getService(ISeerService.class).monitor(Constant.MODULE_HOOK, Constant.ENV_POINT, tags, new HashMap<>());
        }
    }

    /**
     * A null config falls back to DEFAULT, which turns invade off because its enable is false.
     */
    public static void updateConfig(SecurityApiConfig config) {
        sConfig = config;
        if (sConfig == null) {
            sConfig = SecurityApiConfig.DEFAULT;
        }
        handlerConfigDetail(sConfig);
    }

    public static void invade(@NonNull SecurityApiRequest request) {
        //enable = false 不劫持
        if (!isEnable()) {
            return;
        }
        //是否检查hook环境
        if (request.isHookApi()) {
            // Only hook-flagged requests can start the detection; other requests rely on one
            // already started.
            initCheckHook();
        }
        //是否获取堆栈信息
        if (!sConfig.checkHookStack) {
            return;
        }
        Throwable throwable = new Throwable();
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        if (stackTraceElements == null || stackTraceElements.length <= 1) {
            return;
        }
        // Element 0 is this method. start skips it, and for hook requests one more frame, so the
        // scan finds an invade frame only further up the stack. That means this call is nested
        // inside another invade, and it returns without reporting.
        int start = 1;
        if (request.isHookApi()) {
            start++;
        }
        for (int i = start; i < stackTraceElements.length; i++) {
            StackTraceElement element = stackTraceElements[i];
            if (element != null && element.getClassName().contains(SecurityApiManager.class.getSimpleName())
                    && element.getMethodName().contains("invade")) {
                return;
            }
        }
        request.setStackTraceElement(stackTraceElements);
        //未指定调用方时，按包装层数从堆栈中取调用方
        if (TextUtils.isEmpty(request.getInvokeClassName())) {
            // With no wrap layers, targetIndex is 1, the direct caller of invade(request); each
            // layer moves it up one frame, e.g. a count of 2 picks element 3. If the stack is too
            // short, the invoke names stay empty.
            int targetIndex = 1 + request.getWrapLayerCount();
            if (stackTraceElements.length > targetIndex) {
                request.setInvokeClassName(stackTraceElements[targetIndex].getClassName());
                request.setInvokeMethodName(stackTraceElements[targetIndex].getMethodName());
            }
        }
        request.setStackThrowable(throwable);
        //如果hook，优先级最高，可以不用判断
        if (!request.isHookApi()) {
            //不在配置列表内的Api调用，忽略不处理
            if (!sConfigManager.isApiAnalysis(request.getClassName(), request.getMethodName())) {
                Logger.d(Constant.MODULE, "not match:" + request.toString());
                return;
            }
        }
        // Interceptors run off the calling thread in list order and share one fresh Response, so
        // each can read what earlier ones wrote to it.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                Response response = new Response();
                for (ISecurityApiInterceptor interceptor : mInterceptors) {
                    interceptor.intercept(request, response);
                }
            }
        });

    }
}
