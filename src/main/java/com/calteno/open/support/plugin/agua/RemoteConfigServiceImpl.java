/*
 * Exposes remote configuration to the service hub through `@Method` entry points that wrap the
 * `AguaEntry` singleton. Each entry point answers through its ServiceCallback. Status replies look
 * like {"result":"success"} or {"result":"failed"}. Value replies come from parseAguaInfo, either
 * empty or {nameSpace, result}. registerListener and unregisterListener share the static
 * `sDataCallbacks` map, so a namespace can only be unregistered after it was registered here.
 * Registered listeners push later updates to all plugins with `PluginHelper.broadcast`.
 */
package com.calteno.open.support.plugin.agua;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.DisposableDataCallback;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.agua.model.bean.AguaFormat;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;
import com.calteno.open.support.plugin.base.PluginHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @brief 动态化
 */
@Route(group = "plugin", path = "/internal/remoteConfig")
public class RemoteConfigServiceImpl implements IService {

    /**
     * Key shared by status replies (holding "success"/"failed") and value replies (holding the
     * parsed data map).
     */
    private static final String RESULT = "result";
    private static final String NAME_SPACE = "nameSpace";

    /**
     * One listener per namespace, added by registerListener and removed by unregisterListener. The
     * same instance must be handed back to the library to unregister it.
     */
    private static Map<String, IDataCallback<AguaInfo>> sDataCallbacks = new HashMap<>();

    /**
     * Key under which URI_FILE and URI_ZIP data is placed instead of being parsed as JSON.
     */
    private static final String FILE_PATH = "file_path";

    @Override
    public void init(Context context) {

    }

    /**
     * 强制更新
     */
    @Method(name = "forceUpdate")
    public static void forceUpdate(Map<String, Object> map, ServiceCallback callback) {
        AguaEntry.getInstance().checkUpdate(true, 0);
        // The reply is always success; checkUpdate returns nothing that is checked here.
        serviceCallback(callback, true);
    }

    /**
     * 获得当前的版本号
     */
    @Method(name = "getStatus")
    public static void getStatus(Map<String, Object> map, ServiceCallback callback) {
        Map<String, Object> map1 = new HashMap<>();
        try {
            // A null or non-numeric version string throws here. The exception goes to
            // `AssertUtil.fail`, and if that returns, the reply is an empty map with no "version"
            // key.
            long version = Long.parseLong(AguaEntry.getInstance().getCurrentValidVersion());
            map1.put("version", version);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }

        callback.onSuccess(Response.newInstance(map1));
    }

    /**
     * map.nameSpace
     */
    @Method(name = "getValue")
    public static void getValue(Map<String, Object> map, ServiceCallback callback) {
        AssertUtil.mustNotNull(map);

        String nameSpace = (String) map.get(NAME_SPACE);
        String value = AguaEntry.getInstance().getValue(nameSpace);
        // The current value is read before the namespace is checked. When either is empty, the
        // reply is parseAguaInfo(null), an empty map with no "result" key.
        if (TextUtils.isEmpty(nameSpace) || TextUtils.isEmpty(value)) {
            RemoteConfigServiceImpl.postValue(null, callback);
            return;
        }

        // No reply is sent until getInfo hands an AguaInfo to this callback.
        AguaEntry.getInstance().getInfo(nameSpace, new DisposableDataCallback<AguaInfo>() {

            @Override
            public void onDataReceived(AguaInfo info) {
                RemoteConfigServiceImpl.postValue(info, callback);
            }
        });
    }

