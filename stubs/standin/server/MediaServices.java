// Server stand-in: the file services of the app's long-connection server (chunked upload giving
// media ids, segmented download by media id or media URL) and the push-device registry, with
// state in memory. Registered from LwpServer's static block.
package standin.server;

import com.selrovel.pack.common.Cast;
import com.selrovel.protocol.file.download.model.DownResponse;
import com.selrovel.protocol.file.download.model.FilePathRequest;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncoding;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers:
 * <ul>
 * <li>"/r/FileUpload/pre": opens an upload for the caller from the headers "up-name", "up-size",
 * "up-mime", "up-cid", "up-auth-type" and "up-ver"; answers the upload id in header "upId"
 * (413 when the declared size would take the caller past a storage quota a test set);</li>
 * <li>"/r/FileUpload/frag": appends the payload to the caller's upload "upId", which must sit at
 * "up-offset";</li>
 * <li>"/r/FileUpload/ci": closes the upload (all declared bytes must have come) and stores the
 * file under a new media id, answered in "up-media" with its md5 in "up-md5" (an upload with
 * "up-expired-time", in seconds, also gets a temporary id in "up-auth-media" that anyone holding it
 * may read until it expires). The id is packed the
 * way the client's MediaIdManager unpacks it: "$" ids (version 2) carry the file type, auth type,
 * a random factor and the owner; "@" ids (version 0) the type and a unique sequence;</li>
 * <li>"/r/FileDown/get" (a FilePathRequest: media id, media URL or its last path segment, and a
 * byte range, end exclusive, -1 for the whole file): answers the range in PARTIAL (206) replies of
 * {@link #SEGMENT_SIZE} bytes, then an OK reply without body. Files uploaded with an auth type
 * other than none and CDN-only go to their owner and to members of their conversation only;</li>
 * <li>"/r/IDLUserDevice/regDev" (deviceId, deviceType, pushToken) and
 * "/r/IDLUserDevice/unregistDevice" (deviceId): the caller's devices for push; a device belongs to
 * one user at a time.</li>
 * </ul>
 */
public final class MediaServices {

    /** Bytes a download reply carries at most. */
    public static final int SEGMENT_SIZE = 32 * 1024;

    /** A stored file. */
    public static final class Media {
        public final String mediaId;
        public final long ownerUid;
        public final String name;
        public final String mimeType;
        public final String conversationId;
        public final int authType;
        /** How many fragments the upload came in. */
        public final int fragments;
        final byte[] bytes;

        Media(String mediaId, Upload up, byte[] bytes) {
            this.mediaId = mediaId;
            this.ownerUid = up.uid;
            this.name = up.name;
            this.mimeType = up.mime;
            this.conversationId = up.cid;
            this.authType = up.authType;
            this.fragments = up.fragments;
            this.bytes = bytes;
        }

        public byte[] bytes() {
            return bytes.clone();
        }
    }

    /** A device registered for push. */
    public static final class Device {
        public final long uid;
        public final String deviceId;
        public final int type;
        public final String pushToken;
        public final long registeredAt;

        Device(long uid, String deviceId, int type, String pushToken, long registeredAt) {
            this.uid = uid;
            this.deviceId = deviceId;
            this.type = type;
            this.pushToken = pushToken;
            this.registeredAt = registeredAt;
        }
    }

    private static final class Upload {
        final long uid;
        final String name;
        final String mime;
        final String cid;
        final int authType;
        final int version;
        final long declaredSize;
        final long expiredSeconds;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        int fragments;

        Upload(long uid, LwpWire.Msg req) {
            this.uid = uid;
            this.name = req.header("up-name");
            this.mime = req.header("up-mime");
            this.cid = req.header("up-cid");
            this.authType = intHeader(req, "up-auth-type", 0);
            this.version = intHeader(req, "up-ver", 0);
            this.declaredSize = longHeader(req, "up-size", -1);
            this.expiredSeconds = longHeader(req, "up-expired-time", 0);
        }

        Upload(long uid, String name) {
            this.uid = uid;
            this.name = name;
            this.mime = null;
            this.cid = null;
            this.authType = 0;
            this.version = 0;
            this.declaredSize = -1;
            this.expiredSeconds = 0;
        }
    }

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Upload> uploads = new HashMap<>();
    private static final Map<String, Media> mediaById = new LinkedHashMap<>();
    /** Last path segment of a media URL to its file. */
    private static final Map<String, Media> mediaByFileName = new HashMap<>();
    /** Temporary ids (and their URLs' last segments) to their file, with the time they expire. */
    private static final Map<String, Media> tempLinks = new HashMap<>();
    private static final Map<String, Long> tempExpiry = new HashMap<>();
    private static final Map<String, Device> devices = new LinkedHashMap<>();
    /** Bytes a user may store, where a test set a limit. */
    private static final Map<Long, Long> quotas = new HashMap<>();
    private static long nextSequence = 1;

    private MediaServices() {
    }

    static void register() {
        LwpServer.serve("/r/FileUpload/pre", (uid, req, cast) -> {
            Upload up = new Upload(uid, req);
            if (up.name == null || up.name.isEmpty()) {
                return LwpServer.text(req, 400, "up-name required");
            }
            String id = LwpServer.hex(12);
            synchronized (LOCK) {
                Long quota = quotas.get(uid);
                if (quota != null && stored(uid) + Math.max(up.declaredSize, 0) > quota) {
                    return LwpServer.text(req, 413, "storage quota of " + quota + " bytes reached");
                }
                uploads.put(id, up);
            }
            return LwpServer.text(req, 200, "").set("upId", id);
        });
        LwpServer.serve("/r/FileUpload/frag", (uid, req, cast) -> {
            String id = req.header("upId");
            synchronized (LOCK) {
                Upload up = uploads.get(id);
                if (up == null || up.uid != uid) {
                    return LwpServer.text(req, 404, "no upload " + id);
                }
                long offset = longHeader(req, "up-offset", up.data.size());
                if (offset != up.data.size()) {
                    return LwpServer.text(req, 409, "expected offset " + up.data.size() + ", got " + offset);
                }
                if (req.payload != null) {
                    up.data.write(req.payload, 0, req.payload.length);
                }
                up.fragments++;
                return LwpServer.text(req, 200, "").set("upId", id);
            }
        });
        LwpServer.serve("/r/FileUpload/ci", (uid, req, cast) -> {
            String id = req.header("upId");
            Media media;
            String tempId = null;
            synchronized (LOCK) {
                Upload up = uploads.get(id);
                if (up == null || up.uid != uid) {
                    return LwpServer.text(req, 404, "no upload " + id);
                }
                long size = up.data.size();
                if ((up.declaredSize >= 0 && up.declaredSize != size) || longHeader(req, "up-size", size) != size) {
                    return LwpServer.text(req, 400, "received " + size + " bytes, expected " + up.declaredSize);
                }
                uploads.remove(id);
                media = new Media(newMediaId(up), up, up.data.toByteArray());
                mediaById.put(media.mediaId, media);
                mediaByFileName.put(lastSegment(MediaIdManager.transferToHttpUrl(media.mediaId)), media);
                if (up.expiredSeconds > 0) {
                    tempId = newMediaId(up);
                    long until = System.currentTimeMillis() + up.expiredSeconds * 1000L;
                    for (String key : new String[] {tempId, lastSegment(MediaIdManager.transferToHttpUrl(tempId))}) {
                        tempLinks.put(key, media);
                        tempExpiry.put(key, until);
                    }
                }
            }
            LwpWire.Msg reply = LwpServer.text(req, 200, "")
                    .set("upId", id)
                    .set("up-media", media.mediaId)
                    .set("up-md5", md5(media.bytes));
            return tempId == null ? reply : reply.set("up-auth-media", tempId);
        });
        LwpServer.serve("/r/FileDown/get", MediaServices::download);
        LwpServer.serve("/r/IDLUserDevice/regDev", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, String.class, Integer.class, String.class);
            String deviceId = (String) a[0];
            String token = (String) a[2];
            if (deviceId == null || deviceId.isEmpty() || token == null || token.isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "deviceId and pushToken required");
            }
            synchronized (LOCK) {
                devices.put(deviceId, new Device(uid, deviceId, a[1] == null ? 0 : (Integer) a[1], token,
                        System.currentTimeMillis()));
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.serve("/r/IDLUserDevice/unregistDevice", (uid, req, cast) -> {
            String deviceId = (String) LwpServer.args(cast, req, String.class)[0];
            synchronized (LOCK) {
                Device d = devices.get(deviceId);
                if (d != null && d.uid == uid) {
                    devices.remove(deviceId);
                }
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                uploads.clear();
                mediaById.clear();
                mediaByFileName.clear();
                tempLinks.clear();
                tempExpiry.clear();
                devices.clear();
                quotas.clear();
                nextSequence = 1;
            }
        });
    }

    // ------------------------------------------------------------------ for the start command and tests

    /** The file stored under a media id, or null. */
    public static Media media(String mediaId) {
        synchronized (LOCK) {
            return mediaById.get(mediaId);
        }
    }

    /** The files a user uploaded, oldest first. */
    public static List<Media> mediaOf(long uid) {
        List<Media> out = new ArrayList<>();
        synchronized (LOCK) {
            for (Media m : mediaById.values()) {
                if (m.ownerUid == uid) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    /** Stores a file as the user's finished upload with no auth (as an org's splash picture); answers its media id. */
    public static String store(long uid, String name, byte[] bytes) throws Exception {
        Upload up = new Upload(uid, name);
        synchronized (LOCK) {
            Media media = new Media(newMediaId(up), up, bytes.clone());
            mediaById.put(media.mediaId, media);
            mediaByFileName.put(lastSegment(MediaIdManager.transferToHttpUrl(media.mediaId)), media);
            return media.mediaId;
        }
    }

    /** Limits the bytes a user may store; uploads past it are refused. */
    public static void setQuota(long uid, long bytes) {
        synchronized (LOCK) {
            quotas.put(uid, bytes);
        }
    }

    private static long stored(long uid) {
        long total = 0;
        for (Media m : mediaById.values()) {
            if (m.ownerUid == uid) {
                total += m.bytes.length;
            }
        }
        return total;
    }

    /** The devices a user has registered for push. */
    public static List<Device> devices(long uid) {
        List<Device> out = new ArrayList<>();
        synchronized (LOCK) {
            for (Device d : devices.values()) {
                if (d.uid == uid) {
                    out.add(d);
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ upload

    private static String newMediaId(Upload up) throws Exception {
        String ext = extension(up.name, up.mime);
        MediaType type = mediaType(ext);
        MediaId id = new MediaId(type);
        byte[] rand = new byte[8];
        RANDOM.nextBytes(rand);
        id.setRandomFactor(rand);
        id.setAuthType(up.authType);
        id.setOpenId(up.uid);
        id.setIdc(1);
        if (up.version == 2) {
            id.setVersion(2);
            id.setExtType(ext);
        } else {
            id.setSequence(MediaIdEncoding.getSequenceWithIdAndAuthType(nextSequence++, 1, up.authType));
        }
        return MediaIdManager.transferToMediaIdFrom(id);
    }

    private static String extension(String name, String mime) {
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            String ext = name.substring(dot + 1).toLowerCase();
            return "jpeg".equals(ext) ? "jpg" : ext;
        }
        if (mime != null && mime.indexOf('/') > 0) {
            String sub = mime.substring(mime.indexOf('/') + 1).toLowerCase();
            return "jpeg".equals(sub) ? "jpg" : sub;
        }
        return "file";
    }

    private static MediaType mediaType(String ext) {
        for (MediaType t : MediaType.values()) {
            String name = t.name();
            if (name.substring(name.indexOf('_') + 1).equalsIgnoreCase(ext)) {
                return t;
            }
        }
        return MediaType.NORMAL_FILE;
    }

    // ------------------------------------------------------------------ download

    private static LwpWire.Msg download(long uid, LwpWire.Msg req, Cast cast) throws Exception {
        FilePathRequest in = (FilePathRequest) LwpServer.args(cast, req, FilePathRequest.class)[0];
        Media media = in == null ? null : resolve(in.filePath);
        Media temp = in == null || media != null ? null : tempLink(in.filePath);
        if (media == null && temp == null) {
            return LwpServer.error(req, cast, 400, "404", "no such file");
        }
        if (temp != null) {
            media = temp;
        } else if (!mayRead(uid, media)) {
            return LwpServer.error(req, cast, 400, "403", "no access to " + media.mediaId);
        }
        long length = media.bytes.length;
        long start = in.start == null ? 0 : in.start;
        long end = in.end == null || in.end <= 0 || in.end > length ? length : in.end;
        if (start < 0 || start > end) {
            return LwpServer.error(req, cast, 400, "416", "bad range " + start + "-" + end);
        }
        for (long at = start; at < end; at += SEGMENT_SIZE) {
            DownResponse part = new DownResponse();
            part.start = at;
            part.end = Math.min(end, at + SEGMENT_SIZE);
            part.body = Arrays.copyOfRange(media.bytes, (int) at, (int) (long) part.end);
            part.fileLength = length;
            part.rangeLength = end - start;
            LwpWire.Msg reply = new LwpWire.Msg("206").set("mid", req.header("mid")).set("dt", req.header("dt"));
            reply.payload = cast.cast(part, true);
            LwpServer.writeTo(uid, reply);
        }
        DownResponse done = new DownResponse();
        done.start = end;
        done.end = end;
        done.fileLength = length;
        done.rangeLength = end - start;
        return LwpServer.ok(req, cast, done);
    }

    private static Media resolve(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        String p = path.trim();
        int cut = p.indexOf('?');
        if (cut >= 0) {
            p = p.substring(0, cut);
        }
        synchronized (LOCK) {
            if (MediaIdManager.isMediaIdString(p)) {
                return mediaById.get(p);
            }
            return mediaByFileName.get(lastSegment(p));
        }
    }

    /** The file of a temporary id or URL that has not expired, or null. */
    private static Media tempLink(String path) {
        String p = path == null ? "" : path.trim();
        int cut = p.indexOf('?');
        if (cut >= 0) {
            p = p.substring(0, cut);
        }
        String key = MediaIdManager.isMediaIdString(p) ? p : lastSegment(p);
        synchronized (LOCK) {
            Long until = tempExpiry.get(key);
            return until == null || until < System.currentTimeMillis() ? null : tempLinks.get(key);
        }
    }

    /** Files with an auth type other than none (0) and CDN-only (6) go to the owner and to their conversation. */
    private static boolean mayRead(long uid, Media media) {
        if (media.authType == 0 || media.authType == 6 || media.ownerUid == uid) {
            return true;
        }
        String cid = media.conversationId;
        if (cid == null) {
            return false;
        }
        String[] pair = cid.split(":");
        if (pair.length == 2 && (String.valueOf(uid).equals(pair[0]) || String.valueOf(uid).equals(pair[1]))) {
            return true;
        }
        for (LwpServer.StoredMessage m : LwpServer.messages(cid)) {
            if (m.senderUid == uid || m.receivers.contains(uid)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ helpers

    private static String lastSegment(String url) {
        return url == null ? null : url.substring(url.lastIndexOf('/') + 1);
    }

    private static int intHeader(LwpWire.Msg req, String name, int fallback) {
        try {
            String v = req.header(name);
            return v == null ? fallback : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long longHeader(LwpWire.Msg req, String name, long fallback) {
        try {
            String v = req.header(name);
            return v == null ? fallback : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
