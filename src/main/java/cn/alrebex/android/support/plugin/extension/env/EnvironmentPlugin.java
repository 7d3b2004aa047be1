/*
 * Answers three routed queries about the running build: its build id and version, whether it is a
 * release or inner deployment, and which server environment it targets. Each query fills a small
 * map and hands it to the callback through Response.newInstance. The build and deploy queries
 * still report success when their lookup throws. The environment code is translated by
 * adaptEnvType because the native and Flutter numbering schemes differ. init only stores the
 * context.
 */
package cn.alrebex.android.support.plugin.extension.env;

import android.content.Context;

import cn.alrebex.android.BuildConfig;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;
import com.calteno.open.foundation.utils.system.VersionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;
import com.calteno.open.service.hub.utils.Assert;

import java.util.HashMap;
import java.util.Map;

@Route(group = "pluginExtension", path = "/internal/environment")
public class EnvironmentPlugin implements IService {
    /**
     * Checked first in every method here; when AndroidInstantRuntime.support accepts it for a key,
     * ipc$dispatch handles the call, and in adaptEnvType it also supplies the returned value.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = "EnvironmentPlugin";

    private static final String KEY_TYPE = "type";

    /** android:0代表环境是日常，1代表预发，2代表线上 */
    private static final int DEV_NATIVE_ONLINE = 2;
    private static final int DEV_NATIVE_DAILY = 0;
    private static final int DEV_NATIVE_PREPUB = 1;

    /** flutter:  0代表环境是线上，1代表日常，2代表预发 */
    private static final int DEV_FLUTTER_DAILY = 1;
    /**
     * The two schemes give different codes for the same environment, so a native value must go
     * through adaptEnvType; for instance native 0 (daily) is sent as 1.
     */
    private static final int DEV_FLUTTER_PREPUB = 2;
    private static final int DEV_FLUTTER_ONLINE = 0;



    private Context mContext;

    @Method(name = "getBuildConfig")
    public static void getBuildConfig(Map map, ServiceCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3356")) {
            ipChange.ipc$dispatch("3356", new Object[]{map, callback});
            return;
        }
        String buildId = null;
        try {
            // BUILD_ID is read by reflection; if that throws, the failure goes to AssertUtil.fail
            // and buildId stays null, which then reaches getNotNullString before being stored.
            buildId = (String) ReflectionHelper.getStaticFieldValue(BuildConfig.class,
                "BUILD_ID");
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        Map<String, Object> result = new HashMap<>(5);
        result.put("build_id", StringUtil.getNotNullString(buildId));
        // Concatenating with an empty string stores the version code as a String, e.g. 123 becomes
        // "123".
        result.put("version_code", VersionUtil.getCurrentVersion() + "");
        result.put("version_name", VersionUtil.getCurrentVersionName());
        callback.onSuccess(Response.newInstance(result));
    }

    @Method(name = "getAppDeployType")
    public void getAppDeployType(Map map, ServiceCallback callback){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3215")) {
            ipChange.ipc$dispatch("3215", new Object[]{this, map, callback});
            return;
        }
        Map<String, Object> result = new HashMap<>(1);
        try {
            // Only Doraemon.MODE_RELEASE maps to TYPE_RELEASE (0); every other running mode is
            // reported as TYPE_INNER (1).
            result.put(KEY_TYPE, Doraemon.getRunningMode() == Doraemon.MODE_RELEASE ? DeployType.TYPE_RELEASE : DeployType.TYPE_INNER);
        } catch (Exception e) {
            // 获取失败返回线上版本
            result.put(KEY_TYPE, DeployType.TYPE_RELEASE);
            // The fallback is stored before Assert.fail is called, so the map already holds
            // TYPE_RELEASE when the failure is reported.
            Assert.fail(e);
        }
        callback.onSuccess(Response.newInstance(result));
    }


    @Method(name = "getEnvironmentType")
    public void getEnvironmentType(Map map, ServiceCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3415")) {
            ipChange.ipc$dispatch("3415", new Object[]{this, map, callback});
            return;
        }
        int environmentType = EnvironmentUtil.getCurrentEnv();
        int adapterEnvironmentType = adaptEnvType(environmentType);
        Logger.d(TAG, "getEnvironmentType nativeEnvType:"
            + environmentType + " | flutterEnvType:" + adapterEnvironmentType);
        Map<String, Object> result = new HashMap<>(1);
        result.put(KEY_TYPE, adapterEnvironmentType);
        callback.onSuccess(Response.newInstance(result));
    }

    @Override
    public void init(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3491")) {
            ipChange.ipc$dispatch("3491", new Object[]{this, context});
            return;
        }
        this.mContext = context;
    }

    /**
     * 部署类型
     */
    public @interface DeployType {

        /** inner版本 */
        int TYPE_INNER = 1;

        /** 线上版本 */
        int TYPE_RELEASE = 0;
    }

    /**
     * 转换native的环境类型到flutter的环境类型
     *
     * @param environmentType native的环境类型
     */
    private int adaptEnvType(int environmentType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3152")) {
            return (Integer) ipChange.ipc$dispatch("3152", new Object[]{this, environmentType});
        }
        // Maps native 2 to 0, 1 to 2 and 0 to 1; e.g. a prepub build reporting 1 is returned as
        // Flutter 2. Any other code falls back to Flutter online (0).
        switch (environmentType) {
            case DEV_NATIVE_ONLINE:
                return DEV_FLUTTER_ONLINE;
            case DEV_NATIVE_PREPUB:
                return DEV_FLUTTER_PREPUB;
            case DEV_NATIVE_DAILY:
                return DEV_FLUTTER_DAILY;
            default:
                return DEV_FLUTTER_ONLINE;
        }
    }
}
