package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;

/**
 * Opens the page whose "url" the arguments hold, through the web runtime's router
 * (LightAppRuntimeReverseInterface.navToCommonWebView).
 */
public final class PageRouter {

    private PageRouter() {
    }

    public static void open(Context context, Bundle args) {
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(context, args);
    }
}
