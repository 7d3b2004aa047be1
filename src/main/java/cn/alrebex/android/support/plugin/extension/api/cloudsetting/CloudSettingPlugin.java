/*
 * Exposes the IM cloud-setting store as two hub methods: getString reads a value by module and
 * key, and update writes one and then runs any follow-up action registered for that module and
 * key. Both read a non-empty String map from the request and call CloudSettingService through
 * IMEngine. Both then answer asynchronously through the ServiceCallback with a small map. Service
 * failures are also delivered via onSuccess, with the outcome carried inside the map. init fills
 * the follow-up table, so it must run before update for any follow-up to fire.
 */
package cn.alrebex.android.support.plugin.extension.api.cloudsetting;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.alrebex.android.support.plugin.extension.api.Constants;
import cn.alrebex.android.support.plugin.extension.utils.ServiceTraceUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtilsV2;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 云设置
 */
@Route(group = Constants.GROUP, path = Constants.CLOUD_SETTING)
public class CloudSettingPlugin implements IService {
    /**
     * Per-user preference key; the switch follow-up writes the current time in milliseconds under
     * it.
     */
    private static final String SP_USER_PRW_MS = "presl_reco_ms";
    private static final String TAG = "CloudSettingPlugin";

    /**
     * Response key for update: "1" on success, "0" on failure.
     */
    private static final String UPDATE_RESULT = "result";
    /**
     * Serves both as the request key carrying the new value for update and as the response key
     * holding the value returned by getString.
     */
    private static final String SETTING_VALUE = "settingValue";
    private static final String ACTION_PERSONAL_RECO_SWITCH = "action_personal_reco_switch";

    /**
     * Follow-up actions keyed as module + "_" + key, filled in init and looked up after a
     * successful update; a plain HashMap written only in init.
     */
    private final Map<String, Runnable> mCSUpdateAction = new HashMap<>();
    private Context mContext;

    @Method(name = Constants.GET_CLOUDSETTING_STRING)
    public void getString(Request request, ServiceCallback callback) {
        Object param = request.getParams();
        // When params is not a Map or is empty, no service call is made and the callback never
        // fires, so the caller gets no reply at all.
        if (param instanceof Map && !CollectionUtil.isEmpty((Map<?, ?>) param)) {
            // Values are read as Strings; a non-String entry throws ClassCastException when it is
            // assigned to key or module below.
            Map<String, String> params = (Map<String, String>) param;
            final String key = params.get(Constants.KEY);
            final String module = params.get(Constants.Params.MODULE);
            IMEngine.getIMService(CloudSettingService.class).getString(module, key, new Callback<String>() {
                @Override
                public void onSuccess(String value) {
                    msgCallback(callback, SETTING_VALUE, value);
                    ServiceTraceUtils.trace(TAG, "handle personal reco tip status: " + value);
                }

                @Override
                public void onException(String code, String reason) {
                    // Failure is reported as success with an empty settingValue, so from the
                    // response alone the caller cannot tell an error from a stored empty string.
                    msgCallback(callback, SETTING_VALUE, "");
                    ServiceTraceUtils.trace(TAG, "handle personal reco tip status exception: " + code + "|" + reason);
                }

                @Override
                public void onProgress(String value, int i) {
                }
            });
        }
    }

    /**
     * Wraps one key/value pair in a Response and delivers it as success; shared by the getString
     * paths and the update success path.
     */
    private void msgCallback(ServiceCallback callback, String key, String value) {
        Map<String, String> map = new HashMap<>(1);
        map.put(key, value);
        Response response = Response.newInstance(map);
        callback.onSuccess(response);
    }

    /**
     * Registers follow-ups by joined name; e.g. module "user_settings" with key
     * "personal_reco_switch" builds "user_settings_personal_reco_switch" and matches this entry.
     * The Runnable field is declared further down but instance initializers run before init, so it
     * is already non-null here.
     */
    @Override
    public void init(Context context) {
        mContext = context;

        // 更新 本地云设置 UI和业务口径的处理方法 维护map
        mCSUpdateAction.put("user_settings_personal_reco_switch", updateSuccessByPersonalRecoSwitch);

    }


    /**
     * 设置更新成功后 更新 总开关tip 个性化栏目部分相关云设置
     */
    private final Runnable updateSuccessByPersonalRecoSwitch = new Runnable() {
        // Stamps the current time under SP_USER_PRW_MS first, then broadcasts
        // ACTION_PERSONAL_RECO_SWITCH in-process through LocalBroadcastManager, so receivers run
        // after the new stamp is stored.
        @Override
        public void run() {
            PreferenceUtilsV2.setUserLong(SP_USER_PRW_MS, System.currentTimeMillis());
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent(ACTION_PERSONAL_RECO_SWITCH));
        }
    };

    /**
     * 更新 结果 回调 根据 模块+ key 执行update 回调
     */
    private void updateSuccessByCloudSettingModuleKey(String module, String key) {
        // String concatenation turns a null module into "null", so a request with no module builds
        // "null_<key>" and matches no registered action.
        Runnable runnable = mCSUpdateAction.get(module + "_" + key);
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * 本地云设置 属性值 修改api
     *
     * @param request  参数对象含 'key' 'module' 'settingValue'
     * @param callback 结果回调，result 为 "1" 表示成功，"0" 表示失败
     */
    @Method(name = Constants.UPDATE_CLOUDSETTING)
    public void update(Request request, ServiceCallback callback) {
        Object param = request.getParams();
        if (param instanceof Map && !CollectionUtil.isEmpty((Map<?, ?>) param)) {
            Map<String, String> params = (Map<String, String>) param;
            final String key = params.get(Constants.KEY);
            final String module = params.get(Constants.Params.MODULE);
            final String value = params.get(SETTING_VALUE);

            // Every update is written with EffectScopeType.ALL as its scope.
            IMEngine.getIMService(CloudSettingService.class).updateString(module, key, value, CloudSetting.EffectScopeType.ALL, new Callback<CloudSetting>() {
                @Override
                public void onSuccess(CloudSetting cloudSetting) {
                    // The caller is answered before the follow-up runs, so an exception thrown by
                    // a follow-up cannot hold back the reply.
                    msgCallback(callback, UPDATE_RESULT, "1");
                    ServiceTraceUtils.trace(TAG, "update personal status: " + value);
                    updateSuccessByCloudSettingModuleKey(module, key);// 回调 各业务自己的 修改云设置后的附加操作
                }

                @Override
                public void onProgress(CloudSetting cloudSetting, int i) {
                }

                ;

                @Override
                public void onException(String s, String s2) {
                    // Failure reply carries result "0" plus the service's reason under errorMsg;
                    // the code s goes only into the trace.
                    Map<String, String> map = new HashMap<>();
                    map.put(UPDATE_RESULT, "0"); //0表示操作失败
                    map.put("errorMsg", s2);
                    callback.onSuccess(Response.newInstance(map));
                    ServiceTraceUtils.trace(TAG, "update personal status exception: code=" + s + ",reason=" + s2);
                }
            });

        }
    }
}
