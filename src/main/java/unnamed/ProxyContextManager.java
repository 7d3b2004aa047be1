package unnamed;

import android.app.Activity;

import java.util.List;
import java.util.Map;

/**
 * The proxy screens stacked for each open mini app, as kept by {@link ProxyManager}.
 */
public final class ProxyContextManager {

    private static final ProxyContextManager INSTANCE = new ProxyContextManager();

    /** The proxy screens of each app code, oldest first (the same map ProxyManager keeps). */
    public final Map<String, List<Activity>> appActivities = ProxyManager.getInstance().activityStacks;

    private ProxyContextManager() {
    }

    public static ProxyContextManager getInstance() {
        return INSTANCE;
    }
}
