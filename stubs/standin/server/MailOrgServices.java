// Server stand-in: binding an organisation's mail domain from a scanned QR code and handing out
// its mailboxes (CMailI), with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.selrovel.pack.common.Cast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import unnamed.DistributeInfo;
import unnamed.OneKeyBindResult;
import unnamed.OrgMailDispatchResult;
import unnamed.OneKeyBindWithOrgIdRequest;
import unnamed.OrgInfo;
import unnamed.QrCodeTokenRequest;
import unnamed.QrCodeTokenResult;
import unnamed.UserOrgList;

/**
 * The mail service's admin page shows a QR code that carries a token for binding a mail domain;
 * a test issues one with {@link #issueDomainToken}.
 * <ul>
 * <li>"/r/Adaptor/CMailI/checkQrCodeToken" (QrCodeTokenRequest): what the token is for (tag
 * "bindDomain", data: the domain and the admin's mobile as JSON); an unknown or used token is
 * refused with 00031001.</li>
 * <li>"/r/Adaptor/CMailI/getUserOrgList": the organisations of the caller, each with whether the
 * caller administers it and whether its mail domain is already bound.</li>
 * <li>"/r/Adaptor/CMailI/oneKeyBindWithOrgId" (OneKeyBindWithOrgIdRequest): binds the token's
 * domain to the organisation when the caller administers it and it has no domain yet (else
 * 00011009); the token is used up; answers the organisation's id and name.</li>
 * <li>"/r/Adaptor/CMailI/queryEmailDomainInfo" (orgId): the bound domain's quota of mailboxes
 * ({@link #setQuota}) and how many are handed out; 00011009 for an org without a domain.</li>
 * <li>"/r/Adaptor/CMailI/dispatchOrgEmails" (orgId, type) and ".../dispatchOrgMailByUid" (orgId,
 * type, uids): an administrator hands each member (all, or those named) without a mailbox one
 * on the domain, named after the member's nick, all or none within the quota (else 00011010);
 * answers a guide title and text.</li>
 * <li>"/r/Adaptor/CMailI/canUnbindEmail": whether the caller may change the bound mailbox: not
 * once an org handed the caller one.</li>
 * </ul>
 */
public final class MailOrgServices {

    private static final class Org {
        final long id;
        final String name;
        final Set<Long> admins = new HashSet<>();
        final Set<Long> members = new HashSet<>();
        String domain;
        int quota;
        final Map<Long, String> mailboxes = new LinkedHashMap<>();

