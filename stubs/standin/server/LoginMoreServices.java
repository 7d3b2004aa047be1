// Server stand-in: the log-in calls of Adaptor/LoginI that come before a user is logged in (the
// sign-up page's settings, SMS codes, the temporary-token log-in, reporting a lost phone), with
// state in memory. It plays the SMS gateway too: it keeps the code it would text. Registered from
// LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.dingtalk.userbase.idl.SecureModel;
import com.selrovel.pack.common.Cast;

import unnamed.ContactItem;
import unnamed.ContactListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * <ul>
 * <li>"/r/Adaptor/LoginI/getUnauthorizedConfig": the settings the sign-up page reads before a
 * code is sent (a JSON object, "{}" unless a test set one, see {@link #setLoginConfig}).</li>
 * <li>"/r/Adaptor/LoginI/sendVerifyCode" and "sendVerifyCodeWithNocaptcha" (mobile such as
 * "+86-138...", code type, channel): a new six-digit code for that mobile, kept as the one the SMS
 * would carry ({@link #smsCode}); the answer is a register token.</li>
 * <li>"/r/Adaptor/LoginI/loginByTempToken" (device, temporary token, client info, uid, ...; the app sends the token first and no mobile): logs
 * the user in with a token the server handed out ({@link #issueTempToken}), once.</li>
 * <li>upstream-SMS verification of a new device: the server asks the user to text a code
 * ({@link #upstreamCode}) to its upstream number; "/r/Adaptor/LoginI/startUpstreamTokenLogin"
 * (mobile) starts waiting for it; the gateway's SMS ({@link #upstreamSms}) from the mobile with the
 * code counts only after that; "/r/Adaptor/LoginI/checkUpstreamToken" (mobile, code) answers a
 * temporary log-in token once the SMS came, error 11030 before.</li>
 * <li>new-device check by contacts: a log-in that must be checked gets a temporary code
 * ({@link #contactCheckCode}); "/r/Adaptor/LoginI/getVerifyContacts" (loginId "86-138...", code)
 * offers the other users in random order, how many of the user's friends to pick (up to 2) and a
 * check token (11046 when the user has no friends); "/r/Adaptor/LoginI/submitVerifyContacts"
 * (device, loginId, code, token, uids, simulator flag) answers a temporary log-in token when the
 * picked uids are that many of the user's friends, 11047 otherwise (the token is then used up).</li>
 * <li>"/r/Adaptor/LoginI/reportForLost" (account, the account's password or its SMS code, captcha,
 * device): freezes the account ({@link #isFrozen}); a frozen account's temporary tokens no longer log in.</li>
 * <li>"/r/Adaptor/UserI/changeMobileNotify": a logged-in user starts changing the mobile number
 * ({@link #askedToChangeMobile}).</li>
 * </ul>
 */
public final class LoginMoreServices {

    private static final Object LOCK = new Object();

    private static String loginConfig = "{}";
    /** The last code texted to each mobile (the part after the area code). */
    private static final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Temporary log-in tokens handed out: token to uid. */
    private static final Map<String, Long> tempTokens = new LinkedHashMap<>();
    private static final Set<Long> frozen = new LinkedHashSet<>();
    private static final Set<Long> mobileChanges = new LinkedHashSet<>();
    /** Upstream-SMS codes the server asked for: mobile to code. */
    private static final Map<String, String> upstreamCodes = new LinkedHashMap<>();
    /** Mobiles whose upstream log-in was started, and those whose SMS with the code came. */
    private static final Set<String> upstreamStarted = new LinkedHashSet<>();
    private static final Set<String> upstreamArrived = new LinkedHashSet<>();
    /** New-device contact checks: mobile to the temporary code, and check token to {uid, count to pick}. */
    private static final Map<String, String> contactCheckCodes = new LinkedHashMap<>();
    private static final Map<String, long[]> contactChecks = new LinkedHashMap<>();

    private LoginMoreServices() {
    }

    // ------------------------------------------------------------------ control, for tests

    public static void setLoginConfig(String json) {
        synchronized (LOCK) {
            loginConfig = json;
        }
    }

    /** The code the SMS to this mobile would carry (the number with or without its area code), or null. */
    public static String smsCode(String mobile) {
        synchronized (LOCK) {
            return smsCodes.get(local(mobile));
        }
    }

    /** A temporary log-in token for the user, as the server hands one out after a log-out. */
    public static String issueTempToken(long uid) {
        String token = LwpServer.hex(16);
        synchronized (LOCK) {
            tempTokens.put(token, uid);
        }
        return token;
    }

    /** The code the server asks the user of this mobile to text to its upstream number. */
    public static String upstreamCode(String mobile) {
        String code = String.valueOf(100000 + new java.security.SecureRandom().nextInt(900000));
        synchronized (LOCK) {
            upstreamCodes.put(local(mobile), code);
        }
        return code;
    }

    /**
     * The temporary code the server hands a log-in from a new device of this mobile that must be
     * checked by naming the user's contacts (LoginI/getVerifyContacts, submitVerifyContacts).
     */
    public static String contactCheckCode(String mobile) {
        String code = LwpServer.hex(8);
        synchronized (LOCK) {
            contactCheckCodes.put(local(mobile), code);
        }
        return code;
    }

    /** The SMS gateway got a text from the mobile to the upstream number. */
    public static void upstreamSms(String fromMobile, String text) {
        String mobile = local(fromMobile);
        synchronized (LOCK) {
            if (upstreamStarted.contains(mobile) && text != null && text.trim().equals(upstreamCodes.get(mobile))) {
                upstreamArrived.add(mobile);
            }
        }
    }

    /** Whether the upstream log-in of the mobile was started and waits for the SMS. */
    public static boolean upstreamWaiting(String mobile) {
        synchronized (LOCK) {
            return upstreamStarted.contains(local(mobile));
        }
    }

    public static boolean isFrozen(long uid) {
        synchronized (LOCK) {
            return frozen.contains(uid);
        }
    }

    public static boolean askedToChangeMobile(long uid) {
        synchronized (LOCK) {
            return mobileChanges.contains(uid);
        }
    }

    // ------------------------------------------------------------------ calls

    /** "+86-13800000000" or "86-13800000000" to "13800000000". */
    private static String local(String mobile) {
        return mobile == null ? null : mobile.substring(mobile.lastIndexOf('-') + 1);
    }

    private static LwpWire.Msg sendCode(LwpWire.Msg req, Cast cast, Object[] a) throws Exception {
        String mobile = local((String) a[0]);
        if (mobile == null || mobile.isEmpty()) {
            return LwpServer.error(req, cast, 400, "400", "mobile required");
        }
        String code = String.valueOf(100000 + new java.security.SecureRandom().nextInt(900000));
        synchronized (LOCK) {
            smsCodes.put(mobile, code);
        }
        return LwpServer.ok(req, cast, LwpServer.hex(12));
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                loginConfig = "{}";
                smsCodes.clear();
                tempTokens.clear();
                frozen.clear();
                mobileChanges.clear();
                upstreamCodes.clear();
                upstreamStarted.clear();
                upstreamArrived.clear();
                contactCheckCodes.clear();
                contactChecks.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/UserI/changeMobileNotify", (uid, req, cast) -> {
            synchronized (LOCK) {
                mobileChanges.add(uid);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serveOpen("/r/Adaptor/LoginI/getUnauthorizedConfig", (uid, req, cast) -> {
            synchronized (LOCK) {
                return LwpServer.ok(req, cast, loginConfig);
            }
        });
        LwpServer.serveOpen("/r/Adaptor/LoginI/sendVerifyCode", (uid, req, cast) ->
                sendCode(req, cast, LwpServer.args(cast, req, String.class, Integer.class, Integer.class)));
        LwpServer.serveOpen("/r/Adaptor/LoginI/sendVerifyCodeWithNocaptcha", (uid, req, cast) ->
                sendCode(req, cast, LwpServer.args(cast, req, String.class, Integer.class, Integer.class, SecureModel.class)));
        LwpServer.serveOpen("/r/Adaptor/LoginI/loginByTempToken", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, PersonalDeviceModel.class, String.class, String.class, Long.class,
                    String.class, SecureModel.class);
            Long owner;
            synchronized (LOCK) {
                owner = a[1] == null ? null : tempTokens.remove((String) a[1]);
                if (owner != null && frozen.contains(owner)) {
                    return LwpServer.error(req, cast, 400, "11024", "the account is frozen");
                }
            }
            LwpServer.User u = owner == null ? null : LwpServer.user(owner);
            if (u == null || (a[3] != null && (Long) a[3] != 0 && (Long) a[3] != u.uid)) {
                return LwpServer.error(req, cast, 400, "11020", "the log-in token is invalid or used");
            }
            return LwpServer.ok(req, cast, LwpServer.loginResult(u, LwpServer.issue(u)));
        });
        LwpServer.serveOpen("/r/Adaptor/LoginI/startUpstreamTokenLogin", (uid, req, cast) -> {
            String mobile = local((String) LwpServer.args(cast, req, String.class)[0]);
            synchronized (LOCK) {
                if (mobile == null || !upstreamCodes.containsKey(mobile)) {
                    return LwpServer.error(req, cast, 400, "11031", "no upstream verification for this mobile");
                }
                upstreamStarted.add(mobile);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serveOpen("/r/Adaptor/LoginI/checkUpstreamToken", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class);
            String mobile = local((String) a[0]);
            LwpServer.User u = UserServices.userByMobile(mobile);
            synchronized (LOCK) {
                String code = upstreamCodes.get(mobile);
                if (u == null || code == null || !code.equals(a[1]) || !upstreamArrived.contains(mobile)) {
                    return LwpServer.error(req, cast, 400, "11030", "the SMS has not arrived");
                }
                upstreamCodes.remove(mobile);
                upstreamStarted.remove(mobile);
                upstreamArrived.remove(mobile);
            }
            return LwpServer.ok(req, cast, issueTempToken(u.uid));
        });
        LwpServer.serveOpen("/r/Adaptor/LoginI/getVerifyContacts", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class);
            String mobile = local((String) a[0]);
            LwpServer.User u = UserServices.userByMobile(mobile);
            List<Long> friends = u == null ? new ArrayList<>() : ContactServices.friendsOf(u.uid);
            synchronized (LOCK) {
                if (u == null || a[1] == null || !a[1].equals(contactCheckCodes.get(mobile))) {
                    return LwpServer.error(req, cast, 400, "11045", "the check has expired, log in again");
                }
                if (friends.isEmpty()) {
                    return LwpServer.error(req, cast, 400, "11046", "no contacts to check, log in with the password");
                }
            }
            List<LwpServer.User> offered = new ArrayList<>();
            for (LwpServer.User other : LwpServer.users()) {
                if (other.uid != u.uid) {
                    offered.add(other);
                }
            }
            Collections.shuffle(offered, new java.security.SecureRandom());
            ContactListResponse out = new ContactListResponse();
            out.contactList = new ArrayList<>();
            for (LwpServer.User other : offered) {
                ContactItem item = new ContactItem();
                item.uid = String.valueOf(other.uid);
                item.name = other.nick;
                out.contactList.add(item);
            }
            out.requiredCount = Math.min(2, friends.size());
            out.token = LwpServer.hex(12);
            synchronized (LOCK) {
                contactChecks.put(out.token, new long[]{u.uid, out.requiredCount});
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serveOpen("/r/Adaptor/LoginI/submitVerifyContacts", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, PersonalDeviceModel.class, String.class, String.class, String.class,
                    OrgServices.listOf(String.class), String.class);
            String mobile = local((String) a[1]);
            List<String> picked = (List<String>) a[4];
            long[] check;
            synchronized (LOCK) {
                check = a[3] == null ? null : contactChecks.remove((String) a[3]);
                if (check == null || a[2] == null || !a[2].equals(contactCheckCodes.get(mobile))) {
                    return LwpServer.error(req, cast, 400, "11045", "the check has expired, log in again");
                }
            }
            List<Long> friends = ContactServices.friendsOf(check[0]);
            boolean right = picked != null && picked.size() == check[1];
            for (int i = 0; right && i < picked.size(); i++) {
                right = friends.contains(Long.valueOf(picked.get(i)));
            }
            if (!right) {
                return LwpServer.error(req, cast, 400, "11047", "these are not all your contacts");
            }
            synchronized (LOCK) {
                contactCheckCodes.remove(mobile);
            }
            return LwpServer.ok(req, cast, issueTempToken(check[0]));
        });
        LwpServer.serveOpen("/r/Adaptor/LoginI/reportForLost", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class, SecureModel.class, PersonalDeviceModel.class);
            LwpServer.User u = UserServices.userByMobile((String) a[0]);
            String proof = (String) a[1];
            if (u == null || proof == null) {
                return LwpServer.error(req, cast, 400, "11005", "wrong phone number or password");
            }
            synchronized (LOCK) {
                if (!proof.equals(u.password) && !proof.equals(smsCodes.get(local(u.phone)))) {
                    return LwpServer.error(req, cast, 400, "11005", "wrong phone number or password");
                }
                frozen.add(u.uid);
            }
            return LwpServer.ok(req, cast, "");
        });
    }
}
