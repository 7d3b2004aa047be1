package unnamed;

import android.view.View;

/**
 * Hooks of a chat-list fragment's empty view (shown when the filtered list has no chat).
 * Every hook is optional.
 */
public interface FragmentCallback {
    /** the empty view was inflated; set up its buttons here */
    default void onCreateEmptyView(View emptyView) {
    }

    /** same moment as onCreateEmptyView, for callers that use this name */
    default void onEmptyViewCreated(View emptyView) {
    }

    /** the empty view became visible */
    default void onEmptyViewShow() {
    }

    /** the fragment's views are going away */
    default void onDestroyEmptyView() {
    }
}
