package unnamed;

import android.content.Context;

import com.taobao.windmill.rt.runtime.WMLPageObject;

/**
 * A page engine of one running mini app (for Weex pages).
 */
public interface AppInstance {
    void createPage(Context context, String appId, String pageId, WMLPageObject page, LoadCallbacks.Listener listener);

    void sendEvent(String event);

    void destroy();
}
