// Server stand-in, state in memory: the search of the channel square of the long-connection server
// (SearchI), for the organisations' home pages. Registered from LwpServer's static block.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SearchI/searchChannelSquare (keywords, type, corpid, blunder, page, limit, flag): of type 1 (an
 * organisation's home page), the home pages opened on the square ({@link #openOrgPage}) whose
 * organisation name holds the keywords (ignoring case), in the order they were opened, page by
 * page of limit (20 for none), answered as the JSON text of [{orgInfo: {corpId, orgName, icon,
 * token}, businessList, productTitleList}]; other types have no entries here.
 */
public final class OrgHomepageSearchServices {

    static final int TYPE_ORG_PAGE = 1;

    private static final class OrgPage {
        final String corpId;
        final String orgName;
        final List<String> business;

        OrgPage(String corpId, String orgName, List<String> business) {
            this.corpId = corpId;
            this.orgName = orgName;
            this.business = business;
        }
    }

    private static final Object LOCK = new Object();
    private static final List<OrgPage> pages = new ArrayList<>();
    /** The keywords of each search, in order. */
    private static final List<String> searched = new ArrayList<>();

    private OrgHomepageSearchServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/SearchI/searchChannelSquare", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, Integer.class, String.class, String.class,
                    Integer.class, Integer.class, Integer.class);
            int type = a[1] == null ? 0 : ((Number) a[1]).intValue();
            int page = a[4] == null ? 0 : ((Number) a[4]).intValue();
            int limit = a[5] == null ? 20 : ((Number) a[5]).intValue();
            return LwpServer.ok(req, cast, search((String) a[0], type, page, limit));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                pages.clear();
                searched.clear();
            }
        });
    }

    /** An organisation's home page opened on the square, with its lines of business. */
    public static void openOrgPage(String corpId, String orgName, List<String> business) {
        synchronized (LOCK) {
            pages.add(new OrgPage(corpId, orgName, new ArrayList<>(business)));
        }
    }

    /** The keywords the searches asked for, in order. */
    public static List<String> searched() {
        synchronized (LOCK) {
            return new ArrayList<>(searched);
        }
    }

    private static String search(String keywords, int type, int page, int limit) {
        JsonArray out = new JsonArray();
        synchronized (LOCK) {
            searched.add(keywords);
            String k = keywords == null ? "" : keywords.toLowerCase(Locale.ROOT);
            if (type != TYPE_ORG_PAGE || k.isEmpty() || limit <= 0) {
                return out.toString();
            }
            int seen = 0;
            for (OrgPage p : pages) {
                if (!p.orgName.toLowerCase(Locale.ROOT).contains(k) || seen++ < page * limit) {
                    continue;
                }
                if (out.size() == limit) {
                    break;
                }
                JsonObject info = new JsonObject();
                info.addProperty("corpId", p.corpId);
                info.addProperty("orgName", p.orgName);
                info.addProperty("icon", "");
                info.addProperty("token", "page-" + p.corpId);
                JsonObject o = new JsonObject();
                o.add("orgInfo", info);
                JsonArray business = new JsonArray();
                for (String b : p.business) {
                    business.add(b);
                }
                o.add("businessList", business);
                o.add("productTitleList", new JsonArray());
                out.add(o);
            }
        }
        return out.toString();
    }
}
