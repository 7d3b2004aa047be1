package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Common start of the app's services: records each service once as started, for the services that
 * need no more set-up than a context.
 */
public class ServiceInitializer {

    private static final String TAG = "ServiceInitializer";

    private static final Set<Object> STARTED = Collections.synchronizedSet(
            Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));

    private ServiceInitializer() {
    }

    /** Marks the service started; true the first time for that service. */
    public static boolean initialize(Object service, Context context) {
        boolean first = STARTED.add(service);
        if (first) {
            Log.i(TAG, "service started: " + service.getClass().getName());
        }
        return first;
    }

    public static boolean init(Object service, Context context) {
        return initialize(service, context);
    }

    public static boolean register(Object service, Context context) {
        return initialize(service, context);
    }

    public static boolean isInitialized(Object service) {
        return STARTED.contains(service);
    }
}
