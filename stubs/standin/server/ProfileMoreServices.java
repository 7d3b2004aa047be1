// Server stand-in: the calls of the profile, settings and contact pages that the
// other service files of the stand-in do not answer, with state in memory. Registered from
// LwpServer's static block.
package standin.server;

import com.alibaba.android.user.idl.models.FeedBackModel;
import com.alibaba.android.user.idl.models.SecureUidModel;
import com.alibaba.android.user.idl.models.TimezoneInfosModel;
import com.alibaba.wukong.idl.user.models.AliasModel;

import java.security.SecureRandom;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers "/r/AliasI/update" (AliasModel), "/r/AliasI/updateData" (type, AliasModel) and
 * "/r/AliasI/queryAll": the remark names ("aliases") a user gives other users. An empty or null
 * alias removes the remark. Each answer is the stored remark with its time of change.
 * "/r/Adaptor/UserI/applyNewDingtalkId" (id): the user's unique account id, 6 to 20 letters, digits,
 * "_" or "-" starting with a letter, taken by nobody else; a user sets it once, and the mail service
 * gives the user the mailbox of that id. Until then the login answer's profile allows choosing one.
 * "/r/Adaptor/FeedbackI/submitFeedback" (FeedBackModel): keeps the feedback a user sends.
 * "/r/Adaptor/ReportI/fetchSecureUid" (uid): a fresh opaque id of the user to be reported, which the
 * report page gets instead of the uid.
 * "/r/Adaptor/DingTalkI18nCommonI/getNewestTimezoneInfos" (language): the time zones users may
 * choose (the region zones of the tz database), as a JSON array of zone ids with its etag.
 */
public final class ProfileMoreServices {

    private static final Object LOCK = new Object();
    /** uid to (the other user's uid to the remark the user gave them). */
    private static final Map<Long, Map<Long, AliasModel>> aliases = new LinkedHashMap<>();

    /** uid to the unique account id the user chose. */
    private static final Map<Long, String> accountIds = new LinkedHashMap<>();
    /** uid to the feedback texts the user sent, in order. */
    private static final Map<Long, List<FeedBackModel>> feedback = new LinkedHashMap<>();

    /** secure id handed out for reports to the uid it stands for. */
    private static final Map<String, Long> secureUids = new LinkedHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private ProfileMoreServices() {
    }

