// Server stand-in: the chat-category service of the app's long-connection server (each user's
// categories of chats, their order, and which chat sits in which category), with state in memory.
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.wukong.idl.im.models.CategoryModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers, for registered users, "/r/IDLCategory/*": listCategories (the caller's categories in
 * the caller's order: the built-in ones every user has, top, work, chats, groups, functions and
 * do-not-disturb, untitled, then those the user created), getCategoryInfo, createCategory (a
 * titled category at the end; answers its id, above the built-in range), delCategory and
 * modifyCategoryInfo (the caller's own categories only; a deleted category's chats go back to
 * none), adjustCategoryOrder (the given ids first, in that order), moveConversation (the caller's
 * chats into a category, 0 for none; answers the moved ids) and listConversationsByCategory.
 */
public final class ChatExtraServices {

    /** Ids of the categories every user has, in their first order. */
    private static final long[] BUILT_IN = {1, 4, 2, 3, 5, 6};
    /** Ids up to this one are built in. */
    private static final long MAX_BUILT_IN_ID = 1000;

    private static final Object LOCK = new Object();
    /** uid to the user's categories, in the user's order */
    private static final Map<Long, List<CategoryModel>> categories = new HashMap<>();
    /** uid to (cid to category id) */
    private static final Map<Long, Map<String, Long>> placed = new HashMap<>();
    private static long nextId = MAX_BUILT_IN_ID + 1;

    private ChatExtraServices() {
    }

