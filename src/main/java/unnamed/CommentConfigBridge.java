package unnamed;

import com.alibaba.android.uc.business.liveroom.tabcontent.comment.ICommentConfig;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shared handling of ICommentConfig for hosts that keep no comment state of their own: the
 * add-comment delegate the comment tab installs is kept per config (weakly, so it goes with the
 * config), and comments use no special default avatar, so the avatar path is empty and the
 * comment item falls back to its own placeholder.
 */
public final class CommentConfigBridge {

    private static final Map<ICommentConfig, ICommentConfig.AddCommentDelegate> DELEGATES =
            Collections.synchronizedMap(new WeakHashMap<ICommentConfig, ICommentConfig.AddCommentDelegate>());

    private CommentConfigBridge() {
    }

    public static String getDefaultAvatarPath(ICommentConfig config) {
        return "";
    }

    public static void setDelegate(ICommentConfig config, ICommentConfig.AddCommentDelegate delegate) {
        if (config == null) {
            return;
        }
        if (delegate == null) {
            DELEGATES.remove(config);
        } else {
            DELEGATES.put(config, delegate);
        }
    }

    /** The delegate last installed on config, or null. */
    public static ICommentConfig.AddCommentDelegate getDelegate(ICommentConfig config) {
        return config == null ? null : DELEGATES.get(config);
    }
}
