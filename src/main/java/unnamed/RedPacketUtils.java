package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

/**
 * Lookups shared by the red packet pages and message views: organisation name and logo of an
 * enterprise packet, media ids turned into image URLs, and the remembered pick status.
 */
public class RedPacketUtils {

    /** Name of the organisation that sent an enterprise packet; null when unknown. */
    public static String resolve(long orgId) {
        return OrgInfoHelper.getOrgName(orgId);
    }

    /** An http(s) URL for an image given as a media id or already as a URL; null when empty or invalid. */
    public static String resolve(String mediaIdOrUrl) {
        if (TextUtils.isEmpty(mediaIdOrUrl)) {
            return null;
        }
        if (mediaIdOrUrl.startsWith("http://") || mediaIdOrUrl.startsWith("https://")) {
            return mediaIdOrUrl;
        }
        try {
            return MediaIdManager.transferToHttpUrl(mediaIdOrUrl);
        } catch (MediaIdEncodingException e) {
            AppLogger2.log("redpackets", "RedPacketUtils", "bad media id " + mediaIdOrUrl);
            return null;
        }
    }

    public static String resolveLogo(long orgId) {
        return resolve(OrgInfoHelper.getOrgLogoUrl(orgId));
    }

    public static String getOrgName(long orgId) {
        return resolve(orgId);
    }

    public static String getImageUrl(String mediaId) {
        return resolve(mediaId);
    }

    public static String getMediaUrl(String mediaId) {
        return resolve(mediaId);
    }

    /** Whether a festival campaign is open now. */
    public static boolean isFestivalEnabled() {
        return RedPacketsHelper.isFestivalTime();
    }

    /** The sending organisation's name shown on an enterprise packet banner. */
    public static String getEnterpriseName(RedPacketsMessageBodyDo body) {
        if (body == null) {
            return null;
        }
        if (!TextUtils.isEmpty(body.orgName)) {
            return body.orgName;
        }
        try {
            return resolve(Long.parseLong(body.orgId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String getAvatarUrl(RedPacketsMessageBodyDo body) {
        if (body == null || TextUtils.isEmpty(body.orgId)) {
            return null;
        }
        try {
            return resolveLogo(Long.parseLong(body.orgId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The greeting of the packet, cut to at most maxLength characters with an ellipsis. */
    public static String getSummaryText(RedPacketsMessageBodyDo body, int maxLength) {
        if (body == null || TextUtils.isEmpty(body.congrats)) {
            return "";
        }
        String text = body.congrats;
        if (maxLength > 0 && text.length() > maxLength) {
            return text.substring(0, maxLength) + "…";
        }
        return text;
    }

    public static void recordPickStatus(Context context, String clusterId, int status) {
        RedPacketsHelper.recordPickStatus(context, clusterId, status);
    }
}