    static void register() {
        LwpServer.serve("/r/IDLCategory/listCategories", (uid, req, cast) -> LwpServer.ok(req, cast, categoriesOf(uid)));
        LwpServer.serve("/r/IDLCategory/getCategoryInfo", (uid, req, cast) -> {
            Long id = (Long) LwpServer.args(cast, req, Long.class)[0];
            synchronized (LOCK) {
                CategoryModel c = find(uid, id);
                return c == null ? LwpServer.error(req, cast, 400, "130032", "no category " + id)
                        : LwpServer.ok(req, cast, copy(c));
            }
        });
        LwpServer.serve("/r/IDLCategory/createCategory", (uid, req, cast) -> {
            CategoryModel in = (CategoryModel) LwpServer.args(cast, req, CategoryModel.class)[0];
            if (in == null || in.title == null || in.title.trim().isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "a category needs a title");
            }
            CategoryModel c = new CategoryModel();
            c.title = in.title.trim();
            c.createdAt = System.currentTimeMillis();
            c.modifyedAt = c.createdAt;
            synchronized (LOCK) {
                c.id = nextId++;
                of(uid).add(c);
            }
            return LwpServer.ok(req, cast, c.id);
        });
        LwpServer.serve("/r/IDLCategory/delCategory", (uid, req, cast) -> {
            Long id = (Long) LwpServer.args(cast, req, Long.class)[0];
            synchronized (LOCK) {
                CategoryModel c = find(uid, id);
                if (c == null || c.id <= MAX_BUILT_IN_ID) {
                    return LwpServer.error(req, cast, 400, "130032", "not a category of the user: " + id);
                }
                of(uid).remove(c);
                placed.computeIfAbsent(uid, k -> new HashMap<>()).values().removeIf(v -> v.equals(id));
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/IDLCategory/modifyCategoryInfo", (uid, req, cast) -> {
            CategoryModel in = (CategoryModel) LwpServer.args(cast, req, CategoryModel.class)[0];
            synchronized (LOCK) {
                CategoryModel c = in == null ? null : find(uid, in.id);
                if (c == null || c.id <= MAX_BUILT_IN_ID || in.title == null || in.title.trim().isEmpty()) {
                    return LwpServer.error(req, cast, 400, "130032", "cannot change category " + (in == null ? null : in.id));
                }
                c.title = in.title.trim();
                c.modifyedAt = System.currentTimeMillis();
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/IDLCategory/adjustCategoryOrder", (uid, req, cast) -> {
            @SuppressWarnings("unchecked")
            List<Object> ids = (List<Object>) LwpServer.args(cast, req, List.class)[0];
            synchronized (LOCK) {
                List<CategoryModel> mine = of(uid);
                List<CategoryModel> ordered = new ArrayList<>();
                for (Object id : ids == null ? new ArrayList<>() : ids) {
                    CategoryModel c = find(uid, ((Number) id).longValue());
                    if (c == null) {
                        return LwpServer.error(req, cast, 400, "130032", "not a category of the user: " + id);
                    }
                    if (!ordered.contains(c)) {
                        ordered.add(c);
                    }
                }
                for (CategoryModel c : mine) {
                    if (!ordered.contains(c)) {
                        ordered.add(c);
                    }
                }
                mine.clear();
                mine.addAll(ordered);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/IDLCategory/moveConversation", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, List.class, Long.class);
            @SuppressWarnings("unchecked")
            List<String> cids = (List<String>) a[0];
            long to = a[1] == null ? 0 : (Long) a[1];
            List<String> moved = new ArrayList<>();
            synchronized (LOCK) {
                if (to != 0 && find(uid, to) == null) {
                    return LwpServer.error(req, cast, 400, "130032", "not a category of the user: " + to);
                }
                for (String cid : cids == null ? new ArrayList<String>() : cids) {
                    if (ImServices.conversation(uid, cid) != null) {
                        placed.computeIfAbsent(uid, k -> new HashMap<>()).put(cid, to);
                        moved.add(cid);
                    }
                }
            }
            return LwpServer.ok(req, cast, moved);
        });
        LwpServer.serve("/r/IDLCategory/listConversationsByCategory", (uid, req, cast) -> {
            Long id = (Long) LwpServer.args(cast, req, Long.class, List.class)[0];
            List<ConversationModel> out = new ArrayList<>();
            for (String cid : chatsIn(uid, id == null ? 0 : id)) {
                ConversationModel m = ImServices.conversation(uid, cid);
                if (m != null) {
                    m.baseConversation.categoryId = id;
                    out.add(m);
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                categories.clear();
                placed.clear();
                nextId = MAX_BUILT_IN_ID + 1;
            }
        });
    }

    /** Copies of the user's categories, in the user's order (also in the newest-chats answer). */
    static List<CategoryModel> categoriesOf(long uid) {
        List<CategoryModel> out = new ArrayList<>();
        synchronized (LOCK) {
            for (CategoryModel c : of(uid)) {
                out.add(copy(c));
            }
        }
        return out;
    }

    /** The user's categories, the built-in ones first on first use. Call holding LOCK. */
    private static List<CategoryModel> of(long uid) {
        return categories.computeIfAbsent(uid, k -> {
            List<CategoryModel> list = new ArrayList<>();
            for (long id : BUILT_IN) {
                CategoryModel c = new CategoryModel();
                c.id = id;
                c.createdAt = 0L;
                c.modifyedAt = 0L;
                list.add(c);
            }
            return list;
        });
    }

    private static CategoryModel find(long uid, Long id) {
        if (id == null) {
            return null;
        }
        for (CategoryModel c : of(uid)) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static CategoryModel copy(CategoryModel c) {
        CategoryModel out = new CategoryModel();
        out.id = c.id;
        out.title = c.title;
        out.createdAt = c.createdAt;
        out.modifyedAt = c.modifyedAt;
        return out;
    }

    // ------------------------------------------------------------------ state, for tests

    /** Creates a category of the user, as the user's other device would; returns its id. */
    public static long addCategory(long uid, String title) {
        CategoryModel c = new CategoryModel();
        c.title = title;
        c.createdAt = System.currentTimeMillis();
        c.modifyedAt = c.createdAt;
        synchronized (LOCK) {
            c.id = nextId++;
            of(uid).add(c);
        }
        return c.id;
    }

    /** The titles of the categories the user created, in the user's order. */
    public static List<String> createdCategories(long uid) {
        List<String> out = new ArrayList<>();
        synchronized (LOCK) {
            for (CategoryModel c : of(uid)) {
                if (c.id > MAX_BUILT_IN_ID) {
                    out.add(c.title);
                }
            }
        }
        return out;
    }

    /** The category the user placed the chat in, 0 for none. */
    static long categoryOf(long uid, String cid) {
        synchronized (LOCK) {
            return placed.getOrDefault(uid, new HashMap<>()).getOrDefault(cid, 0L);
        }
    }

    /** The ids of the user's chats placed in a category. */
    public static List<String> chatsIn(long uid, long categoryId) {
        List<String> out = new ArrayList<>();
        synchronized (LOCK) {
            for (Map.Entry<String, Long> e : placed.getOrDefault(uid, new LinkedHashMap<>()).entrySet()) {
                if (e.getValue() == categoryId) {
                    out.add(e.getKey());
                }
            }
        }
        return out;
    }
}
