package unnamed;

/**
 * Activity-bound callbacks, statistics and navigation; see {@link CallbackFactory}.
 */
public class ContactCallbackFactory extends CallbackFactory {

    protected ContactCallbackFactory() {
    }
}
