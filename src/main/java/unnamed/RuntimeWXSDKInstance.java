package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.alibaba.lightapp.runtime.INuvaContext;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * The Weex instance of a light app page: it knows its screen, the render options, the page's Nuva
 * context, who runs its plugin calls and who handles its keys.
 */
public class RuntimeWXSDKInstance extends WXSDKInstance {

    /** Runs the plugin calls of the page. */
    public interface PluginHost {
        void execute(String url, String service, String action, String args, String callbackId,
                     boolean async, int source);
    }

    /** Handles back and key presses for the page. */
    public interface KeyEventHandler {
        boolean handleBackPressed();

        boolean handleKeyDown(int keyCode, KeyEvent event);
    }

    public PluginHost pluginHost;
    public Map<String, Object> options = new HashMap<>();
    public INuvaContext nuvaContext;
    public KeyEventHandler keyEventHandler;

    public RuntimeWXSDKInstance(Context context) {
        super(context);
    }

    public Activity getActivity() {
        Context context = getContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public void renderByUrl(String pageName, String url, Map<String, Object> renderOptions, String jsonInitData,
                            int width, int height, com.taobao.weex.common.WXRenderStrategy flag) {
        if (renderOptions != null) {
            options = renderOptions;
        }
        super.renderByUrl(pageName, url, renderOptions, jsonInitData, width, height, flag);
    }
}
