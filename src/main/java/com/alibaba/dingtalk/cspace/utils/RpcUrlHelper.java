/*
 * Builds URLs for space file downloads, image previews and authorized media links. Download and
 * preview URLs are assembled by hand on the current host: biztype always comes first after "?",
 * followed by an optional token, bizid and objectid, then a format or an image rule, and an
 * optional version. Media links start from a mediaId that MediaIdManager turns into a URL; the
 * DINGDRIVE auth type is then added, along with a JSON auth entity that is cached per space and
 * file pair. setHostUrl swaps both hosts on the shared singleton, and the change applies to every
 * URL built afterwards.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.model.SpaceAlbumModel;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RpcUrlHelper {

    private static final String PARAM_KEY_OBJECT_ID = "objectid";
    private static final String PARAM_KEY_RULE = "rule";
    private static final String PARAM_KEY_BIZ_ID = "bizid";
    private static final String PARAM_KEY_BIZ_TYPE = "biztype";
    private static final String PARAM_KEY_VERSION = "version";
    private static final String PARAM_KEY_TOKEN = "token";
    private static final String PARAM_KEY_AUTH_TYPE = "auth_bizType";
    private static final String PARAM_KEY_AUTH_BIZ_ENTITY = "auth_bizEntity";
    private static final String PARAM_KEY_FORMAT = "format";
    private static final String PARAM_VALUE_BIZ_TYPE = "file";

    /**
     * The value sent as auth_bizType on every media link built by genSpaceAuthMediaUrl.
     */
    public static final String DING_DRIVE_MEDIA_AUTH_BIZ_TYPE = "DINGDRIVE";
    /**
     * Default hosts used until setHostUrl replaces them; they are read each time a URL is built.
     */
    private String spaceHost = "https://space.host.example";
    private String previewHost = "https://preview.host.example";
    private static volatile RpcUrlHelper instance;
    /**
     * Maps "spaceId:fileId" keys to the JSON string built by getMediaAuthEntity; the code shown
     * here only adds entries and never removes them.
     */
    private final Map<String, String> authEntityCache = new HashMap<String, String>();
    private RpcUrlHelper(){}

    /**
     * Appends "@" and the size description to the url; an empty url or a null size returns the url
     * unchanged.
     */
    public String appendAlbumSize(String url, SpaceAlbumModel.AlbumSize albumSize) {
        if(TextUtils.isEmpty(url) || albumSize == null) {
            return url;
        }
        return StringUtils.getAppendString(url, "@", albumSize.getDes());
    }

    /**
     * Null or empty input becomes "", so a null dentryId yields "bizid=" with no value. URLEncoder
     * writes spaces as "+" but a literal plus as "%2B", so the later replace only turns spaces
     * into "%20".
     */
    private static String urlEncode(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        String result = content;

        // If encoding throws, the raw content is kept and then passed to the plus replacement.
        try {
            result = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e){
            TraceUtils.trace("CSpace", "RpcUrlHelper", StringUtils.getAppendString("RpcUrlHelper encode error:", e.getMessage()));
        }

        try {
            result = result.replace("+", "%20");
        } catch (Throwable t) {
            TraceUtils.trace("CSpace", "RpcUrlHelper", StringUtils.getAppendString("RpcUrlHelper result.replace error:", t.getMessage()));
        }

        return result;
    }


    /**
     * Example: format "png", 200 by 100, quality 80 gives "80Q_200w_100h_1o.png". A quality of 0
     * or 150 becomes "100Q", a width or height of zero or below drops the size part, and an empty
     * format becomes ".jpg".
     */
    private static String buildImageRule(String format, int width, int height, int quality) {
        StringBuilder rules = new StringBuilder();

        if(quality > 0 && quality <= 100) {
            rules.append(quality).append("Q");
        } else {
            rules.append("100Q");
        }

        if(width > 0 && height > 0) {
            rules.append("_").append(width).append("w")
                    .append("_").append(height).append("h");
        }

        rules.append("_1o");

        if (TextUtils.isEmpty(format)) {
            format = "jpg";
        }

        // The dot is added only when it is missing, so "png" and ".png" give the same rule.
        if (!format.startsWith(".")) {
            format = "." + format;
        }

        rules.append(format);
        return rules.toString();
    }

    /**
     * Same double-checked locking as OrgUtil; the volatile field keeps it correct across threads.
     */
    public static RpcUrlHelper instance() {
        if(instance == null) {
            synchronized (RpcUrlHelper.class) {
                if(instance == null) {
                    instance = new RpcUrlHelper();
                }
            }
        }
        return instance;
    }

    public String generateDentrySrcImageUrl(String token, String dentryId, String spaceId, String format) {
        // Passing a null version leaves out the version parameter.
        return generateDentrySrcImageUrl(token, dentryId, spaceId, format, null);
    }

    /**
     * Example: token "t", dentryId "d1", spaceId "s1", format "png" gives the space host followed
     * by "/attachment/mdown?biztype=file&token=t&bizid=d1&objectid=s1&format=.png".
     */
    public String generateDentrySrcImageUrl(String token, String dentryId, String spaceId, String format, String version) {
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append(spaceHost)
                .append("/attachment/mdown");

        builder.append("?")
                .append(PARAM_KEY_BIZ_TYPE).append("=").append(urlEncode(PARAM_VALUE_BIZ_TYPE));

        if (!TextUtils.isEmpty(token)) {
            builder.append("&")
                    .append(PARAM_KEY_TOKEN).append("=").append(urlEncode(token));
        }

        builder
                .append("&")
                .append(PARAM_KEY_BIZ_ID).append("=").append(urlEncode(dentryId));

        builder
                .append("&")
                .append(PARAM_KEY_OBJECT_ID).append("=").append(urlEncode(spaceId));

        // A dot is always put before the encoded format, so callers pass the format without one;
        // ".png" would give "..png".
        if (!TextUtils.isEmpty(format)) {
            builder.append("&")
                    .append(PARAM_KEY_FORMAT)
                    .append("=").append(".").append(urlEncode(format));
        }

        // The version is appended as given, without urlEncode.
        if (!TextUtils.isEmpty(version)) {
            builder.append("&")
                    .append(PARAM_KEY_VERSION)
                    .append("=").append(version);
        }

        return builder.toString();
    }

    public String generateDentryImageViewUrl(String token,
                                             String dentryId,
                                             String mediaId,
                                             String format,
                                             int width,
                                             int height,
                                             int quality) {
        // The mediaId fills the spaceId slot, so it is sent as objectid; the version is null.
        return generateDentryImageViewUrl(token, dentryId, mediaId, format, width, height, quality, null);
    }

    public String generateDentryImageViewUrl(String token,
                                             String dentryId,
                                             String spaceId,
                                             String format,
                                             int width,
                                             int height,
                                             int quality,
                                             String version) {
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append(previewHost)
                .append("/preview/img/single");

        builder.append("?")
                .append(PARAM_KEY_BIZ_TYPE).append("=").append(urlEncode(PARAM_VALUE_BIZ_TYPE));

        if (!TextUtils.isEmpty(token)) {
            builder.append("&")
                    .append(PARAM_KEY_TOKEN).append("=").append(urlEncode(token));
        }

        builder
                .append("&")
                .append(PARAM_KEY_BIZ_ID).append("=").append(urlEncode(dentryId));

        builder
                .append("&")
                .append(PARAM_KEY_OBJECT_ID).append("=").append(urlEncode(spaceId));

        // URLEncoder leaves "_" and "." untouched, so a rule such as "80Q_200w_100h_1o.png"
        // appears in the URL unchanged.
        builder.append("&")
                .append(PARAM_KEY_RULE)
                .append("=")
                .append(urlEncode(buildImageRule(format, width, height, quality)));

        if (!TextUtils.isEmpty(version)) {
            builder.append("&")
                    .append(PARAM_KEY_VERSION)
                    .append("=").append(version);
        }

        return builder.toString();
    }

    /**
     * Returns null for an empty mediaId, on a MediaIdEncodingException, or when the converted URL
     * is empty.
     */
    public String genSpaceAuthMediaUrl(String mediaId, String spaceId, String fileId) {
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }

        String url = null;

        try {
            url = MediaIdManager.convertToUrl(mediaId);
        } catch (MediaIdEncodingException e) {
            e.printStackTrace();
            return null;
        }

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        // appendQueryParameter encodes values itself; the auth type is added even when no auth
        // entity is available.
        builder.appendQueryParameter(PARAM_KEY_AUTH_TYPE, DING_DRIVE_MEDIA_AUTH_BIZ_TYPE);
        String authEntity = getMediaAuthEntity(spaceId, fileId);
        if (!TextUtils.isEmpty(authEntity)) {
            builder.appendQueryParameter(PARAM_KEY_AUTH_BIZ_ENTITY, authEntity);
        }

        return builder.build().toString();
    }

    public String getMediaAuthEntity(String spaceId, String fileId) {
        // At least one of spaceId and fileId must be non-empty; otherwise the result is null.
        if (TextUtils.isEmpty(spaceId) && TextUtils.isEmpty(fileId)) {
            return null;
        }

        // Example key: spaceId "s1" and fileId "f1" give "s1:f1".
        String key = StringUtils.getAppendString(spaceId, ":", fileId);
        String cache = authEntityCache.get(key);
        if (!TextUtils.isEmpty(cache)) {
            return cache;
        }

        JSONObject bizEntity = new JSONObject();

        try {
            if (!TextUtils.isEmpty(fileId)) {
                bizEntity.put("fileId", fileId);
            }

            // spaceId is sent as a number and only when it converts to a positive long; spaceId
            // "123" with fileId "f9" gives an object holding fileId "f9" and spaceId 123.
            long namespace = ConvertVoUtil.toLong(spaceId);
            if (namespace > 0) {
                bizEntity.put("spaceId", namespace);
            }

            String result = bizEntity.toString();
            // The result is cached even when both fields were left out and it is "{}".
            authEntityCache.put(key, result);

            return result;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both hosts are replaced as given, with no check, and apply to every URL built afterwards.
     */
    public void setHostUrl(String spaceUrl, String previewUrl){
        spaceHost = spaceUrl;
        previewHost = previewUrl;
    }
}
