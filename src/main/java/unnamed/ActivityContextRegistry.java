package unnamed;

import android.content.Context;

import com.alibaba.android.uc.framework.core.environment.STAppContext;

/**
 * Finds the feeds module's activity context of a context (see STAppContext).
 */
public final class ActivityContextRegistry {

    private ActivityContextRegistry() {
    }

    public enum Holder {
        INSTANCE;

        public ActivityContext getActivityContext(Context context) {
            return new ActivityContext(STAppContext.instance().getActivityContextSafe(context));
        }
    }
}
