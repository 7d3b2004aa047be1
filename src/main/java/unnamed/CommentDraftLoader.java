package unnamed;

import android.content.Context;

/** Loads the unsent comment of a post off the main thread; the callback gets it (or null) on the main thread. */
public final class CommentDraftLoader {

    private CommentDraftLoader() {
    }

    public static void loadDraft(Context context, String postId, DataCallback2 callback) {
        new Thread(() -> {
            Object draft = CommentDraftManager.getInstance().getDraft(postId);
            MainHandler.runOnUiThread(() -> callback.onResult(draft));
        }, "circle-draft").start();
    }
}
