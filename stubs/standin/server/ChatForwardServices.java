// Server stand-in: forwarding messages of a chat as one combined message, or one by one, with state
// in memory (the messages the server holds). Registered from LwpServer's static block.
package standin.server;

import com.alibaba.wukong.idl.im.models.AttachmentModel;
import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.CombineForwardModel;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.idl.im.models.ForwardMessageModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.selrovel.pack.common.CastFactory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers "/r/IDLSend/combineForward": the user forwards messages that the user can see as one
 * message (content type 1500) into another chat. Its first attachment carries the record's title
 * (the senders' names) and summary (its first lines, "name: text"); each further attachment one
 * forwarded message, packed as the client packs a message (MessagePack, Base64) with its sender's
 * name. A replacement content that the client gives for a message id stands in for its content.
 * The answer is the new message.
 * <p>
 * Answers "/r/IDLSend/forwardWithTransformBatch": each given message that the user can see goes
 * into its target chat as a new message of the user with the same content; the answer lists the
 * new messages.
 */
public final class ChatForwardServices {

    static final int COMBINED = 1500;
    /** lines of the record that its summary shows */
    static final int SUMMARY_LINES = 4;

    private ChatForwardServices() {
    }

    static void register() {
        registerBatch();
        LwpServer.serve("/r/IDLSend/combineForward", (uid, req, cast) -> {
            CombineForwardModel in = (CombineForwardModel) LwpServer.args(cast, req, CombineForwardModel.class)[0];
            if (in == null || in.toConversationId == null || in.messageIds == null || in.messageIds.isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "messages and a target required");
            }
            List<AttachmentModel> records = new ArrayList<>();
            Set<String> senders = new LinkedHashSet<>();
            StringBuilder summary = new StringBuilder();
            BaseMessageModel first = null;
            for (Long id : in.messageIds) {
                LwpServer.StoredMessage m = id == null ? null : LwpServer.message(id);
                if (m == null || (m.senderUid != uid && !m.receivers.contains(uid))) {
                    return LwpServer.error(req, cast, 400, "400", "no such message " + id);
                }
                BaseMessageModel base = copy(m.model.baseMessage);
                ContentModel replaced = in.contentModels == null ? null : in.contentModels.get(String.valueOf(id));
                if (replaced != null) {
                    base.content = replaced;
                }
                first = first == null ? base : first;
                String name = senderName(in, m.senderUid);
                senders.add(name);
                if (records.size() < SUMMARY_LINES) {
                    summary.append(summary.length() == 0 ? "" : "\n").append(name).append(": ").append(text(base));
                }
                Map<String, String> record = new LinkedHashMap<>();
                record.put("message", Base64.getEncoder().encodeToString(CastFactory.getCast("p").cast(base, false)));
                record.put("senderName", name);
                records.add(attachment(record));
            }
            Map<String, String> head = new LinkedHashMap<>();
            head.put("title", String.join(", ", senders));
            head.put("summary", summary.toString());
            records.add(0, attachment(head));

            ContentModel content = new ContentModel();
            content.contentType = COMBINED;
            content.attachments = records;
            SendMessageModel out = new SendMessageModel();
            out.uuid = in.uuid;
            out.conversationId = in.toConversationId;
            out.type = first.type;
            out.creatorType = first.creatorType;
            out.content = content;
            out.nickName = in.nickName;
            LwpServer.StoredMessage sent = LwpServer.post(uid, out);
            if (sent == null) {
                return LwpServer.text(req, 403, "not a member of " + in.toConversationId);
            }
            return LwpServer.ok(req, cast, sent.model);
        });
    }

    private static void registerBatch() {
        LwpServer.serve("/r/IDLSend/forwardWithTransformBatch", (uid, req, cast) -> {
            List<?> in = (List<?>) LwpServer.args(cast, req, new ParameterizedType() {
                @Override
                public Type[] getActualTypeArguments() {
                    return new Type[] {ForwardMessageModel.class};
                }

                @Override
                public Type getRawType() {
                    return List.class;
                }

                @Override
                public Type getOwnerType() {
                    return null;
                }
            })[0];
            if (in == null || in.isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "messages required");
            }
            List<MessageModel> out = new ArrayList<>();
            for (Object o : in) {
                ForwardMessageModel f = (ForwardMessageModel) o;
                LwpServer.StoredMessage m = f.messageId == null ? null : LwpServer.message(f.messageId);
                if (m == null || (m.senderUid != uid && !m.receivers.contains(uid)) || f.toConversationId == null) {
                    return LwpServer.error(req, cast, 400, "400", "no such message " + f.messageId);
                }
                SendMessageModel send = new SendMessageModel();
                send.uuid = f.uuid;
                send.conversationId = f.toConversationId;
                send.type = m.model.baseMessage.type;
                send.creatorType = m.model.baseMessage.creatorType;
                send.content = m.model.baseMessage.content;
                send.nickName = f.nickName;
                LwpServer.StoredMessage sent = LwpServer.post(uid, send);
                if (sent == null) {
                    return LwpServer.text(req, 403, "not a member of " + f.toConversationId);
                }
                out.add(sent.model);
            }
            return LwpServer.ok(req, cast, out);
        });
    }

    /** the name the client gave for the sender (by uid), else the account's nick */
    private static String senderName(CombineForwardModel in, long uid) {
        String name = in.senderNames == null ? null : in.senderNames.get(String.valueOf(uid));
        if (name == null || name.isEmpty()) {
            LwpServer.User user = LwpServer.user(uid);
            name = user == null ? String.valueOf(uid) : user.nick;
        }
        return name;
    }

    private static String text(BaseMessageModel base) {
        ContentModel c = base.content;
        return c != null && c.textContent != null && c.textContent.text != null ? c.textContent.text : "[" + (c == null ? 0 : c.contentType) + "]";
    }

    private static AttachmentModel attachment(Map<String, String> extension) {
        AttachmentModel a = new AttachmentModel();
        a.type = COMBINED;
        a.extension = extension;
        return a;
    }

    private static BaseMessageModel copy(BaseMessageModel from) {
        BaseMessageModel to = new BaseMessageModel();
        to.messageId = from.messageId;
        to.conversationId = from.conversationId;
        to.openIdEx = from.openIdEx;
        to.type = from.type;
        to.creatorType = from.creatorType;
        to.content = from.content;
        to.createdAt = from.createdAt;
        to.tag = from.tag;
        to.extension = from.extension;
        return to;
    }
}
