// Server stand-in: the account-security calls of the app's user service on the long-connection
// server (the delayed cancellation of an account and the checks it must pass, the personal-device
// protection and the user's devices), with state in memory. Registered from LwpServer's static
// block.
package standin.server;

import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.dingtalk.userbase.idl.FindPasswordWay;
import com.alibaba.android.user.idl.models.PersonalDeviceAggregateModel;
import com.alibaba.android.user.idl.models.UserCancelModel;
import com.alibaba.android.user.idl.models.UserCancelValidateModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Per user it keeps:
 * <ul>
 * <li>the cancellation: "/r/Adaptor/UserI/getUserCancelModel" answers its status (0 none, 1
 * pending) and the time the account goes; "/r/Adaptor/UserI/canCancel" answers the checks the
 * account must pass (the account is not being cancelled already, and every blocker the server
 * holds for it, see {@link #blockCancel}); "/r/Adaptor/UserI/delayCancelUserProfile" starts the
 * cancellation ({@link #CANCEL_DELAY_MS} from now) when all checks pass (code "1001" otherwise);
 * "/r/Adaptor/UserI/deleteDelayCancelUser" withdraws it.</li>
 * <li>web/PC logins: a login page gets a code ({@link #newWebLoginCode}) shown as a QR code;
 * "/r/Adaptor/QrcodeI/bind" (code) confirms it for the caller, once; an unknown code is refused.</li>
 * <li>the ways beside password and SMS the user can prove who they are with:
 * "/r/Adaptor/LoginI/queryFindPasswordWay" (account, "86-138..." or the mobile) answers them;
 * "/r/Adaptor/EmergencyContactI/hasContact" answers whether the caller set an emergency contact.</li>
 * <li>the device protection and the devices: "/r/Adaptor/PersonalDeviceI/query" answers both,
 * ".../open" (Boolean) turns the protection on or off, ".../update" (title, pcTitle) renames the
 * caller's first device, ".../delete" (device ids) removes devices.</li>
 * </ul>
 */
public final class AccountSecServices {

    /** How long a cancelled account stays before it goes: 7 days. */
    public static final long CANCEL_DELAY_MS = 7L * 24 * 60 * 60 * 1000;

    private static final Object LOCK = new Object();

    /** Pending cancellations: uid to the time the account goes. */
    private static final Map<Long, Long> cancellations = new LinkedHashMap<>();
    /** Reasons that keep an account from being cancelled: uid to [title, alert] pairs. */
    private static final Map<Long, List<String[]>> blockers = new LinkedHashMap<>();
    /** Users whose device protection is off (on by default). */
    private static final Map<Long, Boolean> protection = new LinkedHashMap<>();
    private static final Map<Long, List<PersonalDeviceModel>> devices = new LinkedHashMap<>();
    /** Web/PC login codes shown by a login page: code to the uid that confirmed it (0 while waiting). */
    private static final Map<String, Long> webLogins = new LinkedHashMap<>();
    /** The extra ways a user can prove who they are: uid to [face, pay account, emergency contact]. */
    private static final Map<Long, boolean[]> findWays = new LinkedHashMap<>();

    private AccountSecServices() {
    }

    // ------------------------------------------------------------------ control, for tests

    /** Keeps the user's account from being cancelled, for the reason given. */
    public static void blockCancel(long uid, String title, String alert) {
        synchronized (LOCK) {
            blockers.computeIfAbsent(uid, k -> new ArrayList<>()).add(new String[]{title, alert});
        }
    }

    /** The time the user's account goes, or 0 when no cancellation is pending. */
    public static long cancelTime(long uid) {
        synchronized (LOCK) {
            Long t = cancellations.get(uid);
            return t == null ? 0 : t;
        }
    }

    /** Starts the cancellation of the user's account as the app's call does. */
    public static long startCancel(long uid) {
        synchronized (LOCK) {
            long at = System.currentTimeMillis() + CANCEL_DELAY_MS;
            cancellations.put(uid, at);
            return at;
        }
    }

    public static void setDeviceProtection(long uid, boolean on) {
        synchronized (LOCK) {
            protection.put(uid, on);
        }
    }

    public static boolean deviceProtection(long uid) {
        synchronized (LOCK) {
            return !Boolean.FALSE.equals(protection.get(uid));
        }
    }

    /** Adds a device the user logged in on. */
    public static void addDevice(long uid, String deviceId, String title, String model) {
        PersonalDeviceModel d = new PersonalDeviceModel();
        d.deviceId = deviceId;
        d.title = title;
        d.model = model;
        synchronized (LOCK) {
            devices.computeIfAbsent(uid, k -> new ArrayList<>()).add(d);
        }
    }

    /** The ids of the user's devices. */
    public static List<String> deviceIds(long uid) {
        List<String> out = new ArrayList<>();
        synchronized (LOCK) {
            for (PersonalDeviceModel d : devices.getOrDefault(uid, new ArrayList<>())) {
                out.add(d.deviceId);
            }
        }
        return out;
    }

    /** The ways beside password and SMS the user has set up to prove who they are. */
    public static void setFindPasswordWays(long uid, boolean face, boolean payAccount, boolean emergencyContact) {
        synchronized (LOCK) {
            findWays.put(uid, new boolean[]{face, payAccount, emergencyContact});
        }
    }

    /** A new login code, as the web/PC login page asks for one to show as a QR code. */
    public static String newWebLoginCode() {
        String code = LwpServer.hex(12);
        synchronized (LOCK) {
            webLogins.put(code, 0L);
        }
        return code;
    }

    /** The user who confirmed the web login of this code, or 0. */
    public static long webLoginUser(String code) {
        synchronized (LOCK) {
            Long uid = webLogins.get(code);
            return uid == null ? 0 : uid;
        }
    }

    // ------------------------------------------------------------------ calls

    private static List<UserCancelValidateModel> checks(long uid) {
        List<UserCancelValidateModel> out = new ArrayList<>();
        UserCancelValidateModel pending = new UserCancelValidateModel();
        pending.title = "The account is not being cancelled";
        pending.match = !cancellations.containsKey(uid);
        pending.alertTitle = "The account is being cancelled already";
        out.add(pending);
        for (String[] b : blockers.getOrDefault(uid, new ArrayList<>())) {
            UserCancelValidateModel m = new UserCancelValidateModel();
            m.title = b[0];
            m.match = false;
            m.alertTitle = b[0];
            m.alertSubTitle = b[1];
            out.add(m);
        }
        return out;
    }

    private static UserCancelModel cancelModel(long uid) {
        UserCancelModel m = new UserCancelModel();
        Long at = cancellations.get(uid);
        m.cancelStatus = at == null ? 0 : 1;
        m.cancelTime = at == null ? 0L : at;
        return m;
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                cancellations.clear();
                blockers.clear();
                protection.clear();
                devices.clear();
                findWays.clear();
                webLogins.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/QrcodeI/bind", (uid, req, cast) -> {
            String code = (String) LwpServer.args(cast, req, String.class)[0];
            synchronized (LOCK) {
                Long owner = code == null ? null : webLogins.get(code);
                if (owner == null) {
                    return LwpServer.error(req, cast, 400, "400", "The QR code has expired, refresh it and scan again");
                }
                if (owner != 0) {
                    return LwpServer.error(req, cast, 400, "400", "The QR code has been used");
                }
                webLogins.put(code, uid);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/LoginI/queryFindPasswordWay", (uid, req, cast) -> {
            LwpServer.User u = UserServices.userByMobile((String) LwpServer.args(cast, req, String.class)[0]);
            if (u == null) {
                return LwpServer.error(req, cast, 400, "400", "no such account");
            }
            FindPasswordWay way = new FindPasswordWay();
            synchronized (LOCK) {
                boolean[] w = findWays.getOrDefault(u.uid, new boolean[3]);
                way.faceWay = w[0];
                way.alipayWay = w[1];
                way.emergencyContactWay = w[2];
            }
            return LwpServer.ok(req, cast, way);
        });
        LwpServer.serve("/r/Adaptor/EmergencyContactI/hasContact", (uid, req, cast) -> {
            synchronized (LOCK) {
                return LwpServer.ok(req, cast, findWays.getOrDefault(uid, new boolean[3])[2]);
            }
        });
        LwpServer.serve("/r/Adaptor/UserI/getUserCancelModel", (uid, req, cast) -> {
            synchronized (LOCK) {
                return LwpServer.ok(req, cast, cancelModel(uid));
            }
        });
        LwpServer.serve("/r/Adaptor/UserI/canCancel", (uid, req, cast) -> {
            synchronized (LOCK) {
                return LwpServer.ok(req, cast, checks(uid));
            }
        });
        LwpServer.serve("/r/Adaptor/UserI/delayCancelUserProfile", (uid, req, cast) -> {
            synchronized (LOCK) {
                for (UserCancelValidateModel m : checks(uid)) {
                    if (!m.match) {
                        return LwpServer.error(req, cast, 400, "1001", m.alertTitle);
                    }
                }
                cancellations.put(uid, System.currentTimeMillis() + CANCEL_DELAY_MS);
                return LwpServer.ok(req, cast, cancelModel(uid));
            }
        });
        LwpServer.serve("/r/Adaptor/UserI/deleteDelayCancelUser", (uid, req, cast) -> {
            synchronized (LOCK) {
                if (cancellations.remove(uid) == null) {
                    return LwpServer.error(req, cast, 400, "1001", "no cancellation to withdraw");
                }
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/PersonalDeviceI/query", (uid, req, cast) -> {
            PersonalDeviceAggregateModel m = new PersonalDeviceAggregateModel();
            synchronized (LOCK) {
                m.isOpen = !Boolean.FALSE.equals(protection.get(uid));
                m.personalDeviceModelList = new ArrayList<>(devices.getOrDefault(uid, new ArrayList<>()));
            }
            return LwpServer.ok(req, cast, m);
        });
        LwpServer.serve("/r/Adaptor/PersonalDeviceI/open", (uid, req, cast) -> {
            Boolean on = (Boolean) LwpServer.args(cast, req, Boolean.class)[0];
            if (on == null) {
                return LwpServer.error(req, cast, 400, "400", "status required");
            }
            synchronized (LOCK) {
                protection.put(uid, on);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/PersonalDeviceI/update", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class);
            synchronized (LOCK) {
                List<PersonalDeviceModel> list = devices.get(uid);
                if (list == null || list.isEmpty() || a[0] == null) {
                    return LwpServer.error(req, cast, 400, "400", "no device to rename");
                }
                list.get(0).title = (String) a[0];
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/PersonalDeviceI/delete", (uid, req, cast) -> {
            List<?> ids = (List<?>) LwpServer.args(cast, req, List.class)[0];
            synchronized (LOCK) {
                List<PersonalDeviceModel> list = devices.get(uid);
                if (ids == null || ids.isEmpty()) {
                    return LwpServer.error(req, cast, 400, "400", "device ids required");
                }
                if (list != null) {
                    list.removeIf(d -> ids.contains(d.deviceId));
                }
            }
            return LwpServer.ok(req, cast, null);
        });
    }
}
