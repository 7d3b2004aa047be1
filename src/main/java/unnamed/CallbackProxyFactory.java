package unnamed;

/**
 * Activity-bound callbacks, statistics and navigation; see {@link CallbackFactory}.
 */
public class CallbackProxyFactory extends CallbackFactory {

    protected CallbackProxyFactory() {
    }
}
