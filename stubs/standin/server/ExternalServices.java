// Server stand-in: an organisation's external contacts (Adaptor/ExternalContactI: the fields its
// contacts have, adding one) and the applications to follow its channel (Adaptor/ChannelI: listed
// for its administrators, accepted or rejected by them), with state in memory. Organisations,
// members and administrators are those of ContactJoinServices and OrgServices. Registered from
// LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeExtensionModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;

import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModelList;

import unnamed.ChannelApplyModel;
import unnamed.ChannelApplyPage;
import unnamed.ContactQueryIdl;
import unnamed.ExtContactFieldsModel;
import unnamed.OrgExtFieldModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <ul>
 * <li>"ChannelI/getChannelApplyList" (cursor: the last id seen, 0 first; size): the applications
 * to the channels of the organisations the caller administers, newest first;
 * "acceptChannelApply" (id) and "rejectChannelApply" (id, status) decide one, administrators
 * only.</li>
 * <li>"ExternalContactI/listExtContactFields" (org): the fields the organisation's external
 * contacts have: name and mobile (required), company, title, address, mail, remark, and the
 * organisation's custom fields; "OrgExtFieldI/addOrgExtField" and "updateOrgExtField" (type,
 * field): an administrator adds a custom field (the answer has its id) or changes one;
 * "addContact" (contact): a member adds an external contact with a name and a mobile, once per
 * mobile; the answer is the stored contact with its staff id; "addContacts" (org, contacts)
 * adds several at once, all or none; "listVisibleScopes" (org): the
 * list scopes a member sees (the own; all, for administrators); "listContacts" of the external
 * list: see {@link #listContacts}.</li>
 * </ul>
 */
public final class ExternalServices {

    /** Application status values of the client (ChannelApplyObject.ApplyStatus). */
    public static final int APPLIED = 1;
    public static final int PASSED = 2;
    /** External list scopes of the client (ExternalListFragment.Scope): the user's own, all. */
    static final int SCOPE_MINE = 0;
    static final int SCOPE_ALL = 3;

    private static final Object LOCK = new Object();

    /** A user's application to follow an organisation's channel. */
    public static final class Apply {
        public final long id;
        public final long orgId;
        public final long applicant;
        public final String content;
        public volatile int status = APPLIED;

        Apply(long id, long orgId, long applicant, String content) {
            this.id = id;
            this.orgId = orgId;
            this.applicant = applicant;
            this.content = content;
        }
    }

    private static final Map<Long, Apply> applies = new LinkedHashMap<>();
    private static final Map<Long, List<OrgEmployeeExtensionModel>> contacts = new LinkedHashMap<>();
    /** staff id of an external contact to the member who added it (who follows it). */
    private static final Map<String, Long> followers = new LinkedHashMap<>();
    /** org to the custom fields of its external-contact form. */
    private static final Map<Long, List<OrgExtFieldModel>> fields = new LinkedHashMap<>();
    private static long nextId = 1;

    private ExternalServices() {
    }

    // ------------------------------------------------------------------ control, for tests

    /** The custom fields of the organisation's external-contact form. */
    public static List<OrgExtFieldModel> fields(long orgId) {
        synchronized (LOCK) {
            return new ArrayList<>(fields.getOrDefault(orgId, new ArrayList<>()));
        }
    }

    /** The user applies to follow the organisation's channel; answers the application's id. */
    public static long applyToChannel(long orgId, long applicant, String content) {
        synchronized (LOCK) {
            Apply a = new Apply(nextId++, orgId, applicant, content);
            applies.put(a.id, a);
            return a.id;
        }
    }

    public static Apply apply(long id) {
        synchronized (LOCK) {
            return applies.get(id);
        }
    }

    /** The organisation's external contacts, in the order they were added. */
    public static List<OrgEmployeeExtensionModel> externalContacts(long orgId) {
        synchronized (LOCK) {
            return new ArrayList<>(contacts.getOrDefault(orgId, new ArrayList<>()));
        }
    }

    /** The member adds an external contact to the organisation, as addContact does; answers it. */
    public static OrgEmployeeExtensionModel addContact(long orgId, long owner, String name, String mobile, String company) {
        OrgEmployeeExtensionModel m = new OrgEmployeeExtensionModel();
        m.orgEmployeeModel = new OrgEmployeeModel();
        m.orgEmployeeModel.orgId = orgId;
        m.orgEmployeeModel.orgUserName = name;
        m.orgEmployeeModel.orgUserMobile = mobile;
        m.orgEmployeeModel.companyName = company;
        for (LwpServer.User u : LwpServer.users()) {
            if (u.phone.equals(mobile)) {
                m.orgEmployeeModel.uid = u.uid; // the contact's account
            }
        }
        synchronized (LOCK) {
            m.orgEmployeeModel.orgStaffId = "ext" + nextId++;
            contacts.computeIfAbsent(orgId, k -> new ArrayList<>()).add(m);
            followers.put(m.orgEmployeeModel.orgStaffId, owner);
        }
        return m;
    }

    /** The external contacts of the organisations the user is a member of, in the order added. */
    static List<OrgEmployeeModel> contactsOf(long uid) {
        List<OrgEmployeeModel> out = new ArrayList<>();
        synchronized (LOCK) {
            for (Map.Entry<Long, List<OrgEmployeeExtensionModel>> e : contacts.entrySet()) {
                if (ContactJoinServices.isMember(e.getKey(), uid)) {
                    for (OrgEmployeeExtensionModel m : e.getValue()) {
                        out.add(m.orgEmployeeModel);
                    }
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ the calls

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                applies.clear();
                contacts.clear();
                followers.clear();
                fields.clear();
                nextId = 1;
            }
        });
        LwpServer.serve("/r/Adaptor/ChannelI/getChannelApplyList", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class);
            long cursor = a[0] == null ? 0 : (Long) a[0];
            int size = a[1] == null || (Integer) a[1] <= 0 ? 20 : (Integer) a[1];
            List<Apply> mine = new ArrayList<>();
            synchronized (LOCK) {
                for (Apply apply : applies.values()) {
                    if (OrgServices.isAdmin(apply.orgId, uid) && (cursor <= 0 || apply.id < cursor)) {
                        mine.add(0, apply);
                    }
                }
            }
            ChannelApplyPage page = new ChannelApplyPage();
            page.list = new ArrayList<>();
            for (int i = 0; i < mine.size() && i < size; i++) {
                Apply apply = mine.get(i);
                ChannelApplyModel m = new ChannelApplyModel();
                m.id = apply.id;
                m.orgId = apply.orgId;
                m.orgName = ContactJoinServices.orgName(apply.orgId);
                m.userProfile = ContactServices.profile(LwpServer.user(apply.applicant));
                m.content = apply.content;
                m.status = apply.status;
                m.isRead = Boolean.FALSE;
                m.isInOrgExtContact = contact(apply.orgId, LwpServer.user(apply.applicant).phone) != null;
                page.list.add(m);
            }
            page.hasMore = mine.size() > size;
            page.nextCursor = page.list.isEmpty() ? 0L : page.list.get(page.list.size() - 1).id;
            return LwpServer.ok(req, cast, page);
        });
        LwpServer.serve("/r/Adaptor/ChannelI/acceptChannelApply", (uid, req, cast) ->
                decide(uid, req, cast, (Long) LwpServer.args(cast, req, Long.class)[0], PASSED));
        LwpServer.serve("/r/Adaptor/ChannelI/rejectChannelApply", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, Integer.class);
            return decide(uid, req, cast, (Long) a[0], a[1] == null ? 0 : (Integer) a[1]);
        });
        LwpServer.serve("/r/Adaptor/ExternalContactI/listExtContactFields", (uid, req, cast) -> {
            Long orgId = (Long) LwpServer.args(cast, req, Long.class)[0];
            if (orgId == null || !ContactJoinServices.isMember(orgId, uid)) {
                return LwpServer.error(req, cast, 403, "403", "not a member of the organisation");
            }
            ExtContactFieldsModel m = new ExtContactFieldsModel();
            m.showInviteChannel = Boolean.FALSE;
            m.nameField = field(orgId, "Name", true);
            m.mobileField = field(orgId, "Mobile", true);
            m.companyField = field(orgId, "Company", false);
            m.titleField = field(orgId, "Title", false);
            m.workstationField = field(orgId, "Address", false);
            m.mailField = field(orgId, "Mail", false);
            m.remarkField = field(orgId, "Remark", false);
            synchronized (LOCK) {
                m.extFields = new ArrayList<>(fields.getOrDefault(orgId, new ArrayList<>()));
            }
            return LwpServer.ok(req, cast, m);
        });
        LwpServer.serve("/r/Adaptor/OrgExtFieldI/addOrgExtField", (uid, req, cast) -> saveField(uid, req, cast, true));
        LwpServer.serve("/r/Adaptor/OrgExtFieldI/updateOrgExtField", (uid, req, cast) -> saveField(uid, req, cast, false));
        LwpServer.serve("/r/Adaptor/ExternalContactI/listVisibleScopes", (uid, req, cast) -> {
            Long orgId = (Long) LwpServer.args(cast, req, Long.class)[0];
            if (orgId == null || !ContactJoinServices.isMember(orgId, uid)) {
                return LwpServer.error(req, cast, 403, "403", "not a member of the organisation");
            }
            List<Integer> scopes = new ArrayList<>();
            scopes.add(SCOPE_MINE);
            if (OrgServices.isAdmin(orgId, uid)) {
                scopes.add(SCOPE_ALL);
            }
            return LwpServer.ok(req, cast, scopes);
        });
        LwpServer.serve("/r/Adaptor/ExternalContactI/addContacts", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, Long.class, OrgServices.listOf(OrgEmployeeExtensionModel.class));
            Long orgId = (Long) a[0];
            @SuppressWarnings("unchecked")
            List<OrgEmployeeExtensionModel> in = (List<OrgEmployeeExtensionModel>) a[1];
            if (orgId == null || !ContactJoinServices.isMember(orgId, uid)) {
                return LwpServer.error(req, cast, 403, "403", "not a member of the organisation");
            }
            synchronized (LOCK) {
                java.util.Set<String> mobiles = new java.util.HashSet<>();
                for (OrgEmployeeExtensionModel m : in == null ? new ArrayList<OrgEmployeeExtensionModel>() : in) {
                    OrgEmployeeModel emp = m == null ? null : m.orgEmployeeModel;
                    if (emp == null || isEmpty(emp.orgUserName) || isEmpty(emp.orgUserMobile)) {
                        return LwpServer.error(req, cast, 400, "400", "a contact needs a name and a mobile");
                    }
                    if (contact(orgId, emp.orgUserMobile) != null || !mobiles.add(emp.orgUserMobile)) {
                        return LwpServer.error(req, cast, 409, "409", emp.orgUserMobile + " is already an external contact");
                    }
                }
                for (OrgEmployeeExtensionModel m : in == null ? new ArrayList<OrgEmployeeExtensionModel>() : in) {
                    m.orgEmployeeModel.orgId = orgId;
                    m.orgEmployeeModel.orgStaffId = "ext" + nextId++;
                    contacts.computeIfAbsent(orgId, k -> new ArrayList<>()).add(m);
                    followers.put(m.orgEmployeeModel.orgStaffId, uid);
                }
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/Adaptor/ExternalContactI/addContact", (uid, req, cast) -> {
            OrgEmployeeExtensionModel in = (OrgEmployeeExtensionModel) LwpServer.args(cast, req, OrgEmployeeExtensionModel.class)[0];
            OrgEmployeeModel emp = in == null ? null : in.orgEmployeeModel;
            if (emp == null || emp.orgId == null || !ContactJoinServices.isMember(emp.orgId, uid)) {
                return LwpServer.error(req, cast, 403, "403", "not a member of the organisation");
            }
            if (isEmpty(emp.orgUserName) || isEmpty(emp.orgUserMobile)) {
                return LwpServer.error(req, cast, 400, "400", "a contact needs a name and a mobile");
            }
            synchronized (LOCK) {
                if (contact(emp.orgId, emp.orgUserMobile) != null) {
                    return LwpServer.error(req, cast, 409, "409", "the mobile is already an external contact");
                }
                emp.orgStaffId = "ext" + nextId++;
                contacts.computeIfAbsent(emp.orgId, k -> new ArrayList<>()).add(in);
                followers.put(emp.orgStaffId, uid);
            }
            return LwpServer.ok(req, cast, in);
        });
    }

    /**
     * ExternalContactI/listContacts of the external list (a query with no channel type): the
     * organisation's external contacts in the query's scope (the caller's own; all of them, for
     * administrators) whose name or mobile holds the keyword, from the offset, a page.
     */
    static LwpWire.Msg listContacts(long uid, LwpWire.Msg req, com.selrovel.pack.common.Cast cast, Long orgId,
                                    ContactQueryIdl query) throws Exception {
        int scope = query.scope == null ? SCOPE_MINE : query.scope;
        if (orgId == null || !ContactJoinServices.isMember(orgId, uid)
                || (scope == SCOPE_ALL && !OrgServices.isAdmin(orgId, uid))) {
            return LwpServer.error(req, cast, 403, "403", "not a scope the user sees");
        }
        String k = query.keyword == null ? "" : query.keyword.trim().toLowerCase(Locale.ROOT);
        List<OrgEmployeeModel> found = new ArrayList<>();
        synchronized (LOCK) {
            for (OrgEmployeeExtensionModel m : contacts.getOrDefault(orgId, new ArrayList<>())) {
                OrgEmployeeModel e = m.orgEmployeeModel;
                boolean inScope = scope == SCOPE_ALL || (scope == SCOPE_MINE && Long.valueOf(uid).equals(followers.get(e.orgStaffId)));
                if (inScope && (e.orgUserName.toLowerCase(Locale.ROOT).contains(k) || e.orgUserMobile.contains(k))) {
                    found.add(e);
                }
            }
        }
        int offset = query.offset == null ? 0 : query.offset;
        int count = query.pageSize == null || query.pageSize <= 0 ? 20 : query.pageSize;
        OrgNodeItemModelList out = new OrgNodeItemModelList();
        out.orgId = orgId;
        out.offset = offset;
        out.values = new ArrayList<>();
        for (int i = offset; i < found.size() && i < offset + count; i++) {
            OrgNodeItemModel node = new OrgNodeItemModel();
            node.nodeType = OrgServices.NODE_EMPLOYEE;
            node.employee = found.get(i);
            out.values.add(node);
        }
        out.size = out.values.size();
        out.totalCount = found.size();
        out.hasMore = found.size() > offset + count;
        out.nextCursor = offset + out.size;
        return LwpServer.ok(req, cast, out);
    }

    private static LwpWire.Msg decide(long uid, LwpWire.Msg req, com.selrovel.pack.common.Cast cast, Long id, int status)
            throws Exception {
        synchronized (LOCK) {
            Apply apply = id == null ? null : applies.get(id);
            if (apply == null || !OrgServices.isAdmin(apply.orgId, uid)) {
                return LwpServer.error(req, cast, 403, "403", "not an application the user decides");
            }
            apply.status = status;
        }
        return LwpServer.ok(req, cast, null);
    }

    /** The organisation's external contact with the mobile, or null. Call holding LOCK. */
    private static OrgEmployeeExtensionModel contact(long orgId, String mobile) {
        synchronized (LOCK) {
            for (OrgEmployeeExtensionModel m : contacts.getOrDefault(orgId, new ArrayList<>())) {
                if (mobile != null && mobile.equals(m.orgEmployeeModel.orgUserMobile)) {
                    return m;
                }
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A default field of the form (its id negative, they are no custom fields). */
    private static OrgExtFieldModel field(long orgId, String name, boolean required) {
        OrgExtFieldModel f = new OrgExtFieldModel();
        f.id = (long) -(name.hashCode() & 0xffff);
        f.orgId = orgId;
        f.name = name;
        f.required = required;
        return f;
    }

    private static LwpWire.Msg saveField(long uid, LwpWire.Msg req, com.selrovel.pack.common.Cast cast, boolean add) throws Exception {
        OrgExtFieldModel in = (OrgExtFieldModel) LwpServer.args(cast, req, Integer.class, OrgExtFieldModel.class)[1];
        if (in == null || in.orgId == null || !OrgServices.isAdmin(in.orgId, uid)) {
            return LwpServer.error(req, cast, 403, "403", "not an administrator of the organisation");
        }
        if (in.name == null || in.name.trim().isEmpty()) {
            return LwpServer.error(req, cast, 400, "400", "the field needs a name");
        }
        synchronized (LOCK) {
            List<OrgExtFieldModel> mine = fields.computeIfAbsent(in.orgId, k -> new ArrayList<>());
            if (add) {
                in.id = nextId++;
                mine.add(in);
                return LwpServer.ok(req, cast, in);
            }
            for (int i = 0; i < mine.size(); i++) {
                if (mine.get(i).id.equals(in.id)) {
                    mine.set(i, in);
                    return LwpServer.ok(req, cast, in);
                }
            }
        }
        return LwpServer.error(req, cast, 404, "404", "no such field");
    }
}