        Org(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<Long, Org> orgs = new LinkedHashMap<>();
    /** token to its domain and mobile */
    private static final Map<String, String[]> tokens = new HashMap<>();

    private MailOrgServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/CMailI/checkQrCodeToken", (uid, req, cast) -> {
            QrCodeTokenRequest in = (QrCodeTokenRequest) LwpServer.args(cast, req, QrCodeTokenRequest.class)[0];
            String[] token;
            synchronized (LOCK) {
                token = in == null ? null : tokens.get(in.qrToken);
            }
            if (token == null) {
                return LwpServer.error(req, cast, 400, "00031001", "token invalid");
            }
            QrCodeTokenResult result = new QrCodeTokenResult();
            result.tag = "bindDomain";
            result.data = "{\"domain\":\"" + token[0] + "\",\"mobile\":\"" + token[1] + "\"}";
            return LwpServer.ok(req, cast, result);
        });
        LwpServer.serve("/r/Adaptor/CMailI/getUserOrgList", (uid, req, cast) -> {
            UserOrgList list = new UserOrgList();
            list.orgs = new ArrayList<>();
            synchronized (LOCK) {
                for (Org org : orgs.values()) {
                    if (org.members.contains(uid)) {
                        OrgInfo info = new OrgInfo();
                        info.orgId = org.id;
                        info.name = org.name;
                        info.admin = org.admins.contains(uid);
                        info.hasBindDomain = org.domain != null;
                        list.orgs.add(info);
                    }
                }
            }
            return LwpServer.ok(req, cast, list);
        });
        LwpServer.serve("/r/Adaptor/CMailI/oneKeyBindWithOrgId", (uid, req, cast) -> {
            OneKeyBindWithOrgIdRequest in = (OneKeyBindWithOrgIdRequest) LwpServer.args(cast, req, OneKeyBindWithOrgIdRequest.class)[0];
            OneKeyBindResult result = new OneKeyBindResult();
            synchronized (LOCK) {
                String[] token = in == null ? null : tokens.get(in.token);
                if (token == null) {
                    return LwpServer.error(req, cast, 400, "00031001", "token invalid");
                }
                Org org = in.orgId == null ? null : orgs.get(in.orgId);
                if (org == null || !org.admins.contains(uid) || org.domain != null) {
                    return LwpServer.error(req, cast, 400, "00011009", "bind failed");
                }
                org.domain = token[0];
                tokens.remove(in.token);
                result.orgId = String.valueOf(org.id);
                result.orgName = org.name;
            }
            return LwpServer.ok(req, cast, result);
        });
        LwpServer.serve("/r/Adaptor/CMailI/queryEmailDomainInfo", (uid, req, cast) -> {
            Long orgId = (Long) LwpServer.args(cast, req, Long.class)[0];
            DistributeInfo info = new DistributeInfo();
            synchronized (LOCK) {
                Org org = orgId == null ? null : orgs.get(orgId);
                if (org == null || org.domain == null || !org.members.contains(uid)) {
                    return LwpServer.error(req, cast, 400, "00011009", "no mail domain");
                }
                info.distributeLimit = org.quota;
                info.distributedCount = org.mailboxes.size();
                info.maxQuota = org.quota;
                info.usedQuota = org.mailboxes.size();
            }
            return LwpServer.ok(req, cast, info);
        });
        LwpServer.serve("/r/Adaptor/CMailI/dispatchOrgEmails", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class);
            return dispatch(req, cast, uid, (Long) a[0], null);
        });
        LwpServer.serve("/r/Adaptor/CMailI/dispatchOrgMailByUid", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class, OrgServices.listOf(Long.class));
            @SuppressWarnings("unchecked")
            java.util.List<Long> uids = (java.util.List<Long>) a[2];
            return dispatch(req, cast, uid, (Long) a[0], uids == null ? new ArrayList<>() : uids);
        });
        LwpServer.serve("/r/Adaptor/CMailI/canUnbindEmail", (uid, req, cast) -> {
            boolean handedOut = false;
            synchronized (LOCK) {
                for (Org org : orgs.values()) {
                    handedOut |= org.mailboxes.containsKey(uid);
                }
            }
            return LwpServer.ok(req, cast, !handedOut);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                orgs.clear();
                tokens.clear();
            }
        });
    }

    /** Hands mailboxes to the org's members without one (those named, or all when null). */
    private static LwpWire.Msg dispatch(LwpWire.Msg req, Cast cast, long uid, Long orgId, java.util.List<Long> uids) throws Exception {
        OrgMailDispatchResult result = new OrgMailDispatchResult();
        synchronized (LOCK) {
            Org org = orgId == null ? null : orgs.get(orgId);
            if (org == null || org.domain == null || !org.admins.contains(uid)) {
                return LwpServer.error(req, cast, 400, "00011009", "no mail domain");
            }
            Map<Long, String> handed = new LinkedHashMap<>();
            for (long member : org.members) {
                if ((uids == null || uids.contains(member)) && !org.mailboxes.containsKey(member)) {
                    LwpServer.User user = LwpServer.user(member);
                    String name = user == null ? "user" + member : user.nick.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9]", "");
                    String address = name + "@" + org.domain;
                    for (int n = 2; org.mailboxes.containsValue(address) || handed.containsValue(address); n++) {
                        address = name + n + "@" + org.domain;
                    }
                    handed.put(member, address);
                }
            }
            if (org.mailboxes.size() + handed.size() > org.quota) {
                return LwpServer.error(req, cast, 400, "00011010", "quota exceeded");
            }
            org.mailboxes.putAll(handed);
            result.title = "Mailboxes handed out";
            result.content = handed.size() + " members got a mailbox on " + org.domain;
        }
        return LwpServer.ok(req, cast, result);
    }

    // ------------------------------------------------------------------ control, for tests

    /** How many mailboxes the org's mail domain may hand out. */
    public static void setQuota(long orgId, int quota) {
        synchronized (LOCK) {
            Org org = orgs.get(orgId);
            if (org != null) {
                org.quota = quota;
            }
        }
    }

    /** The mailbox handed to the member, or null. */
    public static String mailboxOf(long orgId, long uid) {
        synchronized (LOCK) {
            Org org = orgs.get(orgId);
            return org == null ? null : org.mailboxes.get(uid);
        }
    }


    /** The user belongs to the organisation (made on first mention), as its administrator or not. */
    public static void join(long orgId, String name, long uid, boolean admin) {
        synchronized (LOCK) {
            Org org = orgs.computeIfAbsent(orgId, id -> new Org(id, name));
            org.members.add(uid);
            if (admin) {
                org.admins.add(uid);
            }
        }
    }

    /** The admin page's QR token for binding the domain, for the admin with that mobile. */
    public static void issueDomainToken(String token, String domain, String mobile) {
        synchronized (LOCK) {
            tokens.put(token, new String[]{domain, mobile});
        }
    }

    /** The mail domain bound to the organisation, or null. */
    public static String domainOf(long orgId) {
        synchronized (LOCK) {
            Org org = orgs.get(orgId);
            return org == null ? null : org.domain;
        }
    }
}
