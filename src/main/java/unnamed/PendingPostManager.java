package unnamed;

import com.alibaba.android.dingtalk.circle.idl.objects.SNPostCreateObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The circle posts handed to the upload service and not yet created on the server. */
public final class PendingPostManager {

    private static final PendingPostManager INSTANCE = new PendingPostManager();

    private final List<SNPostCreateObject> posts = new ArrayList<>();

    private PendingPostManager() {
    }

    public static PendingPostManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addPosts(Collection<SNPostCreateObject> pending) {
        posts.addAll(pending);
    }

    /** The post is created (or failed for good): it is no longer pending. */
    public synchronized void removePost(String uuid) {
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (uuid != null && uuid.equals(posts.get(i).uuid)) {
                posts.remove(i);
            }
        }
    }

    public synchronized List<SNPostCreateObject> getPosts() {
        return new ArrayList<>(posts);
    }
}
