// Server stand-in: the calls of the chat screen (typing state, recalling a message), with state in
// memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalkim.chat.svcgrp.idl.RecommendAnswerListModel;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalkim.models.ChannelRequestModel;
import com.alibaba.android.dingtalkim.models.idl.BusinessItemModel;
import com.alibaba.android.dingtalkim.models.idl.BusinessItemModelList;
import com.alibaba.android.dingtalkim.chat.svcgrp.idl.RecommendAnswerModel;
import com.alibaba.wukong.idl.typing.models.DeliveryTypingModel;
import com.alibaba.wukong.idl.typing.models.TypingModel;
import com.selrovel.pack.common.CastFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChannelListResult;
import unnamed.ChannelOrgPageShortInfo;

/**
 * Answers "/r/Typing/send" (a member of a single chat types or stops: kept, and pushed on
 * "/s/typing" to the other member) and "/r/IDLMessage/recallMessage" (the sender takes a message
 * back within {@link #RECALL_WINDOW}: kept as recalled), "/r/IDLMessage/shieldMessage" (the group's
 * owner hides a member's message: kept as shielded), "/r/IDLMessage/removes" (messages gone from
 * the user's own view) and "/r/Adaptor/ServiceGroupI/getRecommendAnswer"
 * (the answers of the org's answer library whose keyword the message's text holds) and
 * "/r/Adaptor/IDLOnebox/getBusinessItemsByOpenIds" (the business-system items of org users, newest
 * first, created before the cursor, a page at a time), "/r/Adaptor/ChannelI/getChannelRequest" (the
 * orgs that ask the user to follow their channel, paged, with the user's follow state) and
 * "/r/Adaptor/ChannelI/followChannel" (the user follows an org's channel that asked);
 * "/r/Adaptor/ChannelI/sendChannelRequest" (an administrator asks users to follow the org's channel).
 */
public final class ChatScreenServices {

    /** how long after sending a message may be recalled */
    static final long RECALL_WINDOW = 24 * 60 * 60 * 1000L;

    /** one typing event: who, in which chat, typing (0) or stopped (1) */
    public static final class Typing {
        public final long uid;
        public final String cid;
        public final int command;

        Typing(long uid, String cid, int command) {
            this.uid = uid;
            this.cid = cid;
            this.command = command;
        }
    }

    private static final List<Typing> typing = Collections.synchronizedList(new ArrayList<>());
    private static final List<Long> recalled = Collections.synchronizedList(new ArrayList<>());
    private static final List<Long> shielded = Collections.synchronizedList(new ArrayList<>());
    /** uid to the messages the user deleted from the user's own view */
    private static final Map<Long, List<Long>> removed = new LinkedHashMap<>();
    /** an org's request to a user to follow its channel */
    private static final class ChannelRequest {
        final long uid;
        final long orgId;
        final String orgName;
        final String text;
        boolean followed;

        ChannelRequest(long uid, long orgId, String orgName, String text) {
            this.uid = uid;
            this.orgId = orgId;
            this.orgName = orgName;
            this.text = text;
        }
    }

    private static final List<ChannelRequest> channelRequests = new ArrayList<>();
    /** the business-system items of org users */
    private static final List<BusinessItemModel> businessItems = new ArrayList<>();
    /** org id to (keyword to answer), the org's answer library */
    private static final Map<Long, Map<String, String>> answers = new LinkedHashMap<>();

    private ChatScreenServices() {
    }

