package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;

/**
 * Opens a web address (the "url" of the bundle) in the app's common web page.
 */
public final class RouterUtils {

    private RouterUtils() {
    }

    public static void open(Context context, Bundle bundle) {
        LightAppRuntimeReverseInterface impl = LightAppRuntimeReverseInterface.getInterfaceImpl();
        if (impl != null && context != null && bundle != null) {
            impl.navToCommonWebView(context, bundle);
        }
    }
}
