package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.lightapp.nebula.MiniAppStackManager;
import com.mpaas.mriver.api.engine.MriverEngine;

/**
 * Hands a page event (such as "onDDShare" from the mini-app info page) to the active page of the
 * mini-app on top of the app's mini-app stack, the way the mini-app plug-ins send events to pages.
 */
public final class EventBridge {

    private static final EventBridge INSTANCE = new EventBridge();

    private EventBridge() {
    }

    public static EventBridge getInstance() {
        return INSTANCE;
    }

    /** Nothing happens when no mini-app is open or it has no active page. */
    public void dispatch(String event, JSONObject data) {
        String appId = MiniAppStackManager.getInstance().getCurrentTopMiniApp().id;
        AppManager appManager = RVProxy.get(AppManager.class);
        App app = appId == null || appManager == null ? null : appManager.findAppByAppId(appId);
        if (app == null || app.getActivePage() == null) {
            return;
        }
        MriverEngine.sendToRender(app.getActivePage(), event, data, null);
    }
}
