/*
 * Builds GET addresses for cloud-space thumbnails, mail attachment thumbnails, video covers and
 * attachment downloads. start takes the host for the account and domain type from Settings,
 * appends the path and a '?', and param then appends each query pair URL-encoded in UTF-8. The
 * mail addresses carry the access token as the last query pair, accesstoken, while the cloud-space
 * thumbnail carries none. No request is sent; the string is returned for the caller to load.
 */
package com.alibaba.alimei.restfulapi.service;

import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.spi.OpenApiDomainType;
import com.alibaba.alimei.restfulapi.support.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the addresses image views load directly (thumbnails of cloud-space files and of mail
 * attachments, video covers), on the account's service hosts.
 */
public final class ServiceUrlHelper {

    private ServiceUrlHelper() {
    }

    private static String encode(String value) {
        // A null value becomes an empty string, so param writes 'name=' rather than 'name=null'.
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8; the raw value is returned only if the
            // encoder rejects it anyway.
            return value;
        }
    }

    private static StringBuilder start(String accountName, int domainType, String path) {
        String host = Settings.getHostUrl(accountName, domainType);
        // An empty or null host leaves the address relative, starting directly with the path.
        StringBuilder sb = new StringBuilder(TextUtils.isEmpty(host) ? "" : host);
        // Drops one trailing slash so that host 'h/' plus path '/p' gives 'h/p' rather than
        // 'h//p'. Only a single slash is removed.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/') {
            sb.setLength(sb.length() - 1);
        }
        return sb.append(path).append('?');
    }

    private static void param(StringBuilder sb, String name, Object value) {
        // The last character is '?' only right after start, so the first pair gets no '&' and each
        // later pair does, e.g. '?spaceId=a&fileId=b'.
        if (sb.charAt(sb.length() - 1) != '?') {
            sb.append('&');
        }
        // Numbers go through String.valueOf, so width 200 is written as 'width=200'.
        sb.append(name).append('=').append(encode(value == null ? null : String.valueOf(value)));
    }

    /**
     * Thumbnail of a cloud-space file, scaled into width x height at the given JPEG quality.
     */
    public static String generateDentryImageViewUrl(String accountName, String spaceId, String fileId, String format,
                                                    int width, int height, int quality) {
        // Uses the DENTRY host, and no access token is added to this address.
        StringBuilder sb = start(accountName, OpenApiDomainType.DENTRY, "/attachment/thumbnail");
        param(sb, "spaceId", spaceId);
        param(sb, "fileId", fileId);
        param(sb, "format", format);
        param(sb, "width", width);
        param(sb, "height", height);
        param(sb, "quality", quality);
        return sb.toString();
    }

    /**
     * Thumbnail of an image attachment of a mail.
     */
    public static String generateMailImageUrl(String accountName, String accessToken, String mailId, String attachId,
                                              String name, String format, String bizType, int width, int height, int quality) {
        StringBuilder sb = start(accountName, OpenApiDomainType.API, "/mail/attachment/thumbnail");
        param(sb, "mailId", mailId);
        param(sb, "attachId", attachId);
        param(sb, "name", name);
        param(sb, "format", format);
        // bizType is left out entirely when empty. The other parameters are always written, as
        // 'name=' when null.
        if (!TextUtils.isEmpty(bizType)) {
            param(sb, "bizType", bizType);
        }
        param(sb, "width", width);
        param(sb, "height", height);
        param(sb, "quality", quality);
        param(sb, "accesstoken", accessToken);
        return sb.toString();
    }

    /**
     * Cover frame of a video attachment of a mail.
     */
    public static String generateMailVideoUrl(String accountName, String accessToken, String mailId, String attachId,
                                              String name, int width, int height) {
        StringBuilder sb = start(accountName, OpenApiDomainType.API, "/mail/attachment/videocover");
        param(sb, "mailId", mailId);
        param(sb, "attachId", attachId);
        param(sb, "name", name);
        param(sb, "width", width);
        param(sb, "height", height);
        param(sb, "accesstoken", accessToken);
        return sb.toString();
    }

    /**
     * Download of an attachment of a mail; inline asks the service to serve it for display
     * rather than as a file to save.
     */
    public static String generateMailAttachmentUrl(String accountName, String accessToken, String mailId, String attachId,
                                                   String name, boolean inline) {
        StringBuilder sb = start(accountName, OpenApiDomainType.API, "/mail/attachment/download");
        param(sb, "mailId", mailId);
        param(sb, "attachId", attachId);
        param(sb, "name", name);
        // inline true gives 'disposition=inline'; false gives 'disposition=attachment'.
        param(sb, "disposition", inline ? "inline" : "attachment");
        param(sb, "accesstoken", accessToken);
        return sb.toString();
    }
}
