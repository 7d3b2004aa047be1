package unnamed;

import com.alibaba.android.uc.service.video.controller.multiscreen.MultiViewStateListener;

/**
 * Shared MultiViewStateListener.showMultiDialog for views that open the multi-screen window only
 * from their own multi-screen icon (the TV station tab): a request from the player is not turned
 * into a dialog there.
 */
public final class MultiDialogHelper {

    private MultiDialogHelper() {
    }

    public static void showMultiDialog(MultiViewStateListener listener) {
        // Opened from the view's multi-screen icon instead; see the class comment.
    }
}
