package unnamed;

/** Loads (a page of) a ding list; {@link LoadCallback} hears how it ended. */
public final class DingListLoader {

    private DingListLoader() {
    }

    public interface LoadCallback {
        void onLoaded();

        void onFailed();
    }
}
