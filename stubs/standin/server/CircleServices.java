// Server stand-in: the work circle's calls (Adaptor/CircleI) on the long-connection server, with
// state in memory. Registered from LwpServer's static block.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.CommentModel;
import unnamed.PostListModel;
import unnamed.PostModel;
import unnamed.UserSettings;

/**
 * The work circle's server: the album covers users may choose from and the cover each user chose;
 * the posts of the circle and the posts each user shielded.
 * <ul>
 * <li>CircleI/getUserSettings: the covers to choose from and the caller's current cover.</li>
 * <li>CircleI/updateAlbumCover(mediaId): the caller's album cover becomes that picture.</li>
 * <li>CircleI/listShieldPosts(cursor, size): a page of the posts the caller shielded, newest
 * first, created before the cursor (0: from the newest); hasMore when older ones follow.</li>
 * <li>CircleI/removeShield(postId): the caller sees the post again.</li>
 * <li>CircleI/listUserPosts(uid, cursor, size): a page of one user's posts, newest first.</li>
 * <li>CircleI/getPost(postId): one post with its like and comment counts.</li>
 * <li>CircleI/createPost(post): the caller posts to the organisations it belongs to (a post sent
 * again under the same uuid is created once); the answer is the post as created.</li>
 * <li>CircleI/sendComment(postId, comment): the caller comments on the post (a comment sent again
 * under the same uuid counts once); the answer is the post with its counts.</li>
 * </ul>
 */
public final class CircleServices {

    private static final Object LOCK = new Object();
    private static final List<String> covers = new ArrayList<>();
    private static final Map<Long, String> chosenCovers = new LinkedHashMap<>();
    private static final List<PostModel> posts = new ArrayList<>();
    private static final Map<Long, List<Long>> shielded = new LinkedHashMap<>();
    private static final Map<Long, Set<Long>> likes = new LinkedHashMap<>();
    private static final Map<Long, List<String>> comments = new LinkedHashMap<>();
    private static final Set<String> commentUuids = new LinkedHashSet<>();
    private static long nextPost = 1;
    private static long clock;

