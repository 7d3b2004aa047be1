/*
 * Converts media ids to and from Base64 strings and builds the file names and URLs that serve the
 * media. One shared instance holds the URL prefixes. The static mediaIdEncoding overloads set
 * those prefixes and every later call reads them, so configuration must come first. There are two
 * formats: the original one, packed by MediaIdPacker, which stores idc and auth type in decimal
 * digits of the sequence, and a version 2 one, serialized from MediaIdExtDO through the "p" cast.
 * The decoding methods feed the file-name builders, and the URL methods then prefix a domain
 * chosen by burn flag, auth type and version.
 */
package com.selrovel.protocol.media;

import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;

public class MediaIdEncoding {
    /**
     * Every factory method returns this single instance, and each configuration call overwrites
     * its URL fields, so all callers share the same prefixes.
     */
    private final static MediaIdEncoding MEDIA_ID_ENCODING = new MediaIdEncoding();
    private final static Cast PACK_CAST = CastFactory.getCast("p");
    /**
     * A sequence is read as decimal fields: the digits above 10^17 hold the idc and the digit at
     * 10^16 holds the auth type.
     */
    private final static long MOD = 100000000000000000L;
    private final static long AUTH_MOD = 10000000000000000L;
    private String mediaUrl = "";
    private String privateMediaUrl = "";
    private String newMediaDomain = "";
    private String newMediaCDNDomain = "";
    /**
     * The same Base64 flags are passed to encoding and decoding, so strings produced here decode
     * with matching settings.
     */
    private int flag = 11;

    /**
     * Takes the single digit at the 10^16 place. For 312345678901234567, the remainder by MOD is
     * 12345678901234567, and dividing by AUTH_MOD gives 1.
     */
    public static int getAuthType(long sequence) {
        return (int)(sequence % MOD / AUTH_MOD);
    }

    /**
     * Keeps everything above the lower 17 digits, so 312345678901234567 gives 3.
     */
    public static int getMediaIdcID(long sequence) {
        return (int)(sequence / MOD);
    }

    public static long getSequenceWithIdAndAuthType(long sourceSequence, int mediaIdcID, int authType) {
        // Keeps the lower 17 digits of the source and adds idc and auth type at their weights, so
        // source 5, idc 3 and auth 1 give 310000000000000005. Multiplying by MOD widens the int
        // idc to long.
        return sourceSequence % MOD + mediaIdcID * MOD + authType * AUTH_MOD;
    }

    /**
     * Strips a trailing slash for the new-media domains and does not double it before media/, so
     * "d/" and "d" both give mediaUrl "d/media/" and newMediaDomain "d". A null domain leaves the
     * current settings untouched.
     */
    public static MediaIdEncoding mediaIdEncoding(String domain) {
        if (domain == null) {
            return MEDIA_ID_ENCODING;
        }
        int lastIndex = domain.lastIndexOf("/");
        if(lastIndex == domain.length() - 1){
            MEDIA_ID_ENCODING.mediaUrl = MEDIA_ID_ENCODING.privateMediaUrl = domain + "media/";
            MEDIA_ID_ENCODING.newMediaCDNDomain = MEDIA_ID_ENCODING.newMediaDomain = domain.substring(0,lastIndex);
        }
        else {
            MEDIA_ID_ENCODING.mediaUrl = MEDIA_ID_ENCODING.privateMediaUrl = domain + "/media/";
            MEDIA_ID_ENCODING.newMediaCDNDomain = MEDIA_ID_ENCODING.newMediaDomain = domain;
        }
        return MEDIA_ID_ENCODING;
    }

    public static MediaIdEncoding mediaUrlEncoding() {
        return MEDIA_ID_ENCODING;
    }

    public String encodingMediaId(MediaId mediaId) throws MediaIdEncodingException {
        try {
            byte[] data = new MediaIdPacker().pack(mediaId);
            String b_str = Base64.encodeToString(data, flag);
            return b_str;
        } catch (Throwable throwable) {
            throw new MediaIdEncodingException(throwable);
        }
    }

    public String encodingV2MediaId(MediaIdExtDO mediaIdExtDO) throws MediaIdEncodingException {
        try {
            byte[] data = PACK_CAST.cast(mediaIdExtDO, true);
            String b_str = null;
            // A null result from the cast returns null instead of throwing, while any thrown error
            // is wrapped in MediaIdEncodingException.
            if (data != null) {
                b_str = Base64.encodeToString(data, flag);
            }
            return b_str;
        } catch (Throwable throwable) {
            throw new MediaIdEncodingException(throwable);
        }
    }

    public String getMediaFileName(MediaId mediaId, String encodingMediaId, String params) throws MediaIdEncodingException {
        return getMediaFileName(mediaId, encodingMediaId, params, false);
    }

    public String getNewMediaFileName(MediaId mediaId, String encodingMediaId) throws MediaIdEncodingException {
        // Without a MediaId, the version 2 string is decoded to get the file extension.
        MediaId mId = mediaId;
        if(mediaId == null) {
            if(encodingMediaId == null)
                throw new MediaIdEncodingException("mediaId empty");
            else
                mId = newMediaIdDecoding(encodingMediaId);
        }
        String type = mId.getFileExtension();
        // A leading $ is dropped from the name before the extension is appended.
        if(encodingMediaId.startsWith("$")){
            return encodingMediaId.substring(1) + "." + type;
        }
        else {
            return encodingMediaId + "." + type;
        }
    }

    public boolean isMediaIdPath(String str){
        return str.contains("/media/") || str.contains("ddmedia/");
    }

