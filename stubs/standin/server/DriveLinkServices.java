// Server stand-in: the drive's share-link and read-only settings (CSpaceAcl), with state in memory. Registered
// from LwpServer's static block.
package standin.server;

import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceLinkShareAclModel;
import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceLinkShareAclResultModel;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceReadOnlyParam;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceReadOnlyResultModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * "/r/Adaptor/CSpaceAcl/updateLinkShareAcl" (spaceId, dentryId, acl): sets the acl of a folder's
 * share link ("1" closed, "2" to "4" open) and answers the folder's setting as it now stands, with
 * the link's short code while it is open; another acl is refused (resultCode 13900001).
 * "/r/Adaptor/CSpaceAcl/isReadOnly" (spaceId, folderId): whether the folder is read-only (safe
 * mode), as set by {@link #setReadOnly}.
 */
public final class DriveLinkServices {

    private static final Object LOCK = new Object();
    private static final Map<String, String> acls = new HashMap<>();
    private static final Map<String, String> shortLinks = new HashMap<>();
    private static final Set<String> readOnly = new HashSet<>();

    private DriveLinkServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/CSpaceAcl/updateLinkShareAcl", (uid, req, cast) -> {
            CSpaceLinkShareAclModel in = (CSpaceLinkShareAclModel) LwpServer.args(cast, req, CSpaceLinkShareAclModel.class)[0];
            CSpaceLinkShareAclResultModel out = new CSpaceLinkShareAclResultModel();
            String acl = in == null ? null : in.acl;
            if (!"1".equals(acl) && !"2".equals(acl) && !"3".equals(acl) && !"4".equals(acl)) {
                out.resultCode = 13900001L;
                out.resultMsg = "unknown link acl " + acl;
                return LwpServer.ok(req, cast, out);
            }
            String key = key(in.spaceId, in.dentryId);
            synchronized (LOCK) {
                acls.put(key, acl);
                if ("1".equals(acl)) {
                    shortLinks.remove(key);
                } else if (!shortLinks.containsKey(key)) {
                    shortLinks.put(key, LwpServer.hex(6));
                }
                out.shortLink = shortLinks.get(key);
            }
            out.resultCode = 0L;
            out.acl = acl;
            out.spaceId = in.spaceId;
            out.dentryId = in.dentryId;
            out.inherit = Boolean.FALSE;
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/CSpaceAcl/isReadOnly", (uid, req, cast) -> {
            CSpaceReadOnlyParam in = (CSpaceReadOnlyParam) LwpServer.args(cast, req, CSpaceReadOnlyParam.class)[0];
            CSpaceReadOnlyResultModel out = new CSpaceReadOnlyResultModel();
            out.resultCode = 0L;
            synchronized (LOCK) {
                out.readOnly = in != null && readOnly.contains(key(in.spaceId, in.folderId));
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                readOnly.clear();
                acls.clear();
                shortLinks.clear();
            }
        });
    }

    private static String key(Long spaceId, String dentryId) {
        return spaceId + "/" + dentryId;
    }

    /** The acl of the folder's share link, null while none was set. */
    public static String linkAcl(long spaceId, String dentryId) {
        synchronized (LOCK) {
            return acls.get(key(spaceId, dentryId));
        }
    }

    /** Makes a folder read-only (safe mode) or writable again. */
    public static void setReadOnly(long spaceId, String folderId, boolean on) {
        synchronized (LOCK) {
            if (on) {
                readOnly.add(key(spaceId, folderId));
            } else {
                readOnly.remove(key(spaceId, folderId));
            }
        }
    }
}
