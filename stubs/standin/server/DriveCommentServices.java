// Server stand-in: comments and likes of drive files and messages (CommentI), with state in memory.
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentListResultModel;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentITopicModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object is named by (tagId, tagType). "/r/Adaptor/CommentI/createCommentV1" (tagId, tagType,
 * content, replyUid, mentions, ...) adds the caller's comment (type 1; empty text refused with
 * 400); "createLikeV1" (tagId, tagType, ...) the caller's like (type 2, once per user);
 * "cancelLike" takes it back (13030001 when there is none); "infoTopic" answers the like and comment
 * counts; "listContents" (tagId, tagType, contentType, loadMoreId, size) one page of comments or
 * likes, oldest first, with the loadMoreId of the next page (null at the end).
 */
public final class DriveCommentServices {

    public static final int COMMENT = 1;
    public static final int LIKE = 2;

    private static final Object LOCK = new Object();
    private static final Map<String, List<CommentIContentModel>> comments = new HashMap<>();
    private static final Map<String, Map<Long, CommentIContentModel>> likes = new HashMap<>();
    private static long nextId = 1;

    private DriveCommentServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/CommentI/createCommentV1", (uid, req, cast) -> {
            Object[] in = LwpServer.args(cast, req, String.class, Integer.class, String.class, Long.class, Map.class,
                    String.class, String.class, String.class);
            String text = in[2] == null ? "" : ((String) in[2]).trim();
            if (in[0] == null || text.isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "no object or no text");
            }
            CommentIContentModel m = content(uid, COMMENT);
            m.content = (String) in[2];
            m.replayId = (Long) in[3];
            if (in[4] != null) {
                m.at = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) in[4]).entrySet()) {
                    Object k = e.getKey();
                    m.at.put(k instanceof Number ? ((Number) k).longValue() : Long.parseLong(String.valueOf(k)), String.valueOf(e.getValue()));
                }
            }
            synchronized (LOCK) {
                comments.computeIfAbsent(key(in[0], in[1]), k -> new ArrayList<>()).add(m);
            }
            return LwpServer.ok(req, cast, m);
        });
        LwpServer.serve("/r/Adaptor/CommentI/createLikeV1", (uid, req, cast) -> {
            Object[] in = LwpServer.args(cast, req, String.class, Integer.class, String.class, String.class, String.class);
            synchronized (LOCK) {
                Map<Long, CommentIContentModel> of = likes.computeIfAbsent(key(in[0], in[1]), k -> new LinkedHashMap<>());
                return LwpServer.ok(req, cast, of.computeIfAbsent(uid, u -> content(u, LIKE)));
            }
        });
        LwpServer.serve("/r/Adaptor/CommentI/cancelLike", (uid, req, cast) -> {
            Object[] in = LwpServer.args(cast, req, String.class, Integer.class);
            synchronized (LOCK) {
                Map<Long, CommentIContentModel> of = likes.get(key(in[0], in[1]));
                CommentIContentModel m = of == null ? null : of.remove(uid);
                return m == null ? LwpServer.error(req, cast, 400, "13030001", "not liked") : LwpServer.ok(req, cast, m);
            }
        });
        LwpServer.serve("/r/Adaptor/CommentI/infoTopic", (uid, req, cast) -> {
            Object[] in = LwpServer.args(cast, req, String.class, Integer.class);
            CommentITopicModel t = new CommentITopicModel();
            t.objectId = (String) in[0];
            t.objectType = (Integer) in[1];
            synchronized (LOCK) {
                t.commentCount = (long) comments.getOrDefault(key(in[0], in[1]), new ArrayList<>()).size();
                t.likeCount = (long) likes.getOrDefault(key(in[0], in[1]), new HashMap<>()).size();
            }
            return LwpServer.ok(req, cast, t);
        });
        LwpServer.serve("/r/Adaptor/CommentI/listContents", (uid, req, cast) -> {
            Object[] in = LwpServer.args(cast, req, String.class, Integer.class, Integer.class, String.class, Integer.class);
            List<CommentIContentModel> all;
            synchronized (LOCK) {
                all = Integer.valueOf(LIKE).equals(in[2])
                        ? new ArrayList<>(likes.getOrDefault(key(in[0], in[1]), new HashMap<>()).values())
                        : new ArrayList<>(comments.getOrDefault(key(in[0], in[1]), new ArrayList<>()));
            }
            int from = in[3] == null ? 0 : Integer.parseInt((String) in[3]);
            int size = in[4] == null || (Integer) in[4] <= 0 ? 20 : (Integer) in[4];
            int to = Math.min(all.size(), from + size);
            CommentIContentListResultModel page = new CommentIContentListResultModel();
            page.items = new ArrayList<>(all.subList(Math.min(from, to), to));
            page.total = (long) all.size();
            page.loadMoreId = to < all.size() ? String.valueOf(to) : null;
            return LwpServer.ok(req, cast, page);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                comments.clear();
                likes.clear();
                nextId = 1;
            }
        });
    }

    private static CommentIContentModel content(long uid, int type) {
        CommentIContentModel m = new CommentIContentModel();
        synchronized (LOCK) {
            m.id = nextId++;
        }
        m.type = type;
        m.creatorId = uid;
        LwpServer.User u = LwpServer.user(uid);
        m.creatorName = u == null ? String.valueOf(uid) : u.nick;
        long now = System.currentTimeMillis();
        m.createTime = now;
        m.createAt = now;
        m.modifyTime = now;
        return m;
    }

    private static String key(Object tagId, Object tagType) {
        return tagType + "/" + tagId;
    }

    /** The comments of an object, as "uid: text". */
    public static List<String> comments(String tagId, int tagType) {
        List<String> out = new ArrayList<>();
        synchronized (LOCK) {
            for (CommentIContentModel m : comments.getOrDefault(key(tagId, tagType), new ArrayList<>())) {
                out.add(m.creatorId + ": " + m.content);
            }
        }
        return out;
    }
}
