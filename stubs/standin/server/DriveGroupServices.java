// Server stand-in: the group chats of an organisation as the drive's group-folder list asks for
// them (DpOrg/getOrgConversations), with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationModel;
import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationPageBaseResultModel;
import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationPageResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <ul>
 * <li>"/r/Adaptor/DpOrg/getOrgConversations" (orgId, page, pageSize, linkType): a page (from 0)
 * of the organisation's group chats in the order they were made, with their titles, member
 * counts and, in the extension, the time their files last changed (S_M_T) and the bytes their
 * files take (S_U_Q), and how many there are (total).</li>
 * </ul>
 */
public final class DriveGroupServices {

    private static final Object LOCK = new Object();
    /** org id to its group chats (conversation id to the chat) */
    private static final Map<Long, Map<String, DpOrgConversationModel>> groups = new LinkedHashMap<>();

    private DriveGroupServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/DpOrg/getOrgConversations", (uid, req, cast) -> {
            Object[] in = LwpServer.args(cast, req, Long.class, Integer.class, Integer.class, Integer.class);
            Long orgId = (Long) in[0];
            int page = in[1] == null ? 0 : (Integer) in[1];
            int size = in[2] == null || (Integer) in[2] <= 0 ? 20 : (Integer) in[2];
            List<DpOrgConversationModel> all;
            synchronized (LOCK) {
                Map<String, DpOrgConversationModel> ofOrg = groups.get(orgId);
                all = ofOrg == null ? new ArrayList<>() : new ArrayList<>(ofOrg.values());
            }
            DpOrgConversationPageResultModel data = new DpOrgConversationPageResultModel();
            data.content = new ArrayList<>();
            for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) {
                data.content.add(all.get(i));
            }
            data.total = (long) all.size();
            DpOrgConversationPageBaseResultModel result = new DpOrgConversationPageBaseResultModel();
            result.resultCode = 0;
            result.data = data;
            return LwpServer.ok(req, cast, result);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                groups.clear();
            }
        });
    }

    /** A group chat of the organisation, with its title, member count and the bytes its files take. */
    public static void addOrgGroup(long orgId, String conversationId, String title, int memberCount, long usedBytes) {
        DpOrgConversationModel m = new DpOrgConversationModel();
        m.conversationId = conversationId;
        m.title = title;
        m.memberCount = memberCount;
        m.type = 2;
        m.createAt = System.currentTimeMillis();
        m.extension = new HashMap<>();
        m.extension.put("S_M_T", String.valueOf(m.createAt));
        m.extension.put("S_U_Q", String.valueOf(usedBytes));
        synchronized (LOCK) {
            groups.computeIfAbsent(orgId, k -> new LinkedHashMap<>()).put(conversationId, m);
        }
    }
}
