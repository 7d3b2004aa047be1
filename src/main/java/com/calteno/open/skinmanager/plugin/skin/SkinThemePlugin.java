/*
 * Exposes two service methods routed under the skin group. getColors answers a list of color ids
 * with the colors registered in SkinColorsFilter. skinAddress reports the supply resource config
 * directory and its parsed contents for the current skin. skinAddress resolves the paths on the
 * calling thread, then checks and parses the config on a ThreadManager worker through
 * getSupplyResourceConfig, so its callback fires later from that worker. When data is missing,
 * both methods answer through onSuccess with a null or empty payload instead of a failure.
 */
package com.calteno.open.skinmanager.plugin.skin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.util.FileUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.skinmanager.model.SkinInfo;
import com.calteno.open.skinmanager.supply.SupplyResourceRepository;
import com.calteno.open.skinmanager.utils.AppThemeLoaderHelper;
import com.calteno.open.skinmanager.utils.SkinLoggerTracer;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 换肤插件：提供已注册过滤颜色的获取，以及补给资源地址和配置的查询
 */
@Route(group = "skin", path = "/app/skin_method")
public class SkinThemePlugin implements IService {

    private static final String RESPONSE_DATA = "data";
    private static final String KEY_COLORS_ID = "colorIds";
    private static final String SKIN_RESOURCE_THEME_ASSET = "theme_asset";
    private static final String SKIN_RESOURCE_PACKAGE_PATH = "address";

    @Override
    public void init(Context context) {

    }

    @Method(name = "getColors")
    public static void getColors(Map params, ServiceCallback callback) {
        // A missing key or a value that is not a List gives a null payload; the cast below is
        // unchecked, so the elements are taken to be strings.
        if (!(params.get(KEY_COLORS_ID) instanceof List)) {
            callback.onSuccess(Response.newInstance(null));
            return;
        }
        List<String> colors = (List<String>)params.get(KEY_COLORS_ID);
        if (colors.size() > 0) {
            // Capacity size+1 with load factor 1.0 holds every id without a rehash: 3 ids ask for
            // capacity 4, which rounds to a table of 4 with threshold 4.
            Map<String, String> resultColors = new HashMap<>(colors.size() + 1, 1.0f);
            for (String colorId : colors) {
                String color = SkinColorsFilter.instance().getFilterColor(colorId);
                // Ids with no registered color come back as an empty string and are left out, so
                // the result can be smaller than the request, or even empty.
                if (!TextUtils.isEmpty(color)) {
                    resultColors.put(colorId, color);
                }
            }
            Map<String, Object> resultMap = new HashMap<>(2);
            // The payload shape is {data: {colorId: color}}.
            resultMap.put(RESPONSE_DATA, resultColors);
            callback.onSuccess(Response.newInstance(resultMap));
        } else {
            callback.onSuccess(Response.newInstance(null));
        }
    }

    @Method(name = "skinAddress")
    public void skinAddress(Map<String, String> params, ServiceCallback callback) {
        // With no current skin, the callback gets an empty map on the calling thread.
        SkinInfo skinInfo = SkinThemeManager.instance().getCurrentSkinInfo();
        Map<String, Object> result = new HashMap<>();
        SkinLoggerTracer.traceLog("supply address skin info");
        if (skinInfo == null) {
            callback.onSuccess(Response.newInstance(result));
            return;
        }
        // The skin id is used as a key in the config store to get a resource path, which
        // SupplyResourceRepository turns into an item path and then into a config directory tied
        // to the skin's sourceUri.
        String resourcePath = AguaEntry.getInstance().getValue(skinInfo.id);
        String resourceItem = SupplyResourceRepository.getSupplyResourcePath(resourcePath);
        String resourceConfig = SupplyResourceRepository.getSupplyResourceConfigPath(resourceItem, skinInfo.sourceUri);
        // The file checks and the JSON read run off the calling thread; result is filled there
        // before the callback is invoked.
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                if (SupplyResourceRepository.checkFileExist(resourceConfig)) {
                    SkinLoggerTracer.traceLog("supply config path is not empty");
                    Map<String, Map<String, String>> resourceConfigMap = getSupplyResourceConfig(resourceConfig);
                    // Both keys are added only when the config parsed to a non-empty map;
                    // otherwise the caller still gets the empty map.
                    if (resourceConfigMap != null && resourceConfigMap.size() > 0) {
                        SkinLoggerTracer.traceLog("supply resource config is not empty");
                        result.put(SKIN_RESOURCE_PACKAGE_PATH, resourceConfig);
                        result.put(SKIN_RESOURCE_THEME_ASSET, resourceConfigMap);
                    }
                } else {
                    SkinLoggerTracer.traceLog("supply config path is empty");
                }
                callback.onSuccess(Response.newInstance(result));
            }
        });

    }

    /**
     * Reads the JSON file named by AppThemeLoaderHelper inside configPath as a map from group to
     * string key/value pairs. A missing directory or file gives an empty map; otherwise whatever
     * GsonUtil.parse returns is passed back, which is why skinAddress checks for null.
     */
    @WorkerThread
    public Map<String, Map<String, String>> getSupplyResourceConfig(String configPath) {
        Map<String, Map<String, String>> result = new HashMap<>();
        if (!SupplyResourceRepository.checkFileExist(configPath)) {
            return result;
        }
        String configFilePath =
                        configPath + File.separator + AppThemeLoaderHelper.instance().getSkinConfigFileName();
        if (!SupplyResourceRepository.checkFileExist(configFilePath)) {
            return result;
        }
        String content = FileUtils.safeReadString(configFilePath);

        // A null read leaves the empty default map in place.
        if (content != null) {
            result = (Map<String, Map<String, String>>) GsonUtil.parse(content,
                            new TypeToken<Map<String, Map<String, String>>>() {}.getType());
        }

        return result;
    }

}
