// Server stand-in: the cloud drive's spaces and their files, as the drive home and folder lists
// ask for them (CSpace listSpace, listDentry), and the phone-PC transfer space (getTokenAndSpaceId, its pushes), with state in memory. Registered from LwpServer's
// static block. The drive's file host (downloads) is a small HTTP server on loopback (port 0), whose
// address it puts in the System property "cspace.dentry.server" ("127.0.0.1:<port>"), read by
// CSpaceUrlConfig.updateHostUrls.
package standin.server;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeExtensionModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileExtensionModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceAddDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryEncryptDetail;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryQueryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceInfoDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpacePreviewParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceRecentFileModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceRecentFileResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceResultDataModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceQueryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceResultModel;
import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceShareModel;
import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceShareResultModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The drive gives each organisation a public space and each member of it a personal space there;
 * the log-in profile carries them (withSpaces: the employee's spaceId, the org's orgDetail.spaceId).
 * <ul>
 * <li>"/r/Adaptor/CSpace/listSpace" (CSpaceSpaceQueryParam): the asked spaces the server holds,
 * each with the bytes its files take (spaceUsed) and the time an entry was last put in
 * (modifiedTime); spaces not known are left out.</li>
 * <li>"/r/Adaptor/CSpace/listDentry" (CSpaceDentryQueryParam): the entries of one folder of a space
 * (folderId "0" is the root), folders first when topType is 1, sorted by name (sortType 10/11) or
 * time (20/21, also the default), a page of `length` entries from loadMoreId (the offset);
 * hasMore and the next loadMoreId when more follow.</li>
 * <li>"/r/Adaptor/CSpace/addDentry" (CSpaceAddDentryParam): a new folder, given by its path
 * (ending in "/") under the folder of the parent path, or by its parent folderId and name; the
 * answer carries the entry. A name the parent already holds is refused with 13023003. With a
 * storeUrl (the media id of the caller's own upload, MediaServices) the path names a file, which
 * is put in the folder of its parent path with the uploaded size.</li>
 * <li>"/r/Adaptor/CSpace/getConversationSpace" (cid, createWay): the space of a chat's files, one a
 * conversation, for its members only.</li>
 * <li>"/r/Adaptor/CSpace/listRecentFile" (no argument): the files last put in the spaces the caller
 * reaches (own spaces, the public spaces of the caller's organisations, the spaces of the caller's
 * chats), newest first, at most 50.</li>
 * <li>"/r/Adaptor/CSpace/infoDentry" (CSpaceInfoDentryParam): one entry of a space the caller
 * reaches; 13020005 (no right) for another's space, 13020001 for an entry not held.</li>
 * <li>HTTP GET "/attachment/mdown" on the file host (biztype file, bizid: the space, objectid: the
 * entry; Cookie token: a drive session, CSpace/getToken; Range bytes=a-b): the bytes of a file put
 * with its content ({@link #addFile(long, String, String, byte[])}), 206 with the asked range; 401
 * for an unknown session, 403 for a space the session's user does not reach, 404 for an entry not
 * held or without content.</li>
 * <li>A file stored encrypted with an org's key ({@link #addEncryptedFile}) is listed with encrypt 1
 * and the org in its encryptDetail; the file host serves its bytes as stored.</li>
 * <li>"/r/Adaptor/CSpace/preview" (CSpacePreviewParam: bizId the space, objectId the file): a
 * preview URL of a file of a space the caller reaches (content.src, on the file host, with a new
 * ticket); HTTP GET "/preview/view?ticket=" there answers a page naming that file.</li>
 * <li>A space that asks for a watermark ({@link #setWaterMark}) is listed with the extension watermark
 * "1", and its entries carry the ACL action readWaterMark. Every entry names its space's type
 * (dentrySpaceType: org, operator or im) and, for an org's space, the org (orgId).</li>
 * <li>"/r/Adaptor/CSpaceLinkShare/createShare" (spaceId, entry ids, valid days): a new link share of
 * entries of a space the caller reaches, with a new URL and a 4-digit extraction code.</li>
 * </ul>
 * All answers have resultCode 0.
 */
public final class DriveHomeServices {

    /** A file or folder of a space. */
    private static final class Dentry {
        final String id;
        final long spaceId;
        final String parentId;
        final String name;
        final String type;
        final String path;
        final long size;
        final long time;

        Dentry(String id, long spaceId, String parentId, String name, String type, String path, long size, long time) {
            this.id = id;
            this.spaceId = spaceId;
            this.parentId = parentId;
            this.name = name;
            this.type = type;
            this.path = path;
            this.size = size;
            this.time = time;
        }
    }

    public static final String ROOT = "0";

    private static final Object LOCK = new Object();
    private static final java.util.Random RANDOM = new java.util.Random();
    private static long nextShareId = 1;
    /** "org:<orgId>" or "emp:<orgId>:<uid>" to the space id */
    private static final Map<String, Long> spaceIds = new LinkedHashMap<>();
    private static final Map<String, Dentry> dentries = new LinkedHashMap<>();
    /** entry id to the bytes of a file put with its content */
    private static final Map<String, byte[]> contents = new LinkedHashMap<>();
    /** The org whose key a file is stored encrypted with, by entry id. */
    private static final Map<String, Long> encryptedBy = new LinkedHashMap<>();
    /** A preview ticket (CSpace/preview) to the entry id it was issued for. */
    private static final Map<String, String> previews = new LinkedHashMap<>();
    /** The spaces that ask for a watermark. */
    private static final java.util.Set<Long> watermarked = new java.util.HashSet<>();
    private static com.sun.net.httpserver.HttpServer fileHost;
    private static long nextSpaceId = 880001L;
    private static long nextDentryId = 1;
    private static long lastTime;

    private DriveHomeServices() {
    }

    static void register() {
        startFileHost();
        LwpServer.serve("/r/Adaptor/CSpace/listSpace", (uid, req, cast) -> {
            CSpaceSpaceQueryParam in = (CSpaceSpaceQueryParam) LwpServer.args(cast, req, CSpaceSpaceQueryParam.class)[0];
            CSpaceSpaceResultModel list = new CSpaceSpaceResultModel();
            list.items = new ArrayList<>();
            synchronized (LOCK) {
                for (Long id : in == null || in.spaceIds == null ? new ArrayList<Long>() : in.spaceIds) {
                    if (id != null && spaceIds.containsValue(id)) {
                        list.items.add(space(id));
                    }
                }
            }
            CSpaceResultDataModel data = new CSpaceResultDataModel();
            data.spaceModel = list;
            return LwpServer.ok(req, cast, result(data));
        });
        LwpServer.serve("/r/Adaptor/CSpace/getTokenAndSpaceId", (uid, req, cast) -> {
            com.alibaba.dingtalk.cspace.idl.model.file_transfer.CSpaceGetTokenModel token =
                    new com.alibaba.dingtalk.cspace.idl.model.file_transfer.CSpaceGetTokenModel();
            token.fileAssistantSpaceId = transferSpace(uid);
            token.sessionId = "ft-" + uid + "-" + RANDOM.nextInt(1_000_000);
            token.expireTime = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
            com.alibaba.dingtalk.cspace.idl.model.file_transfer.CSpaceGetTokenResponse answer =
                    new com.alibaba.dingtalk.cspace.idl.model.file_transfer.CSpaceGetTokenResponse();
            answer.success = true;
            answer.resultCode = 0L;
            answer.data = token;
            return LwpServer.ok(req, cast, answer);
        });
        LwpServer.serve("/r/Adaptor/CSpace/listDentry", (uid, req, cast) -> {
            CSpaceDentryQueryParam in = (CSpaceDentryQueryParam) LwpServer.args(cast, req, CSpaceDentryQueryParam.class)[0];
            if (in == null || in.spaceId == null) {
                return LwpServer.error(req, cast, 400, "400", "spaceId required");
            }
            String folder = in.folderId == null || in.folderId.isEmpty() ? ROOT : in.folderId;
            List<Dentry> found = new ArrayList<>();
            synchronized (LOCK) {
                for (Dentry d : dentries.values()) {
                    if (d.spaceId == in.spaceId && d.parentId.equals(folder)) {
                        found.add(d);
                    }
                }
            }
            found.sort(order(in.sortType == null ? 21 : in.sortType, in.topType != null && in.topType == 1));
            int from = in.loadMoreId == null || in.loadMoreId.isEmpty() ? 0 : Integer.parseInt(in.loadMoreId);
            int length = in.length == null || in.length <= 0 ? 20 : in.length;
            CSpaceDentryResultModel page = new CSpaceDentryResultModel();
            page.items = new ArrayList<>();
            for (int i = from; i < found.size() && i < from + length; i++) {
                page.items.add(model(found.get(i)));
            }
            page.total = (long) found.size();
            page.hasMore = from + page.items.size() < found.size();
            page.loadMoreId = page.hasMore ? String.valueOf(from + page.items.size()) : null;
            CSpaceResultDataModel data = new CSpaceResultDataModel();
            data.dentryModel = page;
            return LwpServer.ok(req, cast, result(data));
        });
        LwpServer.serve("/r/Adaptor/CSpace/addDentry", (uid, req, cast) -> {
            CSpaceAddDentryParam in = (CSpaceAddDentryParam) LwpServer.args(cast, req, CSpaceAddDentryParam.class)[0];
            if (in == null || in.spaceId == null) {
                return LwpServer.error(req, cast, 400, "400", "spaceId required");
            }
            String parentId;
            String name;
            boolean file = in.storeUrl != null && !in.storeUrl.isEmpty();
            MediaServices.Media stored = file ? MediaServices.media(in.storeUrl) : null;
            if (file && (stored == null || stored.ownerUid != uid)) {
                return LwpServer.error(req, cast, 400, "400", "no such uploaded file");
            }
            synchronized (LOCK) {
                if (file && in.path != null && !in.path.endsWith("/") && in.path.lastIndexOf('/') >= 0) {
                    String parentPath = in.path.substring(0, in.path.lastIndexOf('/') + 1);
                    name = in.path.substring(in.path.lastIndexOf('/') + 1);
                    parentId = "/".equals(parentPath) ? ROOT : null;
                    for (Dentry d : dentries.values()) {
                        if (parentId == null && d.spaceId == in.spaceId && "folder".equals(d.type) && d.path.equals(parentPath)) {
                            parentId = d.id;
                        }
                    }
                } else if (in.path != null && in.path.endsWith("/") && in.path.length() > 1) {
                    String trimmed = in.path.substring(0, in.path.length() - 1);
                    String parentPath = trimmed.substring(0, trimmed.lastIndexOf('/') + 1);
                    name = trimmed.substring(trimmed.lastIndexOf('/') + 1);
                    parentId = "/".equals(parentPath) ? ROOT : null;
                    for (Dentry d : dentries.values()) {
                        if (parentId == null && d.spaceId == in.spaceId && "folder".equals(d.type) && d.path.equals(parentPath)) {
                            parentId = d.id;
                        }
                    }
                } else {
                    parentId = in.folderId == null || in.folderId.isEmpty() ? ROOT : in.folderId;
                    name = in.name;
                }
                if (parentId == null || name == null || name.isEmpty()) {
                    return LwpServer.error(req, cast, 400, "400", "no such parent folder");
                }
                for (Dentry d : dentries.values()) {
                    if (d.spaceId == in.spaceId && d.parentId.equals(parentId) && d.name.equals(name)) {
                        CSpaceResultModel refused = new CSpaceResultModel();
                        refused.resultCode = 13023003L;
                        refused.resultMsg = "name exists";
                        return LwpServer.ok(req, cast, refused);
                    }
                }
            }
            String id = file ? addFile(in.spaceId, parentId, name, stored.bytes().length) : addFolder(in.spaceId, parentId, name);
            CSpaceDentryResultModel page = new CSpaceDentryResultModel();
            page.items = new ArrayList<>();
            synchronized (LOCK) {
                page.items.add(model(dentries.get(id)));
            }
            CSpaceResultDataModel data = new CSpaceResultDataModel();
            data.dentryModel = page;
            return LwpServer.ok(req, cast, result(data));
        });
        LwpServer.serve("/r/Adaptor/CSpace/getConversationSpace", (uid, req, cast) -> {
            Object[] in = LwpServer.args(cast, req, String.class, Integer.class);
            String cid = (String) in[0];
            if (cid == null || !LwpServer.members(cid).contains(uid)) {
                return LwpServer.error(req, cast, 400, "13020001", "not a member of the conversation");
            }
            return LwpServer.ok(req, cast, conversationSpace(cid));
        });
        LwpServer.serve("/r/Adaptor/CSpace/listRecentFile", (uid, req, cast) -> {
            CSpaceRecentFileResultModel out = new CSpaceRecentFileResultModel();
            out.success = true;
            out.value = new ArrayList<>();
            List<Dentry> files = new ArrayList<>();
            synchronized (LOCK) {
                for (Dentry d : dentries.values()) {
                    if ("file".equals(d.type) && reaches(uid, d.spaceId)) {
                        files.add(d);
                    }
                }
                files.sort(Comparator.comparingLong((Dentry d) -> d.time).reversed());
                for (Dentry d : files.subList(0, Math.min(50, files.size()))) {
                    CSpaceRecentFileModel m = new CSpaceRecentFileModel();
                    CSpaceDentryModel dm = model(d);
                    m.id = Long.valueOf(d.id);
                    m.dentryId = Long.valueOf(d.id);
                    m.spaceId = d.spaceId;
                    m.name = d.name;
                    m.path = d.path;
                    m.extension = dm.extension;
                    m.size = d.size;
                    m.createTime = d.time;
                    m.modifiedTime = d.time;
                    m.deleted = 0;
                    m.encrypt = dm.encrypt == null ? 0 : dm.encrypt;
                    m.spaceType = spaceType(d.spaceId);
                    out.value.add(m);
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/CSpace/infoDentry", (uid, req, cast) -> {
            CSpaceInfoDentryParam in = (CSpaceInfoDentryParam) LwpServer.args(cast, req, CSpaceInfoDentryParam.class)[0];
            CSpaceDentryResultModel page = new CSpaceDentryResultModel();
            page.items = new ArrayList<>();
            synchronized (LOCK) {
                Dentry d = in == null || in.id == null ? null : dentries.get(in.id);
                if (d == null || in.spaceId == null || d.spaceId != in.spaceId) {
                    return LwpServer.error(req, cast, 400, "13020001", "no such entry");
                }
                if (!reaches(uid, d.spaceId)) {
                    return LwpServer.error(req, cast, 400, "13020005", "no right to the space");
                }
                page.items.add(model(d));
            }
            CSpaceResultDataModel data = new CSpaceResultDataModel();
            data.dentryModel = page;
            return LwpServer.ok(req, cast, result(data));
        });
        LwpServer.serve("/r/Adaptor/CSpace/preview", (uid, req, cast) -> {
            CSpacePreviewParam in = (CSpacePreviewParam) LwpServer.args(cast, req, CSpacePreviewParam.class)[0];
            String ticket = LwpServer.hex(16);
            synchronized (LOCK) {
                Dentry d = in == null || in.objectId == null ? null : dentries.get(in.objectId);
                if (d == null || !String.valueOf(d.spaceId).equals(in.bizId) || "folder".equals(d.type)) {
                    return LwpServer.error(req, cast, 400, "{\"status\":\"13020001\"}", "no such file");
                }
                if (!reaches(uid, d.spaceId)) {
                    return LwpServer.error(req, cast, 400, "{\"status\":\"13020005\"}", "no right to the space");
                }
                previews.put(ticket, d.id);
            }
            DriveStatisticServices.recordAccess(in.objectId, uid, 1);
            String url = "http://127.0.0.1:" + fileHost.getAddress().getPort() + "/preview/view?ticket=" + ticket;
            return LwpServer.ok(req, cast, "{\"content\":{\"src\":\"" + url + "\",\"srcType\":1}}");
        });
        LwpServer.serve("/r/Adaptor/CSpaceLinkShare/createShare", (uid, req, cast) -> {
            Object[] in = LwpServer.args(cast, req, Long.class, List.class, Integer.class);
            long spaceId = in[0] == null ? 0L : (Long) in[0];
            List<?> ids = in[1] == null ? new ArrayList<>() : (List<?>) in[1];
            int days = in[2] == null ? 7 : (Integer) in[2];
            CSpaceShareModel m = new CSpaceShareModel();
            synchronized (LOCK) {
                if (!reaches(uid, spaceId)) {
                    return LwpServer.error(req, cast, 400, "13020005", "no right to the space");
                }
                long length = 0L;
                Dentry first = null;
                for (Object id : ids) {
                    Dentry d = dentries.get(String.valueOf(id));
                    if (d == null || d.spaceId != spaceId) {
                        return LwpServer.error(req, cast, 400, "13020001", "no such entry");
                    }
                    first = first == null ? d : first;
                    length += d.size;
                }
                if (first == null) {
                    return LwpServer.error(req, cast, 400, "13020001", "no entry to share");
                }
                long now = System.currentTimeMillis();
                m.shareUrl = "https://share.drive.example/s/" + (nextShareId++);
                m.shareName = first.name;
                m.dentryType = "folder".equals(first.type) ? 1 : 0;
                m.fileNumber = (long) ids.size();
                m.fileLength = length;
                m.creator = uid;
                m.createTime = now;
                m.expireTime = now + days * 86400000L;
                m.viewCount = 0L;
                m.downloadCount = 0L;
                m.password = String.format("%04d", RANDOM.nextInt(10000));
            }
            CSpaceShareResultModel out = new CSpaceShareResultModel();
            out.success = true;
            out.value = new ArrayList<>();
            out.value.add(m);
            out.total = 1L;
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                spaceIds.clear();
                dentries.clear();
                contents.clear();
                encryptedBy.clear();
                previews.clear();
                watermarked.clear();
            }
        });
    }

    private static synchronized void startFileHost() {
        if (fileHost != null) {
            return;
        }
        try {
            fileHost = com.sun.net.httpserver.HttpServer.create(
                    new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot start the drive's file host", e);
        }
        fileHost.createContext("/attachment/mdown", DriveHomeServices::download);
        fileHost.createContext("/preview/view", DriveHomeServices::previewPage);
        fileHost.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "drive-file-standin");
            t.setDaemon(true);
            return t;
        }));
        fileHost.start();
        System.setProperty("cspace.dentry.server", "127.0.0.1:" + fileHost.getAddress().getPort());
    }

    /** GET /attachment/mdown: the asked range of a file's bytes, for a drive session that reaches it. */
    private static void download(com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String token = null;
        for (String cookies : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String c : cookies.split(";")) {
                if (c.trim().startsWith("token=")) {
                    token = c.trim().substring("token=".length());
                }
            }
        }
        Long uid = DriveServices.sessionUser(token);
        byte[] bytes;
        int status = 200;
        synchronized (LOCK) {
            Dentry d = dentries.get(q.get("objectid"));
            if (uid == null) {
                status = 401;
            } else if (d == null || !String.valueOf(d.spaceId).equals(q.get("bizid")) || !contents.containsKey(d.id)) {
                status = 404;
            } else if (!reaches(uid, d.spaceId)) {
                status = 403;
            }
            bytes = status == 200 ? contents.get(d.id) : new byte[0];
        }
        if (status != 200) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        DriveStatisticServices.recordAccess(q.get("objectid"), uid, 0);
        int from = 0;
        int to = bytes.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring("bytes=".length()).split("-", 2);
            from = Integer.parseInt(r[0].trim());
            if (r.length > 1 && !r[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(r[1].trim()));
            }
            status = 206;
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(status, to - from + 1);
        try (java.io.OutputStream out = ex.getResponseBody()) {
            out.write(bytes, from, to - from + 1);
        }
    }

    /** GET /preview/view?ticket=: a page naming the file a preview ticket was issued for; 404 for an unknown ticket. */
    private static void previewPage(com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        String name = previewedFile("?" + ex.getRequestURI().getRawQuery());
        if (name == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] page = ("<html><body><h1>" + name.replace("&", "&amp;").replace("<", "&lt;") + "</h1></body></html>")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, page.length);
        try (java.io.OutputStream out = ex.getResponseBody()) {
            out.write(page);
        }
    }

    /** The name of the file a preview URL (CSpace/preview) was issued for, or null. */
    public static String previewedFile(String url) {
        int at = url == null ? -1 : url.indexOf("ticket=");
        synchronized (LOCK) {
            Dentry d = at < 0 ? null : dentries.get(previews.get(url.substring(at + "ticket=".length())));
            return d == null ? null : d.name;
        }
    }

    private static Comparator<Dentry> order(int sortType, boolean foldersFirst) {
        Comparator<Dentry> by;
        if (sortType == 10 || sortType == 11) {
            by = Comparator.comparing(d -> d.name.toLowerCase());
        } else {
            by = Comparator.comparingLong(d -> d.time);
        }
        if (sortType % 10 == 1) {
            by = by.reversed();
        }
        return foldersFirst ? Comparator.<Dentry, Boolean>comparing(d -> !"folder".equals(d.type)).thenComparing(by) : by;
    }

    private static CSpaceSpaceModel space(long id) {
        CSpaceSpaceModel m = new CSpaceSpaceModel();
        m.id = id;
        m.spaceUsed = 0L;
        m.modifiedTime = 0L;
        for (Dentry d : dentries.values()) {
            if (d.spaceId == id) {
                m.spaceUsed += d.size;
                m.modifiedTime = Math.max(m.modifiedTime, d.time);
            }
        }
        m.totalUsed = m.spaceUsed;
        if (watermarked.contains(id)) {
            m.extension = new LinkedHashMap<>();
            m.extension.put("watermark", "1");
        }
        return m;
    }

    /** The folder holding the entry; null for an entry at the top of its space or not held. */
    static String parentOf(String dentryId) {
        synchronized (LOCK) {
            Dentry d = dentries.get(dentryId);
            return d == null || ROOT.equals(d.parentId) ? null : d.parentId;
        }
    }

    /** Whether the user reaches the space: own, of an own organisation, or of an own chat. */
    /** Whether the user reaches the space (own, own org's, own chat's). */
    static boolean canReach(long uid, long spaceId) {
        synchronized (LOCK) {
            return reaches(uid, spaceId);
        }
    }

    private static boolean reaches(long uid, long spaceId) {
        for (Map.Entry<String, Long> e : spaceIds.entrySet()) {
            if (e.getValue() == spaceId) {
                String[] key = e.getKey().split(":", 2);
                if ("emp".equals(key[0])) {
                    return key[1].endsWith(":" + uid);
                } else if ("org".equals(key[0])) {
                    return spaceIds.containsKey("emp:" + key[1] + ":" + uid);
                } else if ("ft".equals(key[0])) {
                    return key[1].equals(String.valueOf(uid));
                } else if ("conv".equals(key[0])) {
                    return LwpServer.members(key[1]).contains(uid);
                }
            }
        }
        return false;
    }

    /** The space type name the drive sends (CSpaceType): org, personal or the chat's. */
    private static String spaceType(long spaceId) {
        for (Map.Entry<String, Long> e : spaceIds.entrySet()) {
            if (e.getValue() == spaceId) {
                return e.getKey().startsWith("org:") ? "org" : e.getKey().startsWith("emp:") ? "operator" : "im";
            }
        }
        return null;
    }

    private static CSpaceDentryModel model(Dentry d) {
        CSpaceDentryModel m = new CSpaceDentryModel();
        m.id = d.id;
        m.spaceId = d.spaceId;
        m.parentId = d.parentId;
        m.name = d.name;
        m.type = d.type;
        m.path = d.path;
        m.size = d.size;
        m.createTime = d.time;
        m.modifiedTime = d.time;
        int dot = d.name.lastIndexOf('.');
        m.extension = "file".equals(d.type) && dot >= 0 ? d.name.substring(dot + 1) : null;
        m.dentrySpaceType = spaceType(d.spaceId);
        for (Map.Entry<String, Long> e : spaceIds.entrySet()) {
            if (e.getValue() == d.spaceId && (e.getKey().startsWith("org:") || e.getKey().startsWith("emp:"))) {
                m.orgId = Long.valueOf(e.getKey().split(":")[1]);
            }
        }
        if (watermarked.contains(d.spaceId)) {
            com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceEamAclActionModel action =
                    new com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceEamAclActionModel();
            action.action = "readWaterMark";
            m.actions = new ArrayList<>();
            m.actions.add(action);
        }
        Long cryptOrg = encryptedBy.get(d.id);
        if (cryptOrg != null) {
            m.encrypt = 1;
            m.encryptDetail = new CSpaceDentryEncryptDetail();
            m.encryptDetail.orgId = String.valueOf(cryptOrg);
        }
        return m;
    }

    private static CSpaceResultModel result(CSpaceResultDataModel data) {
        CSpaceResultModel r = new CSpaceResultModel();
        r.resultCode = 0L;
        r.data = data;
        return r;
    }

    private static long spaceOf(String key) {
        synchronized (LOCK) {
            return spaceIds.computeIfAbsent(key, k -> nextSpaceId++);
        }
    }

    private static String add(long spaceId, String parentId, String name, String type, long size) {
        synchronized (LOCK) {
            Dentry parent = dentries.get(parentId);
            if (!ROOT.equals(parentId) && (parent == null || parent.spaceId != spaceId || !"folder".equals(parent.type))) {
                throw new IllegalArgumentException("no folder " + parentId + " in space " + spaceId);
            }
            String path = (parent == null ? "/" : parent.path) + name + ("folder".equals(type) ? "/" : "");
            String id = String.valueOf(nextDentryId++);
            lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
            dentries.put(id, new Dentry(id, spaceId, parentId, name, type, path, size, lastTime));
            return id;
        }
    }

    // ------------------------------------------------------------------ the log-in profile

    /** Puts the drive's spaces on the profile's organisations (the org's and the member's own). */
    static UserProfileExtensionModel withSpaces(UserProfileExtensionModel profile) {
        if (profile != null && profile.orgEmployees != null && profile.userProfileModel != null) {
            for (OrgEmployeeExtensionModel e : profile.orgEmployees) {
                if (e != null && e.orgDetail != null && e.orgDetail.orgId != null) {
                    e.orgDetail.spaceId = orgSpace(e.orgDetail.orgId);
                    e.spaceId = personalSpace(e.orgDetail.orgId, profile.userProfileModel.uid);
                }
            }
        }
        return profile;
    }

    // ------------------------------------------------------------------ control, for tests

    /** The organisation's public space. */
    public static long orgSpace(long orgId) {
        return spaceOf("org:" + orgId);
    }

    /** The member's own space in the organisation. */
    public static long personalSpace(long orgId, long uid) {
        return spaceOf("emp:" + orgId + ":" + uid);
    }

    /** The space of a chat's files, made when first asked for. */
    public static long conversationSpace(String cid) {
        return spaceOf("conv:" + cid);
    }

    /** The user's phone-PC transfer space (getTokenAndSpaceId). */
    public static long transferSpace(long uid) {
        return spaceOf("ft:" + uid);
    }

    /**
     * A file sent from the user's PC: put at the top of the transfer space, and the add is pushed
     * (SYNC_A object type 17002, FTSyncPushModel action 1). Returns the connections reached.
     */
    public static int sendFromPc(long uid, String name, long size) {
        long spaceId = transferSpace(uid);
        String id = addFile(spaceId, ROOT, name, size);
        try {
            com.selrovel.pack.common.Cast pack = com.selrovel.pack.common.CastFactory.getCast(
                    com.selrovel.pack.common.CastFactory.TYPE_PACK);
            com.alibaba.dingtalk.cspace.idl.model.file_transfer.FTSyncPushModel change =
                    new com.alibaba.dingtalk.cspace.idl.model.file_transfer.FTSyncPushModel();
            change.action = 1;
            change.spaceId = spaceId;
            change.opUid = uid;
            change.opTime = System.currentTimeMillis();
            change.ids = new ArrayList<>();
            change.ids.add(id);
            com.alibaba.wukong.idl.sync.models.SyncDataModel data = new com.alibaba.wukong.idl.sync.models.SyncDataModel();
            data.objectType = 17002;
            data.data = pack.cast(change, false);
            com.alibaba.wukong.idl.sync.models.SyncPushPackageModel pkg =
                    new com.alibaba.wukong.idl.sync.models.SyncPushPackageModel();
            pkg.startSeq = 0L;
            pkg.endSeq = 0L;
            pkg.maxPts = 0L;
            pkg.maxHighPts = 0L;
            pkg.hasMore = false;
            pkg.timestamp = change.opTime;
            pkg.data = new ArrayList<>();
            pkg.data.add(data);
            com.alibaba.wukong.idl.sync.models.SyncPushModel push = new com.alibaba.wukong.idl.sync.models.SyncPushModel();
            push.syncPushPackage = pkg;
            return LwpServer.pushTo(uid, NotifyServices.SYNC_A_TOPIC, pack.cast(push, false));
        } catch (Exception e) {
            throw new IllegalStateException("cannot encode the transfer push", e);
        }
    }

    /** A folder is made in the space under the parent folder (ROOT for the top); returns its id. */
    public static String addFolder(long spaceId, String parentId, String name) {
        return add(spaceId, parentId, name, "folder", 0);
    }

    /** A file of the given size is put in the space under the parent folder; returns its id. */
    public static String addFile(long spaceId, String parentId, String name, long size) {
        return add(spaceId, parentId, name, "file", size);
    }

    /** A file with these bytes is put in the space under the parent folder; returns its id. */
    public static String addFile(long spaceId, String parentId, String name, byte[] content) {
        String id = add(spaceId, parentId, name, "file", content.length);
        synchronized (LOCK) {
            contents.put(id, content.clone());
        }
        return id;
    }

    /** A file stored encrypted with the org's key (its bytes as stored) is put in the folder. */
    public static String addEncryptedFile(long spaceId, String parentId, String name, byte[] content, long orgId) {
        String id = addFile(spaceId, parentId, name, content);
        synchronized (LOCK) {
            encryptedBy.put(id, orgId);
        }
        return id;
    }

    /** The space asks for a watermark on its files (or no longer does). */
    public static void setWaterMark(long spaceId, boolean on) {
        synchronized (LOCK) {
            if (on) {
                watermarked.add(spaceId);
            } else {
                watermarked.remove(spaceId);
            }
        }
    }

    /** The names of the entries the folder holds (ROOT for the top of the space). */
    public static List<String> names(long spaceId, String parentId) {
        List<String> out = new ArrayList<>();
        synchronized (LOCK) {
            for (Dentry d : dentries.values()) {
                if (d.spaceId == spaceId && d.parentId.equals(parentId)) {
                    out.add(d.name);
                }
            }
        }
        return out;
    }
}