    public MediaId mediaIdDecoding(String mediaId) throws MediaIdEncodingException {
        try {
            byte[] buf = Base64.decode(mediaId, flag);
            MediaId m2 = new MediaIdUnpacker(buf).unpack();
            // The idc and auth type are recomputed from the sequence digits instead of being taken
            // from the packed fields.
            m2.setIdc(getMediaIdcID(m2.getSequence()));
            m2.setAuthType(getAuthType(m2.getSequence()));
            return m2;
        } catch (Throwable throwable) {
            throw new MediaIdEncodingException(throwable);
        }
    }

    public String mediaIdToUrlWithParas(String mediaId, String postFix, boolean isHD, boolean enableWebp) throws MediaIdEncodingException {
        MediaId m = mediaIdDecoding(mediaId);
        // Burned media always uses the private prefix, whatever its auth type.
        if (m.isBurn()) {
          return privateMediaUrl + getMediaFileName(m, mediaId, postFix, isHD) + (enableWebp ? "_.webp" : "");
        }
        String prefix = mediaUrl;
        // CDN-only media switches to the CDN domain, under /media/ for version 0 and /ddmedia/ for
        // any other version.
        if (AuthType.CDN_ONLY.getValue() == m.getAuthType()) {
            if (m.getVersion() == 0)
                prefix = newMediaCDNDomain + "/media/";
            else
                prefix = newMediaCDNDomain + "/ddmedia/";
        }
        return prefix + getMediaFileName(m, mediaId, postFix, isHD) + (enableWebp ? "_.webp" : "");
    }

    public MediaId newMediaIdDecoding(String mediaId) throws MediaIdEncodingException {
        try {
            byte[] buf = Base64.decode(mediaId, flag);
            MediaIdExtDO mediaIdExtDO = PACK_CAST.cast(buf, MediaIdExtDO.class);
            // convertFrom marks the result as version 2 and sets auth type 1 when none was stored.
            MediaId m2 = MediaIdExtUtils.convertFrom(mediaIdExtDO);
            return m2;
        } catch (Throwable throwable) {
            throw new MediaIdEncodingException(throwable);
        }
    }

    public String newMediaIdToUrlWithParas(String mediaId, String postFix) throws MediaIdEncodingException {
        MediaId mId = newMediaIdDecoding(mediaId);
        String fileName = getNewMediaFileName(mId, mediaId);
        if(fileName == null) {
            return null;
        }
        String prefix = newMediaDomain;
        // The CDN domain serves version 2 ids whose auth type is NO_AUTH or CDN_ONLY. Ids decoded
        // above are always version 2, so here only the auth type decides.
        if (2 == mId.getVersion() && (AuthType.NO_AUTH.getValue() == mId.getAuthType()
                || AuthType.CDN_ONLY.getValue() == mId.getAuthType())) {
            prefix = newMediaCDNDomain;
        }
        String url = prefix + "/ddmedia/" + fileName;
        // A non-empty postFix is appended after an underscore, so postFix "s" turns name.jpg into
        // name.jpg_s.
        return (postFix != null && postFix.length() > 0)? url+"_"+postFix : url;
    }

    public String getMediaFileName(MediaId mediaId, String encodingMediaId, String params, boolean isHD) throws MediaIdEncodingException {
        String mid;
        // When no encoded string is given, the MediaId is encoded with the original packer.
        if (encodingMediaId == null) {
            mid = encodingMediaId(mediaId);
        } else {
            mid = encodingMediaId;
        }
        String type = mediaId.getType().name().toLowerCase();
        String fileExt = mediaId.getFileExtension();
        // Image names carry size and options: mid "abc" with isHD, size 100 by 50, params "q90"
        // and extension jpg gives "abc_hd_100_50.q90.jpg", or "abc_hd.tfsprivate_100_50.q90.jpg"
        // when burned. Version 2 images get only mid and extension.
        if (type.startsWith("image")) {
          if (params != null && params.length() > 0) {
            params = "." + params;
          } else {
            params = "";
          }
          if (mediaId.getVersion() == 2) {
            return mid + "." + fileExt;
          }
          String hdStr = "";
          if (isHD) {
            hdStr = "_hd";
          }
          if (mediaId.isBurn()) {
            return mid + hdStr + ".tfsprivate_" + mediaId.getWidth() + "_" + mediaId.getHeight() + params + "." + fileExt;
          } else {
            return mid + hdStr + "_" + mediaId.getWidth() + "_" + mediaId.getHeight() + params + "." + fileExt;
          }
        }
        // Non-image types only mark burned media, giving "abc.tfsprivate.jpg" instead of
        // "abc.jpg".
        if (mediaId.isBurn()) {
          return mid + ".tfsprivate" + "." + fileExt;
        } else {
          return mid + "." + fileExt;
        }
    }

    /**
     * Sets both original prefixes exactly as given, null included, but changes the new-media
     * domains only when the argument is non-null, otherwise keeping the values from earlier calls.
     */
    public static MediaIdEncoding mediaIdEncoding(String domain, String privateDomain,
                String newMediaDomain, String newMediaCDNDomain) {
        MEDIA_ID_ENCODING.mediaUrl = domain;
        MEDIA_ID_ENCODING.privateMediaUrl = privateDomain;
        if (newMediaDomain != null) {
            MEDIA_ID_ENCODING.newMediaDomain = newMediaDomain;
        }
        if (newMediaCDNDomain != null) {
            MEDIA_ID_ENCODING.newMediaCDNDomain = newMediaCDNDomain;
        }
        return MEDIA_ID_ENCODING;
    }
}
