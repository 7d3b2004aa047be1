/*
 * Builds the JS bridge script injected into web pages. loadJsBridge reads the h5_bridge.js asset
 * and replaces its placeholders with startup params, the render id and the page's bridge token. It
 * then adds plugin lists through replacePluginInfo and, when the config enables it, prepends a
 * keyboard script.
 */
package com.mpaas.mriver.engine;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.Map;

public class WebRenderUtils {
    /**
     * Returns an empty string unless custom_keyboard is enabled. When enabled, capture-phase click
     * listeners on inputs and focus listeners send the active element's data-keyboard and
     * data-randomnumber attributes to setKeyboardType. Capture is needed because focus events do
     * not bubble.
     */
    private static String buildKeyboardScript() {
        if (!isCustomKeyboardEnabled()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("document.addEventListener('click', function(event){if(event.target&&event.target.tagName.toLowerCase()=='input'){");
        sb.append("AlipayJSBridge.call(\"setKeyboardType\", {\n").append("  type: document.activeElement && document.activeElement.getAttribute && document.activeElement.getAttribute(\"data-keyboard\")  ").append(",randomnumber: document.activeElement && document.activeElement.getAttribute && document.activeElement.getAttribute(\"data-randomnumber\")").append("})");
        sb.append(";}}, true);");
        sb.append("document.addEventListener('focus', function(event){");
        sb.append("AlipayJSBridge.call(\"setKeyboardType\", {\n").append("  type: document.activeElement && document.activeElement.getAttribute && document.activeElement.getAttribute(\"data-keyboard\")  ").append(",randomnumber: document.activeElement && document.activeElement.getAttribute && document.activeElement.getAttribute(\"data-randomnumber\")").append("})");
        sb.append(";}, true);");
        return sb.toString();
    }

    private static boolean isCustomKeyboardEnabled() {
        // The config must equal "YES" exactly, in upper case.
        return TextUtils.equals(RVProxy.get(RVConfigService.class).getConfig("custom_keyboard", ""), "YES");
    }

    public static String getBridgeToken(Page page) {
        // Example: node id 5 gives "bridge_token_5".
        return "bridge_token_" + page.getNodeId();
    }

    public static String loadJsBridge(Map<String, String> startupParams, Page page, String renderCode) {
        // An empty or missing asset is returned unchanged, with no substitutions made.
        String data = IOUtils.readAsset(RVProxy.get(RVEnvironmentService.class).getResources(null), "h5_bridge.js");
        if (TextUtils.isEmpty(data)) {
            RVLogger.d("WebRenderUtils", "no bridge data defined!");
            return data;
        }
        StringBuilder sb = new StringBuilder();
        // Each entry becomes ";AlipayJSBridge.key=value;" with the value inserted raw, so callers
        // must pass valid JS expressions.
        for (String key : startupParams.keySet()) {
            String value = startupParams.get(key);
            sb.append(";").append("AlipayJSBridge.").append(key).append("=").append(value).append(";");
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            data = data.replace("AlipayJSBridge.startupParams='{startupParams}'", sb.toString());
        } else {
            RVLogger.d("WebRenderUtils", "no params data defined!");
        }
        // The quoted placeholder '{APVIEWID}' is replaced including its quotes, so renderCode
        // lands unquoted; a null page leaves an empty bridge token.
        String webViewData = data.replace("console.log(\"begin load AlipayJSBridge\");", "console.log(\"begin load AlipayJSBridge from core raw\");").replace("'{APVIEWID}'", renderCode).replace("{bridge_token}", page != null ? getBridgeToken(page) : "");
        String webViewData2 = replacePluginInfo(page, webViewData);
        String keyboardScript = buildKeyboardScript();
        // The keyboard script goes before the bridge so its listeners are registered first.
        if (!TextUtils.isEmpty(keyboardScript)) {
            webViewData2 = keyboardScript + webViewData2;
        }
        return webViewData2;
    }

    public static String replacePluginInfo(Page page, String orginScript) {
        StringBuilder plugins = new StringBuilder();
        StringBuilder pluginInfoBuilder = new StringBuilder();
        // With no plugins, both lists stay empty and the script receives [] and {}.
        AppModel appModel = page != null ? page.getApp().getData(AppModel.class) : null;
        if (appModel != null && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getPlugins() != null) {
            for (PluginModel pluginModel : appModel.getAppInfoModel().getPlugins()) {
                if (plugins.length() > 0) {
                    plugins.append(",");
                }
                // Example: plugin "p1" version "1.0" yields "'__plugins__/p1/index.js'" and
                // "'p1':{'version':'1.0','componentContext':[]}".
                plugins.append("'__plugins__/").append(pluginModel.getAppId()).append("/index.js'");
                if (pluginInfoBuilder.length() > 0) {
                    pluginInfoBuilder.append(",");
                }
                StringBuilder componentContext = new StringBuilder();
                componentContext.append("[").append("]");
                pluginInfoBuilder = pluginInfoBuilder.append("'").append(pluginModel.getAppId()).append("'").append(":").append("{").append("'version':'").append(pluginModel.getVersion()).append("'").append(",").append("'componentContext':");
                pluginInfoBuilder.append(componentContext);
                pluginInfoBuilder.append("}");
            }
        }
        // Both replacements hit each "window.APVIEWID", so the result is
        // ";window.__appxPlugins=[...];;window.__appxPluginsExtra={...};window.APVIEWID" with both
        // globals set before APVIEWID.
        String orginScript2 = orginScript.replace("window.APVIEWID", ";window.__appxPlugins=[" + plugins + "];window.APVIEWID");
        return orginScript2.replace("window.APVIEWID", ";window.__appxPluginsExtra={" + pluginInfoBuilder + "};window.APVIEWID");
    }
}
