package unnamed;

import android.view.View;

import com.alibaba.android.uc.base.view.recyclerview.BaseViewHolder;

/**
 * Shared OnViewClickListener for item binders whose items react to no click of their own: the
 * click is left to the view's own listeners.
 */
public final class ItemViewClickDispatcher {

    private ItemViewClickDispatcher() {
    }

    public static void onViewClickListener(BaseViewHolder.OnViewClickListener<?> listener, View view, int position, Object data) {
        // No item click action; see the class comment.
    }
}
