package unnamed;

/**
 * Owner of the door device bind-state calls (unbind, bind status, Ding Wi-Fi lookups): the
 * requests are made for it and their answers handed to the page's callback.
 */
public class BindStatusManager {
    private static final BindStatusManager INSTANCE = new BindStatusManager();

    public static BindStatusManager getInstance() {
        return INSTANCE;
    }

    /** Answer of an unbind: handed to the caller, and the device dropped from the caches. */
    public static class UnbindCallback extends ResultCallback<Void> {
        private final DataCallback listener;

        public UnbindCallback(BindStatusManager manager, DataCallback listener) {
            super(manager, null);
            this.listener = listener;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Void result) {
            CacheHolder.getInstance().primaryCache.clear();
            if (listener != null) {
                listener.onDataReceived(null);
            }
        }

        @Override
        public void onException(String code, String reason) {
            if (listener != null) {
                listener.onException(code, reason);
            }
        }
    }
}
