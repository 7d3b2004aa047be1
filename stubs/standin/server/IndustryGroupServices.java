// Server stand-in: the industry group calls (Adaptor/IndustryGroupI) on the long-connection server,
// with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalkim.industry.IndustryGroupSimpleInfoObject;
import com.selrovel.pack.common.Cast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * For a group filed with {@link #putGroup}: IndustryGroupI/getGroupSimpleInfo (groupId) answers its
 * labels, counters and info page (by field name, the form of the type the call declares),
 * getConferenceGroupUrl and getConferenceGroupBusinessCardsUrl (groupId) its conference page and
 * that page's business cards. An unknown group gets 400 with code 404.
 */
public final class IndustryGroupServices {

    private static final class Group {
        IndustryGroupSimpleInfoObject info;
        String conferenceUrl;
        String cardsUrl;
    }

    private static final Map<String, Group> GROUPS = new ConcurrentHashMap<>();

    private IndustryGroupServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/IndustryGroupI/getGroupSimpleInfo", (uid, req, cast) -> {
            Group group = group(cast, req);
            return group == null ? unknown(req, cast) : LwpServer.ok(req, cast, group.info);
        });
        LwpServer.serve("/r/Adaptor/IndustryGroupI/getConferenceGroupUrl", (uid, req, cast) -> {
            Group group = group(cast, req);
            return group == null ? unknown(req, cast) : LwpServer.ok(req, cast, group.conferenceUrl);
        });
        LwpServer.serve("/r/Adaptor/IndustryGroupI/getConferenceGroupBusinessCardsUrl", (uid, req, cast) -> {
            Group group = group(cast, req);
            return group == null ? unknown(req, cast) : LwpServer.ok(req, cast, group.cardsUrl);
        });
        LwpServer.onReset(GROUPS::clear);
    }

    /** Files a group's industry info, its conference page and that page's business cards. */
    public static void putGroup(String groupId, IndustryGroupSimpleInfoObject info, String conferenceUrl,
            String cardsUrl) {
        Group group = new Group();
        group.info = info;
        group.conferenceUrl = conferenceUrl;
        group.cardsUrl = cardsUrl;
        GROUPS.put(groupId, group);
    }

    private static Group group(Cast cast, LwpWire.Msg req) throws Exception {
        String groupId = (String) LwpServer.args(cast, req, String.class)[0];
        return groupId == null ? null : GROUPS.get(groupId);
    }

    private static LwpWire.Msg unknown(LwpWire.Msg req, Cast cast) {
        return LwpServer.error(req, cast, 400, "404", "no such industry group");
    }
}
