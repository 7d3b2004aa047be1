package unnamed;

import com.alibaba.android.uc.service.dataservice.comment.ICommentObserver;

/**
 * Shared handling of a comment error that carries the server's reason: the observer gets the
 * status and message through its two-argument onError.
 */
public class CommentErrorCallbacks {

    private CommentErrorCallbacks() {
    }

    public static void onError(ICommentObserver<?> observer, int status, String message, Object errorReason) {
        if (observer != null) {
            observer.onError(status, message);
        }
    }

    public static void dispatchError(ICommentObserver<?> observer, int status, String message, Object errorReason) {
        onError(observer, status, message, errorReason);
    }
}
