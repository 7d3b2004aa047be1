package unnamed;

import com.alibaba.android.dingtalk.live.im.model.BarrageMessage;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.List;

/** Turns conversation messages into the live chat's lines. */
public final class BarrageMessageUtils {

    private BarrageMessageUtils() {
    }

    /**
     * The text messages of the live's conversation {@code cid} or of a conversation the live is
     * linked to ({@code linkCids}), in order; others are left out. Null for no messages.
     */
    public static List<BarrageMessage> toBarrageMessages(String cid, List<String> linkCids, List<Message> msgs) {
        if (msgs == null) {
            return null;
        }
        List<BarrageMessage> out = new ArrayList<>();
        for (Message msg : msgs) {
            String from = msg.conversation() == null ? null : msg.conversation().conversationId();
            if (from == null || !(from.equals(cid) || (linkCids != null && linkCids.contains(from)))) {
                continue;
            }
            if (!(msg.messageContent() instanceof MessageContent.TextContent)) {
                continue;
            }
            BarrageMessage barrage = new BarrageMessage();
            barrage.messageId = msg.messageId();
            barrage.cid = from;
            barrage.senderId = msg.senderId();
            barrage.liveContent = ((MessageContent.TextContent) msg.messageContent()).text();
            barrage.timestamp = msg.createdAt();
            out.add(barrage);
        }
        return out;
    }
}
