// Server stand-in: the service accounts' chat menus (PublicAccountIService), in memory. Registered
// from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalkim.models.idl.CustomMenuModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers "/r/Adaptor/PublicAccountI/getMenuByCid" (the menu the account set for a chat of the
 * caller, with its version and validity; a chat without a menu gets version 0 and no buttons) and
 * "/r/Adaptor/PublicAccountI/sendMessageByActionId" (a tap on a menu button: its action is kept
 * for the chat; the answer is the number of actions the chat holds). A chat the caller is not in
 * is refused (400).
 */
public final class PublicAccountServices {

    private static final Map<String, CustomMenuModel> menus = new HashMap<>();
    private static final Map<String, List<String>> actions = new HashMap<>();

    private PublicAccountServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/PublicAccountI/getMenuByCid", (uid, req, cast) -> {
            String cid = (String) LwpServer.args(cast, req, String.class, Long.class)[0];
            if (cid == null || ImServices.conversation(uid, cid) == null) {
                return LwpServer.error(req, cast, 400, "400", "no conversation " + cid);
            }
            CustomMenuModel out;
            synchronized (menus) {
                out = menus.get(cid);
            }
            if (out == null) {
                out = new CustomMenuModel();
                out.latestVersion = 0L;
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/PublicAccountI/sendMessageByActionId", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class);
            String cid = (String) a[0];
            if (cid == null || a[1] == null || ImServices.conversation(uid, cid) == null) {
                return LwpServer.error(req, cast, 400, "400", "no conversation " + cid);
            }
            synchronized (actions) {
                List<String> list = actions.computeIfAbsent(cid, k -> new ArrayList<>());
                list.add((String) a[1]);
                return LwpServer.ok(req, cast, (long) list.size());
            }
        });
        LwpServer.onReset(() -> {
            synchronized (menus) {
                menus.clear();
            }
            synchronized (actions) {
                actions.clear();
            }
        });
    }

    /** the account sets the menu of its chat: the version goes up by one */
    public static void setMenu(String cid, CustomMenuModel menu) {
        synchronized (menus) {
            CustomMenuModel old = menus.get(cid);
            menu.latestVersion = old == null ? 1L : old.latestVersion + 1;
            menus.put(cid, menu);
        }
    }

    /** the actions of the menu buttons tapped in the chat, oldest first */
    public static List<String> actions(String cid) {
        synchronized (actions) {
            return new ArrayList<>(actions.getOrDefault(cid, List.of()));
        }
    }
}
