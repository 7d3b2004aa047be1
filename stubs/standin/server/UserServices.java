// Server stand-in: the user services of the app's long-connection server that the contact and
// profile code calls (profiles of the users LwpServer holds, by uid and by mobile), and the log
// files the app uploads when the server sends it the log command. State in memory. Registered
// from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModelList;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers "/r/Adaptor/UserMixI/getUserProfileByUid", ".../getUserProfileByUids" and
 * ".../searchUserProfileByMobile" from the users LwpServer holds (a mobile may carry a country
 * code: "+86-138..."), and ".../searchUserProfileByKeyword" by mobile or by the account id a user
 * chose; an unknown uid, mobile or keyword is answered with no profile, which the app shows as
 * "not found". A profile carries the account id the user chose (ProfileMoreServices).
 * <p>
 * Logs: {@link #sendLogCommand} pushes a log command ("upload 2026-01-31_09", "setLevel DEBUG"...)
 * on "/push/command" with header "cmd: log"; the app uploads the log file through "/up/pre" (headers
 * "up-name", "up-size": answers "upId"), "/up/frag" (the bytes at "up-offset") and "/up/ci"
 * (all declared bytes must have come: stores the file and answers its key in "up-uri"), then
 * reports it on "/r/LwpLog/fileInfo" (JSON: fileName, version, tfsKey = the key), which files
 * the upload as the caller's log.
 */
public final class UserServices {

    /** A log file the app uploaded and reported. */
    public static final class LogFile {
        public final long uid;
        public final String fileName;
        public final String version;
        public final byte[] bytes;

        LogFile(long uid, String fileName, String version, byte[] bytes) {
            this.uid = uid;
            this.fileName = fileName;
            this.version = version;
            this.bytes = bytes;
        }
    }

    private static final class Upload {
        final long uid;
        final String name;
        final long declaredSize;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Upload(long uid, String name, long declaredSize) {
            this.uid = uid;
            this.name = name;
            this.declaredSize = declaredSize;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** Uploaded files by key, until the app reports them. */
    private static final Map<String, Upload> stored = new LinkedHashMap<>();
    private static final List<LogFile> logs = new ArrayList<>();

    private UserServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/UserMixI/getUserProfileByUid", (uid, req, cast) -> {
            Long id = (Long) LwpServer.args(cast, req, Long.class)[0];
            LwpServer.User u = id == null ? null : LwpServer.user(id);
            return LwpServer.ok(req, cast, u == null ? null : profile(u));
        });
        LwpServer.serve("/r/Adaptor/UserMixI/getUserProfileByUids", (uid, req, cast) -> {
            List<?> ids = (List<?>) LwpServer.args(cast, req, List.class)[0];
            UserProfileModelList out = new UserProfileModelList();
            out.values = new ArrayList<>();
            if (ids != null) {
                for (Object id : ids) {
                    LwpServer.User u = id instanceof Number ? LwpServer.user(((Number) id).longValue()) : null;
                    if (u != null) {
                        out.values.add(profile(u));
                    }
                }
            }
            out.totalCount = (long) out.values.size();
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/UserMixI/searchUserProfileByMobile", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, String.class);
            LwpServer.User u = userByMobile((String) a[0]);
            return LwpServer.ok(req, cast, u == null ? null : profile(u));
        });
        LwpServer.serve("/r/Adaptor/UserMixI/searchUserProfileByKeyword", (uid, req, cast) -> {
            String keyword = (String) LwpServer.args(cast, req, String.class)[0];
            LwpServer.User u = userByMobile(keyword);
            if (u == null) {
                Long owner = ProfileMoreServices.uidOfAccountId(keyword);
                u = owner == null ? null : LwpServer.user(owner);
            }
            return LwpServer.ok(req, cast, u == null ? null : profile(u));
        });
        LwpServer.serve("/up/pre", (uid, req, cast) -> {
            String id = LwpServer.hex(8);
            synchronized (LOCK) {
                uploads.put(id, new Upload(uid, req.header("up-name"), size(req.header("up-size"))));
            }
            return LwpServer.text(req, 200, "").set("upId", id);
        });
        LwpServer.serve("/up/frag", (uid, req, cast) -> {
            synchronized (LOCK) {
                Upload up = uploads.get(req.header("upId"));
                if (up == null || up.uid != uid) {
                    return LwpServer.text(req, 404, "no upload " + req.header("upId"));
                }
                if (size(req.header("up-offset")) != up.data.size()) {
                    return LwpServer.text(req, 400, "expected offset " + up.data.size());
                }
                if (req.payload != null) {
                    up.data.write(req.payload, 0, req.payload.length);
                }
            }
            return LwpServer.text(req, 200, "");
        });
        LwpServer.serve("/up/ci", (uid, req, cast) -> {
            String key;
            synchronized (LOCK) {
                Upload up = uploads.get(req.header("upId"));
                if (up == null || up.uid != uid) {
                    return LwpServer.text(req, 404, "no upload " + req.header("upId"));
                }
                if (up.declaredSize >= 0 && up.declaredSize != up.data.size()) {
                    return LwpServer.text(req, 400, "received " + up.data.size() + " bytes, expected " + up.declaredSize);
                }
                uploads.remove(req.header("upId"));
                key = LwpServer.hex(12);
                stored.put(key, up);
            }
            return LwpServer.text(req, 200, "").set("upId", req.header("upId")).set("up-uri", "/lwplog/" + key);
        });
        LwpServer.serve("/r/LwpLog/fileInfo", (uid, req, cast) -> {
            JsonObject info = JsonParser.parseString(new String(req.payload == null ? new byte[0] : req.payload,
                    StandardCharsets.UTF_8)).getAsJsonObject();
            String key = info.has("tfsKey") ? info.get("tfsKey").getAsString() : null;
            synchronized (LOCK) {
                Upload up = key == null ? null : stored.get(key);
                if (up == null || up.uid != uid) {
                    return LwpServer.text(req, 404, "no uploaded file " + key);
                }
                stored.remove(key);
                String name = info.has("fileName") ? info.get("fileName").getAsString() : up.name;
                String version = info.has("version") ? info.get("version").getAsString() : null;
                logs.add(new LogFile(uid, name, version, up.data.toByteArray()));
            }
            return LwpServer.text(req, 200, "");
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                uploads.clear();
                stored.clear();
                logs.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** Pushes a log command to the user's connection; false when the user has none. */
    public static boolean sendLogCommand(long uid, String command) {
        LwpWire.Msg push = new LwpWire.Msg("/push/command").set("mid", LwpServer.hex(4) + " 0").set("cmd", "log");
        push.payload = command.getBytes(StandardCharsets.UTF_8);
        try {
            LwpServer.writeTo(uid, push);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The log files the user's app uploaded and reported, in order of arrival. */
    public static List<LogFile> logFiles(long uid) {
        List<LogFile> out = new ArrayList<>();
        synchronized (LOCK) {
            for (LogFile f : logs) {
                if (f.uid == uid) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    private static long size(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static UserProfileModel profile(LwpServer.User u) {
        UserProfileModel m = new UserProfileModel();
        m.uid = u.uid;
        m.nick = u.nick;
        m.mobile = u.phone;
        m.stateCode = "+86";
        m.isActive = true;
        m.isDataComplete = true;
        m.extension = OrgAdminServices.profileExtension(u.uid);
        m.dingTalkId = ProfileMoreServices.accountIdOf(u.uid);
        return m;
    }

    /** The user with this mobile ("13800000000", "+86-13800000000" or "86-13800000000"), or null. */
    static LwpServer.User userByMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return null;
        }
        String number = mobile.substring(mobile.lastIndexOf('-') + 1);
        for (LwpServer.User u : LwpServer.users()) {
            if (u.phone.equals(mobile) || u.phone.equals(number)) {
                return u;
            }
        }
        return null;
    }
}
