/*
 * Pages through one user's posts for a host activity. load asks TaskManager for the page that
 * starts at the cursor in the shared SNLoadParamObject. It converts each PostModel into an
 * SNPostObject and reports the posts together with whether more exist. The loading flag drops
 * calls made while a request is in flight. Answers that arrive after the activity starts finishing
 * are not passed on.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalk.circle.idl.objects.SNLoadParamObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;

import java.util.ArrayList;
import java.util.List;

/** Loads one user's posts from the server a page at a time, newest first (CircleI/listUserPosts). */
public class UserPostLoader {
    private final Activity host;
    private final SNLoadParamObject param;
    private final LoadListener listener;
    /**
     * Set while a request is outstanding. Both callbacks clear it before checking the host, so a
     * finishing activity does not leave it stuck.
     */
    private boolean loading;

    public UserPostLoader(Activity host, SNLoadParamObject param, LoadListener listener) {
        this.host = host;
        this.param = param;
        this.listener = listener;
    }

    /** Loads the first page again, or the page after the posts loaded so far. */
    public void load(final boolean firstPage) {
        if (loading) {
            return;
        }
        loading = true;
        if (firstPage) {
            // A cursor of 0 requests the start of the list; otherwise the cursor left by the last
            // page is used.
            param.cursor = 0;
        }
        TaskManager.getInstance().listUserPosts(param.uid, param.cursor, param.size, new DataCallback<PostListModel>() {
            @Override
            public void onDataReceived(PostListModel page) {
                loading = false;
                if (host.isFinishing()) {
                    return;
                }
                List<SNPostObject> posts = new ArrayList<>();
                if (page != null && page.posts != null) {
                    for (PostModel model : page.posts) {
                        posts.add(TaskManager.toPost(model));
                    }
                }
                if (!posts.isEmpty()) {
                    // The next request starts from the createAt of this page's last post; for
                    // example, a page ending with a post created at 1700 sets the cursor to 1700.
                    // An empty page leaves the cursor as it was.
                    param.cursor = posts.get(posts.size() - 1).createAt;
                }
                // hasMore is a Boolean, so a null value or a null page counts as no more posts.
                listener.onLoaded(posts, firstPage, page != null && Boolean.TRUE.equals(page.hasMore));
            }

            @Override
            public void onException(String code, String reason) {
                loading = false;
                if (!host.isFinishing()) {
                    listener.onFailed(code, reason);
                }
            }
        });
    }
}