    private CircleServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                covers.clear();
                chosenCovers.clear();
                posts.clear();
                shielded.clear();
                likes.clear();
                comments.clear();
                commentUuids.clear();
                nextPost = 1;
                clock = 0;
            }
        });
        LwpServer.serve("/r/Adaptor/CircleI/getUserSettings", (uid, req, cast) -> {
            UserSettings settings = new UserSettings();
            synchronized (LOCK) {
                settings.mediaIds = new ArrayList<>(covers);
                settings.coverMediaId = chosenCovers.get(uid);
            }
            return LwpServer.ok(req, cast, settings);
        });
        LwpServer.serve("/r/Adaptor/CircleI/updateAlbumCover", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class);
            String mediaId = (String) a[0];
            if (mediaId == null || mediaId.isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "a cover picture is required");
            }
            synchronized (LOCK) {
                chosenCovers.put(uid, mediaId);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/CircleI/listShieldPosts", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class);
            long cursor = a[0] == null ? 0L : (Long) a[0];
            int size = a[1] == null ? 20 : Math.max(1, (Integer) a[1]);
            PostListModel page = new PostListModel();
            page.posts = new ArrayList<>();
            synchronized (LOCK) {
                List<PostModel> mine = new ArrayList<>();
                for (int i = posts.size() - 1; i >= 0; i--) {
                    PostModel p = posts.get(i);
                    if (shielded.getOrDefault(uid, new ArrayList<>()).contains(p.postId) && (cursor <= 0 || p.createAt < cursor)) {
                        mine.add(p);
                    }
                }
                page.posts.addAll(mine.subList(0, Math.min(size, mine.size())));
                page.hasMore = mine.size() > size;
            }
            return LwpServer.ok(req, cast, page);
        });
        LwpServer.serve("/r/Adaptor/CircleI/listUserPosts", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Long.class, Integer.class);
            long author = a[0] == null ? uid : (Long) a[0];
            long cursor = a[1] == null ? 0L : (Long) a[1];
            int size = a[2] == null ? 20 : Math.max(1, (Integer) a[2]);
            PostListModel page = new PostListModel();
            page.posts = new ArrayList<>();
            synchronized (LOCK) {
                List<PostModel> theirs = new ArrayList<>();
                for (int i = posts.size() - 1; i >= 0; i--) {
                    PostModel p = posts.get(i);
                    if (p.authorId != null && p.authorId == author && (cursor <= 0 || p.createAt < cursor)) {
                        theirs.add(counted(p));
                    }
                }
                page.posts.addAll(theirs.subList(0, Math.min(size, theirs.size())));
                page.hasMore = theirs.size() > size;
            }
            return LwpServer.ok(req, cast, page);
        });
        LwpServer.serve("/r/Adaptor/CircleI/getPost", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class);
            synchronized (LOCK) {
                PostModel p = post((Long) a[0]);
                return p == null ? LwpServer.error(req, cast, 400, "404", "no such post") : LwpServer.ok(req, cast, counted(p));
            }
        });
        LwpServer.serve("/r/Adaptor/CircleI/createPost", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, PostModel.class);
            PostModel in = (PostModel) a[0];
            if (in == null || in.orgIds == null || in.orgIds.isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "a post needs the organisations that see it");
            }
            for (Long org : in.orgIds) {
                if (org == null || !ContactJoinServices.isMember(org, uid)) {
                    return LwpServer.error(req, cast, 403, "403", "not a member of organisation " + org);
                }
            }
            boolean empty = in.text == null || in.text.trim().isEmpty();
            if (empty && (in.photoMediaIds == null || in.photoMediaIds.isEmpty()) && (in.contentType == null || in.contentType == 1)) {
                return LwpServer.error(req, cast, 400, "400", "an empty post");
            }
            synchronized (LOCK) {
                for (PostModel p : posts) {
                    if (in.uuid != null && in.uuid.equals(p.uuid)) {
                        return LwpServer.ok(req, cast, counted(p));
                    }
                }
                PostModel p = new PostModel();
                p.postId = nextPost++;
                p.authorId = uid;
                LwpServer.User u = LwpServer.user(uid);
                p.authorNick = u == null ? null : u.nick;
                p.text = in.text;
                p.contentType = in.contentType;
                p.uuid = in.uuid;
                p.orgIds = new ArrayList<>(in.orgIds);
                p.photoMediaIds = in.photoMediaIds;
                p.createAt = clock = Math.max(System.currentTimeMillis(), clock + 1);
                posts.add(p);
                return LwpServer.ok(req, cast, counted(p));
            }
        });
        LwpServer.serve("/r/Adaptor/CircleI/sendComment", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, CommentModel.class);
            CommentModel c = (CommentModel) a[1];
            synchronized (LOCK) {
                PostModel p = post((Long) a[0]);
                if (p == null) {
                    return LwpServer.error(req, cast, 400, "404", "no such post");
                }
                if (c == null || c.content == null || c.content.trim().isEmpty()) {
                    return LwpServer.error(req, cast, 400, "400", "a comment needs text");
                }
                if (c.uuid == null || commentUuids.add(c.uuid)) {
                    comments.computeIfAbsent(p.postId, k -> new ArrayList<>()).add(c.content);
                }
                return LwpServer.ok(req, cast, counted(p));
            }
        });
        LwpServer.serve("/r/Adaptor/CircleI/removeShield", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class);
            synchronized (LOCK) {
                List<Long> mine = shielded.get(uid);
                if (mine == null || !mine.remove(a[0])) {
                    return LwpServer.error(req, cast, 400, "404", "the post is not shielded");
                }
            }
            return LwpServer.ok(req, cast, null);
        });
    }

    /** A post of the circle by {@code author}; its id. */
    public static long addPost(long author, String text) {
        PostModel p = new PostModel();
        synchronized (LOCK) {
            p.postId = nextPost++;
            p.authorId = author;
            LwpServer.User u = LwpServer.user(author);
            p.authorNick = u == null ? null : u.nick;
            p.text = text;
            p.createAt = clock = Math.max(System.currentTimeMillis(), clock + 1);
            posts.add(p);
        }
        return p.postId;
    }

    private static PostModel post(Long postId) {
        for (PostModel p : posts) {
            if (p.postId.equals(postId)) {
                return p;
            }
        }
        return null;
    }

    private static PostModel counted(PostModel p) {
        PostModel out = new PostModel();
        out.postId = p.postId;
        out.authorId = p.authorId;
        out.authorNick = p.authorNick;
        out.text = p.text;
        out.createAt = p.createAt;
        out.contentType = p.contentType;
        out.orgIds = p.orgIds;
        out.photoMediaIds = p.photoMediaIds;
        out.likeCount = likes.getOrDefault(p.postId, new LinkedHashSet<>()).size();
        out.commentCount = comments.getOrDefault(p.postId, new ArrayList<>()).size();
        return out;
    }

    /** The user's posts, oldest first. */
    public static List<PostModel> postsOf(long author) {
        List<PostModel> out = new ArrayList<>();
        synchronized (LOCK) {
            for (PostModel p : posts) {
                if (p.authorId != null && p.authorId == author) {
                    out.add(counted(p));
                }
            }
        }
        return out;
    }

    /** The comments on the post, oldest first. */
    public static List<String> comments(long postId) {
        synchronized (LOCK) {
            return new ArrayList<>(comments.getOrDefault(postId, new ArrayList<>()));
        }
    }

    /** The user likes the post (once per user). */
    public static void like(long postId, long uid) {
        synchronized (LOCK) {
            likes.computeIfAbsent(postId, k -> new LinkedHashSet<>()).add(uid);
        }
    }

    /** A comment on the post. */
    public static void comment(long postId, String text) {
        synchronized (LOCK) {
            comments.computeIfAbsent(postId, k -> new ArrayList<>()).add(text);
        }
    }

    /** The user shielded the post (no longer sees it in the circle). */
    public static void shield(long uid, long postId) {
        synchronized (LOCK) {
            shielded.computeIfAbsent(uid, k -> new ArrayList<>()).add(postId);
        }
    }

    /** The posts the user shielded, in the order shielded. */
    public static List<Long> shielded(long uid) {
        synchronized (LOCK) {
            return new ArrayList<>(shielded.getOrDefault(uid, new ArrayList<>()));
        }
    }

    /** A picture the circle offers as an album cover. */
    public static void addCover(String mediaId) {
        synchronized (LOCK) {
            covers.add(mediaId);
        }
    }

    /** The cover the user chose, or null. */
    public static String cover(long uid) {
        synchronized (LOCK) {
            return chosenCovers.get(uid);
        }
    }
}