    static void register() {
        LwpServer.serve("/r/Typing/send", (uid, req, cast) -> {
            TypingModel in = (TypingModel) LwpServer.args(cast, req, TypingModel.class)[0];
            if (in == null || in.conversationId == null || in.command == null) {
                return LwpServer.error(req, cast, 400, "400", "conversationId and command required");
            }
            String[] pair = in.conversationId.split(":");
            if (pair.length != 2 || !(pair[0].equals(String.valueOf(uid)) || pair[1].equals(String.valueOf(uid)))) {
                return LwpServer.error(req, cast, 403, "403", "not a single chat of the user");
            }
            typing.add(new Typing(uid, in.conversationId, in.command));
            long peer = Long.parseLong(pair[0].equals(String.valueOf(uid)) ? pair[1] : pair[0]);
            DeliveryTypingModel push = new DeliveryTypingModel();
            push.typingModels = new ArrayList<>();
            push.typingModels.add(in);
            LwpServer.pushTo(peer, "/s/typing", CastFactory.getCast("p").cast(push, false));
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/IDLMessage/recallMessage", (uid, req, cast) -> {
            Long id = (Long) LwpServer.args(cast, req, Long.class)[0];
            for (LwpServer.StoredMessage m : LwpServer.messages(null)) {
                if (id != null && m.messageId == id) {
                    if (m.senderUid != uid) {
                        return LwpServer.error(req, cast, 403, "403", "only the sender recalls a message");
                    }
                    if (System.currentTimeMillis() - m.createdAt > RECALL_WINDOW) {
                        return LwpServer.error(req, cast, 400, "400", "too late to recall");
                    }
                    recalled.add(id);
                    return LwpServer.ok(req, cast, null);
                }
            }
            return LwpServer.error(req, cast, 404, "404", "no message " + id);
        });
        LwpServer.serve("/r/Adaptor/ChannelI/getChannelRequest", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class);
            int from = a[0] == null ? 0 : ((Long) a[0]).intValue();
            int size = a[1] == null ? 20 : (Integer) a[1];
            List<ChannelRequest> mine = new ArrayList<>();
            synchronized (channelRequests) {
                for (ChannelRequest r : channelRequests) {
                    if (r.uid == uid) {
                        mine.add(r);
                    }
                }
            }
            ChannelListResult out = new ChannelListResult();
            out.channelRequests = new ArrayList<>();
            for (int i = from; i < mine.size() && i < from + size; i++) {
                ChannelRequest r = mine.get(i);
                ChannelRequestModel m = new ChannelRequestModel();
                m.orgObject = new OrganizationModel();
                m.orgObject.orgId = r.orgId;
                m.orgObject.orgName = r.orgName;
                m.type = 1;
                m.text = r.text;
                m.followStatus = r.followed ? ChannelRequestModel.FollowStatus.FOLLOWED.ordinal()
                        : ChannelRequestModel.FollowStatus.NONE_FOLLOW.ordinal();
                out.channelRequests.add(m);
            }
            out.cursor = (long) (from + out.channelRequests.size());
            out.hasMore = out.cursor < mine.size();
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/ChannelI/sendChannelRequest", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, List.class);
            Long orgId = (Long) a[0];
            if (orgId == null || !OrgServices.isAdmin(orgId, uid)) {
                return LwpServer.error(req, cast, 403, "403", "only an administrator invites to the channel");
            }
            for (Object receiver : a[1] == null ? new ArrayList<>() : (List<?>) a[1]) {
                addChannelRequest(((Number) receiver).longValue(), orgId, ContactJoinServices.orgName(orgId), null);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/ChannelI/followChannel", (uid, req, cast) -> {
            Long orgId = (Long) LwpServer.args(cast, req, Long.class)[0];
            synchronized (channelRequests) {
                for (ChannelRequest r : channelRequests) {
                    if (r.uid == uid && orgId != null && r.orgId == orgId) {
                        r.followed = true;
                        ChannelOrgPageShortInfo info = new ChannelOrgPageShortInfo();
                        info.orgId = r.orgId;
                        info.name = r.orgName;
                        info.followed = true;
                        return LwpServer.ok(req, cast, info);
                    }
                }
            }
            return LwpServer.error(req, cast, 404, "404", "no channel request of org " + orgId);
        });
        LwpServer.serve("/r/IDLMessage/removes", (uid, req, cast) -> {
            @SuppressWarnings("unchecked")
            List<Object> ids = (List<Object>) LwpServer.args(cast, req, List.class)[0];
            synchronized (removed) {
                for (Object id : ids == null ? new ArrayList<>() : ids) {
                    long messageId = ((Number) id).longValue();
                    for (LwpServer.StoredMessage m : LwpServer.messages(null)) {
                        if (m.messageId == messageId && (m.senderUid == uid || m.receivers.contains(uid))) {
                            removed.computeIfAbsent(uid, k -> new ArrayList<>()).add(messageId);
                        }
                    }
                }
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/IDLMessage/shieldMessage", (uid, req, cast) -> {
            Long id = (Long) LwpServer.args(cast, req, Long.class)[0];
            for (LwpServer.StoredMessage m : LwpServer.messages(null)) {
                if (id != null && m.messageId == id) {
                    if (ImServices.conversation(uid, m.conversationId) == null
                            || ImServices.conversation(uid, m.conversationId).baseConversation.ownerId == null
                            || ImServices.conversation(uid, m.conversationId).baseConversation.ownerId != uid) {
                        return LwpServer.error(req, cast, 403, "403", "only the group's owner shields a message");
                    }
                    shielded.add(id);
                    return LwpServer.ok(req, cast, null);
                }
            }
            return LwpServer.error(req, cast, 404, "404", "no message " + id);
        });
        LwpServer.serve("/r/Adaptor/ServiceGroupI/getRecommendAnswer", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, String.class, Long.class);
            Long orgId = (Long) a[0];
            Long messageId = (Long) a[2];
            String text = null;
            for (LwpServer.StoredMessage m : LwpServer.messages((String) a[1])) {
                if (messageId != null && m.messageId == messageId
                        && (m.senderUid == uid || m.receivers.contains(uid))) {
                    text = m.text();
                }
            }
            if (text == null) {
                return LwpServer.error(req, cast, 404, "404", "no message " + messageId + " in the chat");
            }
            RecommendAnswerListModel out = new RecommendAnswerListModel();
            out.answers = new ArrayList<>();
            synchronized (answers) {
                long id = 1;
                for (Map.Entry<String, String> e : answers.getOrDefault(orgId, new LinkedHashMap<>()).entrySet()) {
                    if (text.toLowerCase().contains(e.getKey().toLowerCase())) {
                        RecommendAnswerModel answer = new RecommendAnswerModel();
                        answer.answerId = id;
                        answer.content = e.getValue();
                        out.answers.add(answer);
                    }
                    id++;
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/IDLOnebox/getBusinessItemsByOpenIds", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, List.class, Long.class, Long.class, Integer.class);
            @SuppressWarnings("unchecked")
            List<Object> openIds = a[0] == null ? new ArrayList<>() : (List<Object>) a[0];
            long orgId = a[1] == null ? 0L : (Long) a[1];
            long cursor = a[2] == null ? Long.MAX_VALUE : (Long) a[2];
            int size = a[3] == null ? 20 : (Integer) a[3];
            List<Long> uids = new ArrayList<>();
            for (Object id : openIds) {
                uids.add(((Number) id).longValue());
            }
            List<BusinessItemModel> matching = new ArrayList<>();
            synchronized (businessItems) {
                for (BusinessItemModel item : businessItems) {
                    if (item.orgId == orgId && uids.contains(item.uid)) {
                        matching.add(item);
                    }
                }
            }
            matching.sort((x, y) -> Long.compare(y.createAt, x.createAt));
            BusinessItemModelList out = new BusinessItemModelList();
            out.totalCount = matching.size();
            out.businessItems = new ArrayList<>();
            for (BusinessItemModel item : matching) {
                if (item.createAt < cursor && out.businessItems.size() < size) {
                    out.businessItems.add(item);
                }
            }
            out.cursor = out.businessItems.isEmpty() ? cursor : out.businessItems.get(out.businessItems.size() - 1).createAt;
            int before = 0;
            for (BusinessItemModel item : matching) {
                if (item.createAt < out.cursor) {
                    before++;
                }
            }
            out.hasMore = before > 0;
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.onReset(() -> {
            synchronized (channelRequests) {
                channelRequests.clear();
            }
            synchronized (businessItems) {
                businessItems.clear();
            }
            typing.clear();
            recalled.clear();
            shielded.clear();
            synchronized (removed) {
                removed.clear();
            }
            synchronized (answers) {
                answers.clear();
            }
        });
    }

    // ------------------------------------------------------------------ state, for tests

    /** the typing events of a chat, in the order they came */
    public static List<Typing> typing(String cid) {
        List<Typing> out = new ArrayList<>();
        synchronized (typing) {
            for (Typing t : typing) {
                if (t.cid.equals(cid)) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    /** an org asks the user to follow its channel */
    public static void addChannelRequest(long uid, long orgId, String orgName, String text) {
        synchronized (channelRequests) {
            channelRequests.add(new ChannelRequest(uid, orgId, orgName, text));
        }
    }

    /** whether the org asked the user to follow its channel */
    public static boolean askedToFollow(long uid, long orgId) {
        synchronized (channelRequests) {
            for (ChannelRequest r : channelRequests) {
                if (r.uid == uid && r.orgId == orgId) {
                    return true;
                }
            }
            return false;
        }
    }

    /** whether the user follows the org's channel */
    public static boolean followsChannel(long uid, long orgId) {
        synchronized (channelRequests) {
            for (ChannelRequest r : channelRequests) {
                if (r.uid == uid && r.orgId == orgId) {
                    return r.followed;
                }
            }
        }
        return false;
    }

    /** adds a business-system item (e.g. an approval) of an org user, created at the given time */
    public static void addBusinessItem(long orgId, long uid, String title, String content, long createdAt) {
        BusinessItemModel item = new BusinessItemModel();
        synchronized (businessItems) {
            item.id = (long) businessItems.size() + 1;
            item.orgId = orgId;
            item.uid = uid;
            item.title = title;
            item.content = content;
            item.createAt = createdAt;
            item.creatorType = 1;
            businessItems.add(item);
        }
    }

    /** adds an answer to the org's library, recommended for messages holding the keyword */
    public static void addAnswer(long orgId, String keyword, String answer) {
        synchronized (answers) {
            answers.computeIfAbsent(orgId, k -> new LinkedHashMap<>()).put(keyword, answer);
        }
    }

    /** the messages the user deleted from the user's view */
    public static List<Long> removedBy(long uid) {
        synchronized (removed) {
            return new ArrayList<>(removed.getOrDefault(uid, new ArrayList<>()));
        }
    }

    public static boolean isShielded(long messageId) {
        return shielded.contains(messageId);
    }

    public static boolean isRecalled(long messageId) {
        return recalled.contains(messageId);
    }
}
