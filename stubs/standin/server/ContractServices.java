// Server stand-in: the OA micro-app service of the app's long-connection server that the OA
// contract's implementation calls (OrgMicroAPPIService), with state in memory. Registered from
// LwpServer's static block.
package standin.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * "/r/Adaptor/OrgMicroAPPI/getOrgMicroAPP" answers the orgs the caller belongs to, each with its
 * micro apps, as the JSON the client's OrgMicroAPPObject reads (orgId, corpId, orgName, orgCid, and
 * the apps under "oa_app" keyed by app id).
 */
public final class ContractServices {

    private static final Object LOCK = new Object();
    private static final Map<Long, Org> orgs = new LinkedHashMap<>();
    private static long nextOrgId = 5000;

    private ContractServices() {
    }

    private static final class Org {
        final long orgId;
        final String corpId;
        final String name;
        final String orgCid;
        final Set<Long> members = new LinkedHashSet<>();
        final Map<Long, JSONObject> apps = new LinkedHashMap<>();
        final Map<String, JSONObject> keyedApps = new LinkedHashMap<>();

        Org(long orgId, String corpId, String name, String orgCid) {
            this.orgId = orgId;
            this.corpId = corpId;
            this.name = name;
            this.orgCid = orgCid;
        }
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                orgs.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/OrgMicroAPPI/getOrgMicroAPP", (uid, req, cast) -> {
            List<String> answer = new ArrayList<>();
            synchronized (LOCK) {
                for (Org org : orgs.values()) {
                    if (org.members.contains(uid)) {
                        answer.add(toJson(org).toString());
                    }
                }
            }
            return LwpServer.ok(req, cast, answer);
        });
    }

    /** Creates an org with its corp id, name and company chat, and the given members; its org id. */
    public static long addOrg(String corpId, String name, String orgCid, long... members) {
        synchronized (LOCK) {
            Org org = new Org(nextOrgId++, corpId, name, orgCid);
            for (long uid : members) {
                org.members.add(uid);
            }
            orgs.put(org.orgId, org);
            return org.orgId;
        }
    }

    /** Gives an org of the contact stand-in (its org id) a corp id, a company chat and members here. */
    public static void addOrg(long orgId, String corpId, String name, String orgCid, long... members) {
        synchronized (LOCK) {
            Org org = new Org(orgId, corpId, name, orgCid);
            for (long uid : members) {
                org.members.add(uid);
            }
            orgs.put(orgId, org);
        }
    }

    /** Adds (or replaces) a micro app of the org shown at the locations of the mask (1 the work tab's grid). */
    public static void addApp(long orgId, long appId, String name, String homepage, int location) {
        addApp(orgId, appId, name, homepage);
        synchronized (LOCK) {
            try {
                orgs.get(orgId).apps.get(appId).put("location", location);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** Adds (or replaces) a micro app of the org. */
    public static void addApp(long orgId, long appId, String name, String homepage) {
        synchronized (LOCK) {
            Org org = orgs.get(orgId);
            if (org == null) {
                throw new IllegalArgumentException("no org " + orgId);
            }
            try {
                org.apps.put(appId, new JSONObject().put("appId", appId).put("agent", appId)
                        .put("name", name).put("homepage", homepage));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** Adds (or replaces) a micro app of the org under its key (e.g. "mail"), shown in the scenes of the config mask (16 a group chat's app panel). */
    public static void addApp(long orgId, String key, long appId, String name, long config) {
        synchronized (LOCK) {
            Org org = orgs.get(orgId);
            if (org == null) {
                throw new IllegalArgumentException("no org " + orgId);
            }
            try {
                org.keyedApps.put(key, new JSONObject().put("appId", appId).put("agent", appId)
                        .put("name", name).put("config", config));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    private static JSONObject toJson(Org org) throws JSONException {
        JSONObject apps = new JSONObject();
        for (Map.Entry<Long, JSONObject> app : org.apps.entrySet()) {
            apps.put(String.valueOf(app.getKey()), app.getValue());
        }
        for (Map.Entry<String, JSONObject> app : org.keyedApps.entrySet()) {
            apps.put(app.getKey(), app.getValue());
        }
        JSONObject json = new JSONObject().put("orgId", org.orgId).put("corpId", org.corpId)
                .put("orgName", org.name).put("orgCid", org.orgCid).put("hasDefaultOA", true);
        if (apps.length() > 0) {
            json.put("oa_app", apps);
        }
        return json;
    }
}
