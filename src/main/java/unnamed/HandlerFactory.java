/*
 * Singleton that maps a handler type to a MessageHandler. FORWARD yields a new handler that
 * delegates to the chat menu's forward handler, and any other value, including null, yields null.
 */
package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalkim.menu.handler.MenuForwardHandler;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Map;

/** Gives the handler of a kind: forwarding goes through the long-press menu's forward handler. */
public final class HandlerFactory {

    private static final HandlerFactory INSTANCE = new HandlerFactory();

    private HandlerFactory() {
    }

    public static HandlerFactory getInstance() {
        return INSTANCE;
    }

    public MessageHandler getHandler(HandlerTypes.Type type) {
        if (type == HandlerTypes.Type.FORWARD) {
            // A new handler is created on each call, and it builds a new MenuForwardHandler on
            // each handle.
            return new MessageHandler() {
                @Override
                public void handle(Context context, Conversation conversation, Message message,
                        Map<String, String> extraParams, ChatMsgMenuContext menuContext) {
                    // Passes the message's own id as the id to forward. A null menu context is
                    // replaced by an empty one, so the forward handler always gets a context.
                    // extraParams is not used.
                    new MenuForwardHandler().handle(context, conversation, message, message.messageId(),
                            menuContext == null ? new ChatMsgMenuContext() : menuContext);
                }
            };
        }
        return null;
    }
}
