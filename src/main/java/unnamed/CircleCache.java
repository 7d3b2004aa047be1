/*
 * Holds fetched circle posts in one static ConcurrentHashMap keyed by postId, so put and remove
 * work from any thread. Both are static and act on the same map that getInstance's object would
 * use.
 */
package unnamed;

import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The circle posts the app fetched this run, by post id. */
public final class CircleCache {

    private static final CircleCache INSTANCE = new CircleCache();
    private static final Map<Long, SNPostObject> POSTS = new ConcurrentHashMap<>();

    private CircleCache() {
    }

    public static CircleCache getInstance() {
        return INSTANCE;
    }

    public static void put(SNPostObject post) {
        // Null posts are skipped, because ConcurrentHashMap rejects null values.
        if (post != null) {
            POSTS.put(post.postId, post);
        }
    }

    public static void remove(long postId) {
        POSTS.remove(postId);
    }
}