    /** The user who chose this account id (any case), or null. */
    static Long uidOfAccountId(String id) {
        synchronized (LOCK) {
            for (Map.Entry<Long, String> e : accountIds.entrySet()) {
                if (id != null && e.getValue().equals(id.toLowerCase())) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    /** The account id the user chose, or null while none. */
    public static String accountIdOf(long uid) {
        synchronized (LOCK) {
            return accountIds.get(uid);
        }
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                aliases.clear();
                accountIds.clear();
                feedback.clear();
                secureUids.clear();
            }
        });
        LwpServer.serve("/r/AliasI/update", (uid, req, cast) -> {
            AliasModel model = (AliasModel) LwpServer.args(cast, req, AliasModel.class)[0];
            return updateAlias(uid, model, req, cast);
        });
        LwpServer.serve("/r/AliasI/updateData", (uid, req, cast) -> {
            AliasModel model = (AliasModel) LwpServer.args(cast, req, Integer.class, AliasModel.class)[1];
            return updateAlias(uid, model, req, cast);
        });
        LwpServer.serve("/r/Adaptor/UserI/applyNewDingtalkId", (uid, req, cast) -> {
            String id = (String) LwpServer.args(cast, req, String.class)[0];
            if (id == null || !id.matches("[A-Za-z][A-Za-z0-9_-]{5,19}")) {
                return LwpServer.error(req, cast, 400, "400", "invalid account id " + id);
            }
            String key = id.toLowerCase();
            synchronized (LOCK) {
                if (accountIds.containsKey(uid)) {
                    return LwpServer.error(req, cast, 400, "400", "the account id can be set only once");
                }
                if (accountIds.containsValue(key)) {
                    return LwpServer.error(req, cast, 400, "400", "the account id " + id + " is taken");
                }
                accountIds.put(uid, key);
            }
            LwpServer.User user = LwpServer.user(uid);
            MailRestServices.addMailbox(uid, key + unnamed.AccountManager2.DINGTALK_MAIL_DOMAIN, user == null ? key : user.nick);
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/FeedbackI/submitFeedback", (uid, req, cast) -> {
            FeedBackModel model = (FeedBackModel) LwpServer.args(cast, req, FeedBackModel.class)[0];
            if (model == null || ((model.content == null || model.content.trim().isEmpty())
                    && (model.mediaIds == null || model.mediaIds.isEmpty()))) {
                return LwpServer.error(req, cast, 400, "400", "empty feedback");
            }
            synchronized (LOCK) {
                feedback.computeIfAbsent(uid, k -> new ArrayList<>()).add(model);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/ReportI/fetchSecureUid", (uid, req, cast) -> {
            Long target = (Long) LwpServer.args(cast, req, Long.class)[0];
            if (target == null || LwpServer.user(target) == null) {
                return LwpServer.error(req, cast, 400, "400", "no such user " + target);
            }
            SecureUidModel model = new SecureUidModel();
            model.secureUid = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
            synchronized (LOCK) {
                secureUids.put(model.secureUid, target);
            }
            return LwpServer.ok(req, cast, model);
        });
        LwpServer.serve("/r/Adaptor/DingTalkI18nCommonI/getNewestTimezoneInfos", (uid, req, cast) -> {
            List<String> zones = new ArrayList<>();
            for (String id : ZoneId.getAvailableZoneIds()) {
                if (id.indexOf('/') > 0 && !id.startsWith("Etc/") && !id.startsWith("SystemV/")) {
                    zones.add(id);
                }
            }
            java.util.Collections.sort(zones);
            StringBuilder json = new StringBuilder("[");
            for (String id : zones) {
                json.append(json.length() > 1 ? "," : "").append('"').append(id).append('"');
            }
            TimezoneInfosModel model = new TimezoneInfosModel();
            model.timezoneInfos = json.append(']').toString();
            model.etag = Integer.toHexString(model.timezoneInfos.hashCode());
            model.needUpdate = Boolean.TRUE;
            return LwpServer.ok(req, cast, model);
        });
        LwpServer.serve("/r/AliasI/queryAll", (uid, req, cast) -> {
            List<AliasModel> all;
            synchronized (LOCK) {
                all = new ArrayList<>(aliases.getOrDefault(uid, Map.of()).values());
            }
            return LwpServer.ok(req, cast, all);
        });
    }

    private static LwpWire.Msg updateAlias(long uid, AliasModel model, LwpWire.Msg req,
            com.selrovel.pack.common.Cast cast) throws Exception {
        if (model == null || model.openId == null || LwpServer.user(model.openId) == null) {
            return LwpServer.error(req, cast, 400, "400", "no such user " + (model == null ? null : model.openId));
        }
        AliasModel stored = new AliasModel();
        stored.openId = model.openId;
        stored.alias = model.alias == null ? "" : model.alias.trim();
        stored.audio = model.audio;
        stored.extension = model.extension;
        stored.lastModify = System.currentTimeMillis();
        synchronized (LOCK) {
            Map<Long, AliasModel> mine = aliases.computeIfAbsent(uid, k -> new LinkedHashMap<>());
            if (stored.alias.isEmpty()) {
                mine.remove(stored.openId);
            } else {
                mine.put(stored.openId, stored);
            }
        }
        return LwpServer.ok(req, cast, stored);
    }

    /** The remark the user gave another user, or null. */
    public static String alias(long uid, long openId) {
        synchronized (LOCK) {
            AliasModel model = aliases.getOrDefault(uid, Map.of()).get(openId);
            return model == null ? null : model.alias;
        }
    }

    /** The unique account id the user set, or null. */
    public static String accountId(long uid) {
        synchronized (LOCK) {
            return accountIds.get(uid);
        }
    }

    /** The texts of the feedback the user sent, in order. */
    public static List<String> feedback(long uid) {
        List<String> texts = new ArrayList<>();
        synchronized (LOCK) {
            for (FeedBackModel model : feedback.getOrDefault(uid, List.of())) {
                texts.add(model.content);
            }
        }
        return texts;
    }

    /** The uid a secure id handed out for a report stands for, or 0. */
    public static long reportedUid(String secureUid) {
        synchronized (LOCK) {
            Long uid = secureUids.get(secureUid);
            return uid == null ? 0 : uid;
        }
    }
}