    /**
     * Builds the value reply and returns an empty map for null or invalid info. Example: NORMAL
     * data {"a":1} for namespace "n" gives {nameSpace:"n", result:{a:…}}. URI_FILE data "/d/f"
     * gives {nameSpace:"n", result:{file_path:"/d/f"}}.
     */
    private static Map<String, Object> parseAguaInfo(@Nullable AguaInfo info) {
        Map<String, Object> map = new HashMap<>(3);
        if (info == null || !info.isValid()) {
            return map;
        }

        // If the format is unsupported and `AssertUtil.fail` returns, the reply still carries the
        // namespace, with this empty map as the result.
        Map<String, Object> data = Collections.emptyMap();
        if (info.getFormat() == AguaFormat.NORMAL) {
            data = GsonUtil.parse(info.getData(), new TypeToken<Map<String, Object>>() {
            }.getType());

        } else if (info.getFormat() == AguaFormat.URI_FILE || info.getFormat() == AguaFormat.URI_ZIP) {
            data = new HashMap<>();
            data.put(FILE_PATH, info.getData());

        } else {
            AssertUtil.fail("unsupported AguaFormat");

        }

        map.put(NAME_SPACE, info.getNamespace());
        map.put(RESULT, data);

        return map;
    }

    /**
     * A null callback is tolerated, and the parsed map is then dropped.
     */
    private static void postValue(AguaInfo info, ServiceCallback callback) {
        Map<String, Object> map = parseAguaInfo(info);
        if (callback != null) {
            callback.onSuccess(Response.newInstance(map));
        }
    }

    /**
     * map.nameSpace
     */
    @Method(name = "registerListener")
    public static void registerListener(Map<String, Object> map, ServiceCallback callback) {
        AssertUtil.mustNotNull(map);

        String nameSpace = (String) map.get(NAME_SPACE);
        // A missing or empty namespace is reported as failed and nothing is registered.
        if (TextUtils.isEmpty(nameSpace)) {
            serviceCallback(callback, false);
            return;
        }

        // Success is sent before the duplicate check, so registering the same namespace twice also
        // reports success.
        serviceCallback(callback, true);


        // Updates whose info is null or invalid parse to an empty map and are not broadcast.
        IDataCallback<AguaInfo> iDataCallback = new IDataCallback<AguaInfo>() {

            @Override
            public void onDataReceived(AguaInfo info) {
                Map<String, Object> resultMap = parseAguaInfo(info);
                if (!resultMap.isEmpty()) {
                    PluginHelper.broadcast("onDataReceived", resultMap);
                }
            }
        };

        // 需要去重
        if (sDataCallbacks.containsKey(nameSpace)) {
            // The first listener for a namespace stays registered, and the one just built is
            // dropped.
            return;
        }


        // The entry is stored first so that unregisterListener can find this exact instance.
        sDataCallbacks.put(nameSpace, iDataCallback);
        AguaEntry.getInstance().registerListener(iDataCallback, nameSpace);
    }


    /**
     * Status reply builder, for example status false gives {"result":"failed"}.
     */
    private static void serviceCallback(ServiceCallback serviceCallback, boolean status) {
        Map result = new HashMap();
        result.put(RESULT, status ? "success" : "failed");
        if (serviceCallback != null) {
            serviceCallback.onSuccess(Response.newInstance(result));
        }
    }


    /**
     * map.nameSpace
     */
    @Method(name = "unregisterListener")
    public static void unregisterListener(Map<String, Object> map, ServiceCallback callback) {
        AssertUtil.mustNotNull(map);

        String nameSpace = (String) map.get(NAME_SPACE);
        if (TextUtils.isEmpty(nameSpace)) {
            serviceCallback(callback, false);
            return;
        }

        IDataCallback<AguaInfo> dataCallback = sDataCallbacks.get(nameSpace);
        // Namespaces not registered through registerListener cannot be removed and report failed.
        if (dataCallback == null) {
            serviceCallback(callback, false);
            return;
        }

        AguaEntry.getInstance().unregisterListener(dataCallback, nameSpace);
        // The entry is removed only after the library unregisters the listener, so a later
        // registerListener for this namespace registers afresh.
        sDataCallbacks.remove(nameSpace);
        serviceCallback(callback, true);
    }


}
