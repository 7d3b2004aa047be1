// Server stand-in: the home screen's services of the app's long-connection server: the newest
// conversations of the caller for the home message list (IDLConversation/listNewestExt and its
// versioned form), answered from the IM services' state. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.wukong.idl.im.models.ConversationExtModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * "/r/IDLConversation/listNewestExt" (size) and "/r/IDLConversation/listNewestExtV2" (version,
 * size) answer the caller's conversations, the most recently active first, at most size of them,
 * with hasMore set when more remain, and the caller's chat categories.
 */
public final class ShellHomeServices {

    private ShellHomeServices() {
    }

    static void register() {
        LwpServer.serve("/r/IDLConversation/listNewestExt", (uid, req, cast) -> {
            Integer size = (Integer) LwpServer.args(cast, req, Integer.class)[0];
            return LwpServer.ok(req, cast, newest(uid, size));
        });
        LwpServer.serve("/r/IDLConversation/listNewestExtV2", (uid, req, cast) -> {
            Integer size = (Integer) LwpServer.args(cast, req, Long.class, Integer.class)[1];
            return LwpServer.ok(req, cast, newest(uid, size));
        });
    }

    private static ConversationExtModel newest(long uid, Integer size) {
        List<ConversationModel> all = ImServices.conversationsOf(uid);
        int limit = size == null || size <= 0 ? all.size() : Math.min(size, all.size());
        ConversationExtModel out = new ConversationExtModel();
        out.conversations = new ArrayList<>(all.subList(0, limit));
        out.categories = ChatExtraServices.categoriesOf(uid);
        out.hasMore = limit < all.size();
        return out;
    }
}
