package unnamed;

/**
 * Hands a screen's presenter to its view. The presenters here are called on the main thread and
 * check that their view is active before answering, so the presenter is used as it is.
 */
public final class PresenterProxy {

    private PresenterProxy() {
    }

    public static <P> P wrap(P presenter) {
        return presenter;
    }
}
