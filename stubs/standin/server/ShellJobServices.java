// Server stand-in: the shell jobs' services of the app's long-connection server, with state in
// memory: the share passwords of group invitations (GroupInvitationI/getTaoPasswordModel) and the
// "cmd" push that switches a process's logs. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.wukong.auth.impl.CommandModel;
import com.alibaba.wukong.idl.group_invitation.models.TaoPasswordModel;
import com.selrovel.pack.common.CastFactory;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GroupInvitationI/getTaoPasswordModel takes the text the user copied and answers the invitation
 * of the share password it holds: the join URL (the invitation code, the group's name, the
 * inviter's nick, the join target and the expiry time as query parameters) and whether it has
 * expired; a text holding no password the server issued is answered 404.
 */
public final class ShellJobServices {

    /** A group invitation shared as a password. */
    private static final class Invitation {
        final String code;
        final String groupName;
        final String inviterNick;
        final long expiresAt;

        Invitation(String code, String groupName, String inviterNick, long expiresAt) {
            this.code = code;
            this.groupName = groupName;
            this.inviterNick = inviterNick;
            this.expiresAt = expiresAt;
        }
    }

    /** Join target of a group invitation (AddGroupBizObject.dest). */
    private static final int DEST_GROUP = 1;

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Invitation> invitations = new LinkedHashMap<>();
    /** Who looked up which password, in order: "uid password". */
    private static final List<String> lookups = new ArrayList<>();

    private ShellJobServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/GroupInvitationI/getTaoPasswordModel", (uid, req, cast) -> {
            String text = (String) LwpServer.args(cast, req, String.class)[0];
            TaoPasswordModel answer = resolve(uid, text);
            return answer == null ? LwpServer.text(req, 404, "no share password in the text")
                    : LwpServer.ok(req, cast, answer);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                invitations.clear();
                lookups.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /**
     * The inviter shares the group as a share password (such as "￥Ab12Cd￥") valid for the given
     * time; returns the invitation code the password stands for.
     */
    public static String sharePassword(String password, long inviterUid, String groupName, long validMillis) {
        LwpServer.User inviter = LwpServer.user(inviterUid);
        if (inviter == null) {
            throw new IllegalArgumentException("no such user " + inviterUid);
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            code.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        synchronized (LOCK) {
            invitations.put(password, new Invitation(code.toString(), groupName, inviter.nick,
                    System.currentTimeMillis() + validMillis));
        }
        return code.toString();
    }

    /** The passwords the user's client looked up, in order. */
    public static List<String> lookupsOf(long uid) {
        List<String> out = new ArrayList<>();
        synchronized (LOCK) {
            for (String entry : lookups) {
                int space = entry.indexOf(' ');
                if (Long.parseLong(entry.substring(0, space)) == uid) {
                    out.add(entry.substring(space + 1));
                }
            }
        }
        return out;
    }

    /**
     * Pushes a command (such as "cmd_open_ut") with its parameters (the target process, such as
     * "main" or ":tools") to the user's connections; returns how many got it.
     */
    public static int pushCommand(long uid, String name, String params) {
        CommandModel command = new CommandModel();
        command.name = name;
        command.params = params;
        byte[] payload;
        try {
            payload = CastFactory.getCast("p").cast(command, false);
        } catch (Exception e) {
            throw new IllegalStateException("command not encoded", e);
        }
        return LwpServer.pushTo(uid, "/s/cmd", payload);
    }

    // ------------------------------------------------------------------ GroupInvitationI

    private static TaoPasswordModel resolve(long uid, String text) {
        if (text == null) {
            return null;
        }
        synchronized (LOCK) {
            for (Map.Entry<String, Invitation> e : invitations.entrySet()) {
                if (!text.contains(e.getKey())) {
                    continue;
                }
                lookups.add(uid + " " + e.getKey());
                Invitation inv = e.getValue();
                TaoPasswordModel model = new TaoPasswordModel();
                model.url = "https://qr.dingtalk.com/action/joingroup?code=" + inv.code
                        + "&cname=" + encode(inv.groupName) + "&nick=" + encode(inv.inviterNick)
                        + "&dest=" + DEST_GROUP + "&expired=" + inv.expiresAt;
                model.isExpired = System.currentTimeMillis() > inv.expiresAt;
                return model;
            }
        }
        return null;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
