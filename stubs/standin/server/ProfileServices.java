// Server stand-in: the account-security calls of the app's user service on the long-connection
// server (checking the current password, changing it with the auth code that check gave out,
// whether an account still needs its first password) and the profile update that sets the
// nickname, with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.user.idl.models.AuthcodeModel;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers "/r/Adaptor/UserI/checkPwdV3" (pwd, bizId): whether pwd is the caller's password; when
 * it is, an auth code for that bizId, good for one password change. "/r/Adaptor/UserI/changePwdV5"
 * (new password, bizId, auth code) sets the caller's password when the code is the one issued to
 * the caller for that bizId (400 otherwise); the next log-in takes the new password.
 * "/r/Adaptor/UserI/updateUserProfile" (UserProfileModel) sets the caller's nick (not blank) and
 * answers the profile (with the account id the caller chose, ProfileMoreServices).
 * "/r/Adaptor/LoginI/needInit" (account) answers whether the account has no password yet.
 * "/r/Adaptor/UserI/getUserMobile" (uids): the mobiles of those the caller may see (the caller,
 * friends, members of an organisation of the caller), by uid.
 */
public final class ProfileServices {

    private static final Object LOCK = new Object();
    /** Auth codes handed out by checkPwdV3 and not used yet: code to "uid\nbizId". */
    private static final Map<String, String> authCodes = new LinkedHashMap<>();

    private ProfileServices() {
    }
    static void register() {
        LwpServer.serve("/r/Adaptor/UserI/getUserMobile", (uid, req, cast) -> {
            Map<Long, String> out = new LinkedHashMap<>();
            for (Object o : (java.util.List<?>) LwpServer.args(cast, req, java.util.List.class)[0]) {
                long other = ((Number) o).longValue();
                LwpServer.User u = LwpServer.user(other);
                if (u != null && (other == uid || ContactServices.areFriends(uid, other) || ContactJoinServices.colleagues(uid, other))) {
                    out.put(other, u.phone);
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/UserI/checkPwdV3", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class);
            String pwd = (String) a[0];
            String bizId = (String) a[1];
            LwpServer.User u = LwpServer.user(uid);
            AuthcodeModel m = new AuthcodeModel();
            m.uid = uid;
            m.bizId = bizId;
            m.passed = u != null && pwd != null && pwd.equals(u.password);
            if (m.passed) {
                m.authcode = LwpServer.hex(12);
                synchronized (LOCK) {
                    authCodes.put(m.authcode, uid + "\n" + bizId);
                }
            }
            return LwpServer.ok(req, cast, m);
        });
        LwpServer.serve("/r/Adaptor/UserI/changePwdV5", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class, String.class);
            String pwd = (String) a[0];
            String bizId = (String) a[1];
            String code = (String) a[2];
            if (pwd == null || pwd.isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "password required");
            }
            synchronized (LOCK) {
                String owner = code == null ? null : authCodes.get(code);
                if (owner == null || !owner.equals(uid + "\n" + bizId)) {
                    return LwpServer.error(req, cast, 400, "123002", "verification expired, check the password again");
                }
                authCodes.remove(code);
            }
            set(LwpServer.user(uid), "password", pwd);
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/UserI/updateUserProfile", (uid, req, cast) -> {
            UserProfileModel in = (UserProfileModel) LwpServer.args(cast, req, UserProfileModel.class)[0];
            LwpServer.User u = LwpServer.user(uid);
            if (in == null || u == null) {
                return LwpServer.error(req, cast, 400, "400", "profile required");
            }
            if (in.nick != null) {
                if (in.nick.trim().isEmpty()) {
                    return LwpServer.error(req, cast, 400, "400", "nick must not be blank");
                }
                set(u, "nick", in.nick);
            }
            UserProfileModel out = new UserProfileModel();
            out.uid = u.uid;
            out.nick = u.nick;
            out.mobile = u.phone;
            out.stateCode = "+86";
            out.isActive = true;
            out.isDataComplete = true;
            out.dingTalkId = ProfileMoreServices.accountIdOf(uid);
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/LoginI/needInit", (uid, req, cast) -> {
            LwpServer.User u = UserServices.userByMobile((String) LwpServer.args(cast, req, String.class)[0]);
            return LwpServer.ok(req, cast, u != null && (u.password == null || u.password.isEmpty()));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                authCodes.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** The user's nick as the server holds it, or null for an unknown user. */
    public static String nick(long uid) {
        LwpServer.User u = LwpServer.user(uid);
        return u == null ? null : u.nick;
    }

    /** Whether pwd is the user's password now. */
    public static boolean hasPassword(long uid, String pwd) {
        LwpServer.User u = LwpServer.user(uid);
        return u != null && pwd != null && pwd.equals(u.password);
    }

    /**
     * LwpServer keeps a user's password and nick in final fields; a change replaces the value there
     * so log-ins and profile answers take it.
     */
    private static void set(LwpServer.User u, String field, String value) throws ReflectiveOperationException {
        Field f = LwpServer.User.class.getDeclaredField(field);
        f.setAccessible(true);
        synchronized (u) {
            f.set(u, value);
        }
    }
}
