package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Makes the page engines of one app type.
 */
public interface AppInstanceFactory {
    AppInstance newEngine(Context context);

    AppInstance newEngine(Context context, WeakReference<PerfLog> weakPerfRef);

    BridgeInvoker getBridgeInvoker();
}
