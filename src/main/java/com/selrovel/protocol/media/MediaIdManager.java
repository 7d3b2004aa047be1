/*
 * Converts between media id strings, decoded MediaId objects, stored file names, paths and
 * download URLs, and hands the actual encoding and decoding to MediaIdEncoding. The first
 * character of a string picks its format: "@" means version 0 and "$" means version 2, and most
 * methods strip that character before passing the rest to the matching decoder or URL builder. The
 * conversions call each other: transferToMediaIdFromUrl takes the last path segment and rebuilds
 * an id through the path converters, and those check their result with transferToHttpUrl. Every
 * member is static, and the setDefaultDomain overloads only pass their arguments on to
 * MediaIdEncoding.mediaIdEncoding.
 */
package com.selrovel.protocol.media;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MediaIdManager {
    /**
     * Hook read at the start of every method. When AndroidInstantRuntime.support reports that it
     * handles the method's key, the method returns whatever ipc$dispatch yields for the boxed
     * arguments and skips its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Reports whether an id string decodes to the given type. A null type, or a string without an
     * "@" or "$" prefix, gives false. A version 0 id is decoded with mediaIdDecoding and compared
     * with equals. A version 2 id is decoded with newMediaIdDecoding, null-checked and compared by
     * identity. Any Throwable thrown while decoding, runtime ones included, comes back as
     * MediaIdEncodingException rather than false.
     */
    public static boolean checkMediaType(String mediaId, MediaType type) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        // The same redirect guard opens every method below; only the key and the boxed argument
        // array differ.
        if(AndroidInstantRuntime.support(change, "1449")) {
            return ((Boolean)change.ipc$dispatch("1449", new Object[]{mediaId, type})).booleanValue();
        } else if(type == null || !isMediaIdString(mediaId)) {
            return false;
        } else {
            try {
                MediaIdEncoding encoding = MediaIdEncoding.mediaUrlEncoding();
                if(getMediaIdVersion(mediaId) == 0) {
                    return encoding.mediaIdDecoding(mediaId.substring(1)).getType().equals(type);
                } else if(2 == getMediaIdVersion(mediaId)) {
                    MediaId mv2 = encoding.newMediaIdDecoding(mediaId.substring(1));
                    return mv2 != null && mv2.getType() == type;
                } else {
                    return false;
                }
            } catch (Throwable ex) {
                throw new MediaIdEncodingException(ex);
            }
        }
    }

    /**
     * The object form needs no decoding. It returns false when either argument or the object's
     * type is null, and otherwise compares the types with equals.
     */
    public static boolean checkMediaType(MediaId mediaId, MediaType type) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "1534")) {
            return ((Boolean)change.ipc$dispatch("1534", new Object[]{mediaId, type})).booleanValue();
        } else if(type != null && mediaId != null && mediaId.getType() != null) {
            return mediaId.getType().equals(type);
        } else {
            return false;
        }
    }

    /**
     * Changes the type of an id string. It decodes the string with transferToMediaIdObj, clones
     * the object with type.getValue(), and encodes the clone again through transferToMediaIdFrom,
     * so the prefix of the result follows the clone's getVersion(). It returns null instead of
     * throwing when the input lacks an "@"/"$" prefix or the type is null.
     */
    public static String convertToDstMediaId(String mediaId, MediaType type) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "1625")?(String)change.ipc$dispatch("1625", new Object[]{mediaId, type}):(!isMediaIdString(mediaId) || type == null?null:transferToMediaIdFrom(transferToMediaIdObj(mediaId).clone(type.getValue())));
    }

    /**
     * Encodes an extended record as a version 2 id: "$" followed by the output of
     * encodingV2MediaId. A null record throws instead of returning null.
     */
    public static String convertToMediaIdFrom(MediaIdExtDO miedo) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "1664")) {
            return (String)change.ipc$dispatch("1664", new Object[]{miedo});
        } else if(miedo == null) {
            throw new MediaIdEncodingException("mediaIdExtDO object empty");
        } else {
            MediaIdEncoding mediaIdEncoding = new MediaIdEncoding();
            return "$" + mediaIdEncoding.encodingV2MediaId(miedo);
        }
    }

    public static String convertToMediaIdV1FromPath(String path) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "1745")) {
            return (String)change.ipc$dispatch("1745", new Object[]{path});
        } else {
            // The first dot may be neither the first nor the last character, so ".jpg" and "abc."
            // both give null.
            int index = path.indexOf(".");
            if(index <= 0 || index >= path.length() - 1) {
                return null;
            }

            String id = "@" + path.substring(0, index);
            String suffix = path.substring(index + 1);
            // The text after the dot is cut at its first "_" and then at its first "@", so only
            // the bare extension is left. For example, "jpg_120x120.jpg" becomes "jpg".
            int underIndex = suffix.indexOf("_");
            if(underIndex > 0) {
                suffix = suffix.substring(0, underIndex);
            }

            int mediaType = suffix.indexOf("@");
            if(mediaType > 0) {
                suffix = suffix.substring(0, mediaType);
            }

            suffix = ("image_" + suffix).toUpperCase();
            MediaType type = null;

            // valueOf throws when no constant is named IMAGE_ plus the extension. The throw is
            // swallowed and type stays null, so the whole stem before the dot is kept as the id.
            try {
                type = MediaType.valueOf(suffix);
            } catch (Throwable ignored) {
                ;
            }

            // With a known image type, a stem with fewer than two "_" parts, or one whose "_" sits
            // at the start, gives null. For example, "abc_1.jpg" fails on the second cut.
            if(type != null) {
                suffix = path.substring(0, index);

                // drop the last two "_" separated parts of the file name
                for(int i = 0; i < 2; ++i) {
                    int lastIndex = suffix.lastIndexOf("_");
                    if(lastIndex <= 0) {
                        return null;
                    }

                    suffix = suffix.substring(0, lastIndex);
                }

                id = "@" + suffix;
            }

            // The candidate is returned only if transferToHttpUrl turns it into a string without
            // an "@"/"$" prefix. Any MediaIdEncodingException during that conversion gives null.
            try {
                return !isMediaIdString(transferToHttpUrl(id))?id:null;
            } catch (MediaIdEncodingException ex) {
                return null;
            }
        }
    }

    /**
     * Builds a version 2 id by replacing everything from the first dot onward with a "$" prefix,
     * so "abc.jpg" gives "$abc". A name with no dot, or whose first dot is its last character,
     * comes back unchanged rather than null. A name starting with a dot, such as ".jpg", gives
     * just "$".
     */
    public static String convertToMediaIdV2FromPath(String path) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "1857")) {
            return (String)change.ipc$dispatch("1857", new Object[]{path});
        } else {
            int index = path.indexOf(".");
            return index < 0 || index >= path.length() - 1?path:"$" + path.substring(0, index);
        }
    }

    /**
     * Builds a storage path. Version 2 objects get "ddmedia/" followed by getNewMediaFileName with
     * the full secret; this is the marker that transferToMediaIdFromUrl looks for to pick version
     * 2. Other versions use getMediaFileName with the secret minus its first character, or with
     * null when there is no secret. mediaId must be non-null.
     */
    public static String convertToOriginalPath(MediaId mediaId, String secret) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "1956")) {
            return (String)change.ipc$dispatch("1956", new Object[]{mediaId, secret});
        } else {
            int version = mediaId.getVersion();
            MediaIdEncoding encoding = MediaIdEncoding.mediaUrlEncoding();
            if(version == 2) {
                return "ddmedia/" + encoding.getNewMediaFileName(mediaId, secret);
            } else {
                return secret == null?encoding.getMediaFileName(mediaId, (String)null, (String)null):encoding.getMediaFileName(mediaId, secret.substring(1), (String)null);
            }
        }
    }

    /**
     * Produces a URL. Null stays null. "@" ids go through mediaIdToUrlWithParas with no suffix and
     * both flags false, and "$" ids go through newMediaIdToUrlWithParas. Strings starting with
     * "http" are returned as they are, and this test also covers "https". Anything else throws.
     */
    public static String convertToUrl(String mediaId) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "2068")) {
            return (String)change.ipc$dispatch("2068", new Object[]{mediaId});
        } else if(mediaId == null) {
            return null;
        } else if(isMediaIdString(mediaId)) {
            return getMediaIdVersion(mediaId) == 0?MediaIdEncoding.mediaUrlEncoding().mediaIdToUrlWithParas(mediaId.substring(1), (String)null, false, false):MediaIdEncoding.mediaUrlEncoding().newMediaIdToUrlWithParas(mediaId.substring(1), (String)null);
        } else if(!mediaId.startsWith("http") && !mediaId.startsWith("https")) {
            throw new MediaIdEncodingException("input must be start with @/$/http/https");
        } else {
            return mediaId;
        }
    }

    /**
     * Decodes the string with transferToMediaIdObj and reads the auth type through the object
     * overload, so decoding errors surface here.
     */
    public static AuthType getAuthType(String mediaId) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "2131")?(AuthType)change.ipc$dispatch("2131", new Object[]{mediaId}):getAuthType(transferToMediaIdObj(mediaId));
    }

    /**
     * Maps the object's raw getAuthType() value to an AuthType through AuthType.getAuthType.
     * mediaId must be non-null.
     */
    public static AuthType getAuthType(MediaId mediaId) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "2194")?(AuthType)change.ipc$dispatch("2194", new Object[]{mediaId}):AuthType.getAuthType(mediaId.getAuthType());
    }

    /**
     * Returns the text after the last dot in upper case, so "a.b.png" gives "PNG". A name with no
     * dot, or one ending in a dot, gives null.
     */
    private static String getExtension(String fileName) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "2251")) {
            return (String)change.ipc$dispatch("2251", new Object[]{fileName});
        } else {
            int posi = fileName.lastIndexOf(".");
            return posi != -1 && posi != fileName.length() - 1?fileName.substring(posi + 1).toUpperCase():null;
        }
    }

    /**
     * Returns a thumbnail file name. A GIF id is swapped for a new JPG id that carries the same
     * burn flag, height, sequence and width; other ids keep their own name; strings without an
     * "@"/"$" prefix come back unchanged. The body is always decoded with mediaIdDecoding,
     * whatever the prefix.
     */
    public static String getGifThumbFileName(String mediaId) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "2342")) {
            return (String)change.ipc$dispatch("2342", new Object[]{mediaId});
        } else {
            if(isMediaIdString(mediaId)) {
                String mediaIdSubstr = mediaId.substring(1);
                MediaId mid = MediaIdEncoding.mediaUrlEncoding().mediaIdDecoding(mediaIdSubstr);
                if(checkMediaType(mid, MediaType.IMAGE_GIF)) {
                    MediaId newMid = new MediaId(MediaType.IMAGE_JPG);
                    newMid.setBurn(mid.isBurn());
                    newMid.setHeight(mid.getHeight());
                    newMid.setSequence(mid.getSequence());
                    newMid.setWidth(mid.getWidth());
                    mediaId = transferToOriginalFileName(newMid, null);
                } else {
                    mediaId = transferToOriginalFileName(mid, null);
                }
            }

            return mediaId;
        }
    }

    /**
     * Applies the same GIF-to-JPG swap as getGifThumbFileName. Here the JPG object is encoded as
     * an "@" id and turned into a URL by transferToHttpWithParas, using the caller's suffix and
     * https flag.
     */
    public static String getGifThumbHttpUrl(String mediaId, String tfsSuffix, boolean isHttps) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "2364")) {
            return (String)change.ipc$dispatch("2364", new Object[]{mediaId, tfsSuffix, Boolean.valueOf(isHttps)});
        } else {
            if(isMediaIdString(mediaId)) {
                String mediaIdSubstr = mediaId.substring(1);
                MediaId mid = MediaIdEncoding.mediaUrlEncoding().mediaIdDecoding(mediaIdSubstr);
                if(checkMediaType(mid, MediaType.IMAGE_GIF)) {
                    MediaId newMid = new MediaId(MediaType.IMAGE_JPG);
                    newMid.setBurn(mid.isBurn());
                    newMid.setHeight(mid.getHeight());
                    newMid.setSequence(mid.getSequence());
                    newMid.setWidth(mid.getWidth());
                    String newMediaId = "@" + MediaIdEncoding.mediaUrlEncoding().encodingMediaId(newMid);
                    mediaId = transferToHttpWithParas(newMediaId, tfsSuffix, isHttps);
                } else {
                    mediaId = transferToHttpWithParas(mediaId, tfsSuffix, isHttps);
                }
            }

            return mediaId;
        }
    }

    public static int getMediaIdVersion(String mediaId) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "2439")) {
            return ((Integer)change.ipc$dispatch("2439", new Object[]{mediaId})).intValue();
        } else if(mediaId == null) {
            return -1;
        } else {
            mediaId = mediaId.trim();
            return mediaId.startsWith("$")?2:(mediaId.startsWith("@")?0:-1);
        }
    }

    /**
     * True when the trimmed string starts with "@" or "$" and the untrimmed string is longer than
     * one character, so a lone "@" is rejected. Null gives false.
     */
    public static boolean isMediaIdString(String mediaId) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "2528")) {
            return ((Boolean)change.ipc$dispatch("2528", new Object[]{mediaId})).booleanValue();
        } else if(mediaId == null) {
            return false;
        } else {
            String trimmed = mediaId.trim();
            return (trimmed.startsWith("@") || trimmed.startsWith("$")) && mediaId.length() > 1;
        }
    }

    /**
     * Gives the same answer as isMediaIdString for every input.
     */
    public static boolean isMediaIdUri(String mediaId) {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "2602")?((Boolean)change.ipc$dispatch("2602", new Object[]{mediaId})).booleanValue():isMediaIdString(mediaId);
    }

    /**
     * Accepts a name when its upper-cased extension is a suffix of some MediaType constant name;
     * for example, "photo.gif" passes through IMAGE_GIF. "JPEG" is accepted on its own after the
     * loop. Names without an extension are rejected.
     */
    public static boolean isTypeSupported(String fileName) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "2618")) {
            return ((Boolean)change.ipc$dispatch("2618", new Object[]{fileName})).booleanValue();
        } else {
            String extName = getExtension(fileName);
            if(extName == null) {
                return false;
            } else {
                MediaType[] types = MediaType.values();
                int count = types.length;

                for(int i = 0; i < count; ++i) {
                    MediaType type = types[i];
                    if(type.name().endsWith(extName)) {
                        return true;
                    }
                }

                return "JPEG".equals(extName);
            }
        }
    }

    /**
     * No domain state is kept in this class. This overload calls the one-argument mediaIdEncoding,
     * while the other overloads call the four-argument form and fill the parameters they lack with
     * null.
     */
    public static void setDefaultDomain(String domain) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "2641")) {
            change.ipc$dispatch("2641", new Object[]{domain});
        } else {
            MediaIdEncoding.mediaIdEncoding(domain);
        }
    }

    public static void setDefaultDomain(String imgDomain, String fileDomain) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "2686")) {
            change.ipc$dispatch("2686", new Object[]{imgDomain, fileDomain});
        } else {
            MediaIdEncoding.mediaIdEncoding(imgDomain, fileDomain, (String)null, (String)null);
        }
    }

    public static void setDefaultDomain(String imgDomain, String fileDomain, String postfixFilename) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "2698")) {
            change.ipc$dispatch("2698", new Object[]{imgDomain, fileDomain, postfixFilename});
        } else {
            MediaIdEncoding.mediaIdEncoding(imgDomain, fileDomain, postfixFilename, (String)null);
        }
    }

    public static void setDefaultDomain(String imgDomain, String fileDomain, String postfixFilename, String defRotatesUrl) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "2883")) {
            change.ipc$dispatch("2883", new Object[]{imgDomain, fileDomain, postfixFilename, defRotatesUrl});
        } else {
            MediaIdEncoding.mediaIdEncoding(imgDomain, fileDomain, postfixFilename, defRotatesUrl);
        }
    }

    /**
     * Converts only when isHttps is true. In that case "@" and "$" ids become URLs by the same
     * calls that convertToUrl makes. All other input, and everything when isHttps is false, is
     * returned as given.
     */
    public static String transferTo(String mediaId, boolean isHttps) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "3113")) {
            return (String)change.ipc$dispatch("3113", new Object[]{mediaId, Boolean.valueOf(isHttps)});
        } else {
            if(isHttps) {
                int version = getMediaIdVersion(mediaId);
                if(version == 0) {
                    mediaId = MediaIdEncoding.mediaUrlEncoding().mediaIdToUrlWithParas(mediaId.substring(1), (String)null, false, false);
                } else if(2 == version) {
                    mediaId = MediaIdEncoding.mediaUrlEncoding().newMediaIdToUrlWithParas(mediaId.substring(1), (String)null);
                }
            }

            return mediaId;
        }
    }

    /**
     * Plain URL form: no suffix and isHttps false.
     */
    public static String transferToHttpUrl(String mediaId) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "3257")?(String)change.ipc$dispatch("3257", new Object[]{mediaId}):transferToHttpWithParas(mediaId, (String)null, false);
    }

    /**
     * Version 0 ids go to mediaIdToUrlWithParas with the suffix and https flag. Version 2 ids go
     * to newMediaIdToUrlWithParas, which gets the suffix but not the flag. Strings of any other
     * version are returned unchanged. Every Throwable inside is wrapped in
     * MediaIdEncodingException, and convertToMediaIdV1FromPath depends on that to turn failures
     * into null.
     */
    public static String transferToHttpWithParas(String mediaId, String tfsSuffix, boolean isHttps) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "3369")) {
            return (String)change.ipc$dispatch("3369", new Object[]{mediaId, tfsSuffix, Boolean.valueOf(isHttps)});
        } else {
            int version = getMediaIdVersion(mediaId);

            try {
                MediaIdEncoding encoding = MediaIdEncoding.mediaUrlEncoding();
                if(version == 0) {
                    return encoding.mediaIdToUrlWithParas(mediaId.substring(1), tfsSuffix, false, isHttps);
                } else {
                    return 2 == version?encoding.newMediaIdToUrlWithParas(mediaId.substring(1), tfsSuffix):mediaId;
                }
            } catch (Throwable ex) {
                throw new MediaIdEncodingException(ex);
            }
        }
    }

    /**
     * Reverses transferToMediaIdObj. A version 2 object is converted into an extended record by
     * MediaIdExtUtils.convertFrom and encoded with a "$" prefix; any other object is encoded by
     * encodingMediaId with an "@" prefix. Null throws. Both branches build a new MediaIdEncoding
     * rather than calling mediaUrlEncoding().
     */
    public static String transferToMediaIdFrom(MediaId mediaIdObj) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "3526")) {
            return (String)change.ipc$dispatch("3526", new Object[]{mediaIdObj});
        } else if(mediaIdObj == null) {
            throw new MediaIdEncodingException("mediaId object empty");
        } else if(mediaIdObj.getVersion() == 2) {
            MediaIdEncoding mediaIdEncoding = new MediaIdEncoding();
            return "$" + mediaIdEncoding.encodingV2MediaId(MediaIdExtUtils.convertFrom(mediaIdObj));
        } else {
            return "@" + new MediaIdEncoding().encodingMediaId(mediaIdObj);
        }
    }

    /**
     * Recovers an id from a download URL. Null gives null; an id string, or a URL that
     * isMediaIdPath rejects, is returned unchanged. Otherwise the last path segment is converted,
     * so a URL ending in "/ddmedia/abc.jpg" gives "$abc".
     */
    public static String transferToMediaIdFromUrl(String downloadUrl) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "3574")) {
            return (String)change.ipc$dispatch("3574", new Object[]{downloadUrl});
        } else if(downloadUrl == null) {
            return null;
        } else if(isMediaIdString(downloadUrl)) {
            return downloadUrl;
        } else if(!MediaIdEncoding.mediaUrlEncoding().isMediaIdPath(downloadUrl)) {
            return downloadUrl;
        } else {
            // "ddmedia/" anywhere in the URL selects version 2, matching the prefix that
            // convertToOriginalPath writes for version 2 objects.
            boolean v2 = downloadUrl.contains("ddmedia/");
            int posi = downloadUrl.lastIndexOf("/");
            if(posi < 0) {
                return downloadUrl;
            } else {
                String mediaId = downloadUrl.substring(posi + 1);
                if(v2) {
                    return convertToMediaIdV2FromPath(mediaId);
                } else {
                    // A null from the version 1 converter falls back to the whole URL. The version
                    // 2 branch has no such fallback, but that converter returns its own input for
                    // a name without a usable dot.
                    mediaId = convertToMediaIdV1FromPath(mediaId);
                    return mediaId == null?downloadUrl:mediaId;
                }
            }
        }
    }

    /**
     * Decodes a string into a MediaId. "$" ids go through newMediaIdDecoding, and its errors pass
     * through unwrapped. Any other input goes through mediaIdDecoding after losing its first
     * character, so a string without a prefix is still decoded. Null fails at substring inside the
     * try, so the caller receives MediaIdEncodingException.
     */
    public static MediaId transferToMediaIdObj(String mediaId) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "3654")) {
            return (MediaId)change.ipc$dispatch("3654", new Object[]{mediaId});
        } else {
            int version = getMediaIdVersion(mediaId);
            MediaIdEncoding encoding = MediaIdEncoding.mediaUrlEncoding();
            if(2 == version) {
                return encoding.newMediaIdDecoding(mediaId.substring(1));
            } else {
                try {
                    return encoding.mediaIdDecoding(mediaId.substring(1));
                } catch (Throwable ex) {
                    throw new MediaIdEncodingException(ex);
                }
            }
        }
    }

    /**
     * Turns an id string into its stored file name. The prefix-free body is passed to
     * getMediaFileName as well as the decoded object. "$" ids are decoded with newMediaIdDecoding
     * and "@" ids with mediaIdDecoding. Strings of any other version come back unchanged.
     */
    public static String transferToOriginalFileName(String mediaId) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "3716")) {
            return (String)change.ipc$dispatch("3716", new Object[]{mediaId});
        } else {
            int version = getMediaIdVersion(mediaId);
            if(2 == version) {
                String mid = mediaId.substring(1);
                MediaId mediaIdObj = MediaIdEncoding.mediaUrlEncoding().newMediaIdDecoding(mid);
                return MediaIdEncoding.mediaUrlEncoding().getMediaFileName(mediaIdObj, mid, (String)null);
            } else {
                if(version == 0) {
                    String mid1 = mediaId.substring(1);
                    MediaId mediaIdObj1 = MediaIdEncoding.mediaUrlEncoding().mediaIdDecoding(mid1);
                    mediaId = MediaIdEncoding.mediaUrlEncoding().getMediaFileName(mediaIdObj1, mid1, (String)null);
                }

                return mediaId;
            }
        }
    }

    /**
     * Uses the same naming rule as convertToOriginalPath, without the "ddmedia/" prefix. Version 2
     * uses the full secret; other versions drop the secret's first character, or pass null when
     * there is no secret.
     */
    public static String transferToOriginalFileName(MediaId mediaIdObj, String secret) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "3684")) {
            return (String)change.ipc$dispatch("3684", new Object[]{mediaIdObj, secret});
        } else {
            int version = mediaIdObj.getVersion();
            MediaIdEncoding encoding = MediaIdEncoding.mediaUrlEncoding();
            if(version == 2) {
                return encoding.getNewMediaFileName(mediaIdObj, secret);
            } else {
                return secret == null?encoding.getMediaFileName(mediaIdObj, (String)null, (String)null):encoding.getMediaFileName(mediaIdObj, secret.substring(1), (String)null);
            }
        }
    }

    /**
     * Builds a stored file name, optionally adding image options taken from an "&"-separated
     * suffix. Options are read only when the decoded type name starts with IMAGE. An "s=" item
     * longer than two characters sets the size, and the last one wins; an item equal to "webp" in
     * any case appends "_.webp". For example, "s=200x200&webp" gives getMediaFileName(mid, body,
     * "200x200") plus "_.webp". Input without an "@"/"$" prefix comes back unchanged.
     */
    public static String transferToTfsFile(String mediaId, String tfsSuffix) throws MediaIdEncodingException {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "3774")) {
            return (String)change.ipc$dispatch("3774", new Object[]{mediaId, tfsSuffix});
        } else if(!isMediaIdString(mediaId)) {
            return mediaId;
        } else {
            String realMediaId = mediaId.substring(1);
            MediaIdEncoding encoding = MediaIdEncoding.mediaUrlEncoding();
            MediaId mid = encoding.mediaIdDecoding(realMediaId);
            boolean isWebP = false;
            String size = null;
            if(tfsSuffix != null && mid.getType().toString().startsWith("IMAGE")) {
                String[] items = tfsSuffix.split("&");
                int count = items.length;

                for(int i = 0; i < count; ++i) {
                    String item = items[i];
                    if(item.length() > 2 && item.startsWith("s=")) {
                        size = item.substring(item.indexOf("s=") + 2);
                    } else if("webp".equalsIgnoreCase(item)) {
                        isWebP = true;
                    }
                }
            }

            String fileName = encoding.getMediaFileName(mid, realMediaId, size);
            return isWebP?fileName + "_.webp":fileName;
        }
    }
}
