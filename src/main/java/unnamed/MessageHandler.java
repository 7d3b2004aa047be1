package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Map;

/** Acts on one message of a chat (e.g. forwards it), with the screen's extra parameters. */
public interface MessageHandler {
    void handle(Context context, Conversation conversation, Message message, Map<String, String> extraParams,
            ChatMsgMenuContext menuContext);
}
