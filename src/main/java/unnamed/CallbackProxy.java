/*
 * Adds with and wrap as further names for CallbackFactory.from.
 */
package unnamed;

/**
 * Activity-bound callbacks, statistics and navigation; see {@link CallbackFactory}.
 */
public class CallbackProxy extends CallbackFactory {

    protected CallbackProxy() {
    }

    public static com.alibaba.doraemon.navigator.Navigator with(android.content.Context context) {
        return from(context);
    }

    /**
     * A lone Context selects this overload, not the inherited callback wrap.
     */
    public static com.alibaba.doraemon.navigator.Navigator wrap(android.content.Context context) {
        return from(context);
    }
}
