package unnamed;

import android.view.View;

import com.alibaba.android.uc.base.view.recyclerview.BaseViewHolder;

/**
 * Shared OnViewLongClickListener for item binders whose items react to no long click of their own: the
 * click is left to the view's own listeners.
 */
public final class ItemViewLongClickDispatcher {

    private ItemViewLongClickDispatcher() {
    }

    public static void onViewLongClickListener(BaseViewHolder.OnViewLongClickListener<?> listener, View view, int position, Object data) {
        // No item long click action; see the class comment.
    }
}
