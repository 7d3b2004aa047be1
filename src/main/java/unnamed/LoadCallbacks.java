package unnamed;

import android.view.View;

/**
 * Callbacks of the page engines: how a page render ends, and messages sent between app parts.
 */
public final class LoadCallbacks {

    private LoadCallbacks() {
    }

    /** How creating a page ended; engines call the first three, older ones the other three. */
    public interface Listener {
        default void onRenderSuccess(String pageId, View contentView, Object... extend) {
            onRendered(pageId, contentView, extend);
        }

        /** A problem during rendering that left the page usable or downgradable. */
        default void onRenderError(String errorCode, String errorMessage) {
            onException(errorCode, errorMessage);
        }

        default void onRenderFail(String errorCode, String errorMessage) {
            onFailed(errorCode, errorMessage);
        }

        default void onRendered(String pageId, View view, Object... extension) {
        }

        default void onException(String errorCode, String message) {
        }

        default void onFailed(String errorCode, String message) {
        }
    }

    public interface MessageListener {
        void onMessage(Object message);
    }
}
