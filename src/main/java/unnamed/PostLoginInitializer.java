package unnamed;

import com.alibaba.android.user.contact.service.ConcernService;
import com.alibaba.android.user.settings.service.BlacklistBizService;

/**
 * Work run once in the background after a login: the special-follow list and the blacklist of
 * the new user are synced from the server.
 */
public class PostLoginInitializer {

    private static final PostLoginInitializer INSTANCE = new PostLoginInitializer();

    private PostLoginInitializer() {
    }

    public static PostLoginInitializer getInstance() {
        return INSTANCE;
    }

    public void initialize() {
        ConcernService.getInstance().syncData();
        BlacklistBizService.getInstance().syncData();
    }
}
