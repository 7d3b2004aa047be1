package unnamed;

import com.alibaba.android.uc.framework.core.environment.STActivityContext;

/**
 * The feeds module's context of one activity, as the window presenters take it.
 */
public final class ActivityContext {
    public final STActivityContext context;

    ActivityContext(STActivityContext context) {
        this.context = context;
    }
}
