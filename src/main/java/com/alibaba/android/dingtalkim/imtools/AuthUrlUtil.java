/*
 * Picks the URL to load for image, audio and video-thumbnail media. A URL already in the local
 * image or audio cache wins, plain URL checked before auth URL, and only on a miss is IMUtils
 * asked to build an auth URL. The getReal variants pass that result through resolveMediaUrl, which
 * turns media-id strings into HTTP URLs. The cache services are fetched lazily from Doraemon and
 * kept in static fields.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageContent.CommonVideoContent;
import com.alibaba.wukong.im.MessageContent.MediaContent;
import com.alibaba.wukong.im.base.IMUtils;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.Map;

public class AuthUrlUtil {
    private static AudioMagician audioMagician;
    private static ImageMagician imageMagician;

    /**
     * Strings that are not media ids pass through unchanged; a media id that fails to convert
     * yields null after the stack trace is printed.
     */
    private static String resolveMediaUrl(String str) {
        if (MediaIdManager.isMediaIdString(str)) {
            try {
                return MediaIdManager.transferToHttpUrl(str);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return str;
        }
    }

    /**
     * Looked up on first use and kept; if the artifact is missing the field stays null, the next
     * call looks again, and isAudioCached treats that as not cached.
     */
    private static AudioMagician getAudioMagician() {
        if (audioMagician == null) {
            audioMagician = (AudioMagician) Doraemon.getArtifact("AUDIO");
        }
        return audioMagician;
    }

    private static ImageMagician getImageMagician() {
        if (imageMagician == null) {
            imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        }
        return imageMagician;
    }

    private static boolean isAudioCached(String str) {
        // Empty or null URLs count as not cached without touching the cache service.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        AudioMagician audioMagician2 = getAudioMagician();
        return audioMagician2 != null && audioMagician2.hasAudioCache(str);
    }

    private static boolean isImageCached(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        ImageMagician imageMagician2 = getImageMagician();
        return imageMagician2 != null && imageMagician2.hasImageCache(str);
    }

    public static String getMediaAuthUrl(MediaContent mediaContent, Message message) {
        if (mediaContent == null) {
            return null;
        }
        // Only image and audio contents consult a cache; any other MediaContent goes straight to
        // IMUtils.
        if (mediaContent instanceof MessageContent.ImageContent) {
            if (isImageCached(mediaContent.url())) {
                return mediaContent.url();
            }
            if (isImageCached(mediaContent.getAuthUrl())) {
                return mediaContent.getAuthUrl();
            }
        } else if (mediaContent instanceof MessageContent.AudioContent) {
            if (isAudioCached(mediaContent.url())) {
                return mediaContent.url();
            }
            if (isAudioCached(mediaContent.getAuthUrl())) {
                return mediaContent.getAuthUrl();
            }
        }
        return IMUtils.getMediaAuthUrl(mediaContent, message);
    }

    public static String getMediaAuthUrl(String str, String str2, Map<String, String> map) {
        // Same cache-first order for a bare URL pair, always checked against the image cache.
        if (isImageCached(str)) {
            return str;
        }
        if (isImageCached(str2)) {
            return str2;
        }
        return IMUtils.getMediaAuthUrl(str, str2, map);
    }

    public static String getMediaAuthUrlCspace(String str, String str2, Map<String, String> map) {
        // Unlike getMediaAuthUrl, a non-empty first URL is returned without any cache check; only
        // an empty one falls through to IMUtils.
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        return IMUtils.getMediaAuthUrl(str, str2, map);
    }

    public static String getRealMediaAuthUrl(MediaContent mediaContent, Message message) {
        return resolveMediaUrl(getMediaAuthUrl(mediaContent, message));
    }

    public static String getRealMediaAuthUrl(String str, String str2, Map<String, String> map) {
        return resolveMediaUrl(getMediaAuthUrl(str, str2, map));
    }

    public static String getRealMediaAuthUrlCspace(String str, String str2, Map<String, String> map) {
        return resolveMediaUrl(getMediaAuthUrlCspace(str, str2, map));
    }

    public static String getRealVideoThumbUrl(CommonVideoContent commonVideoContent, Message message) {
        return resolveMediaUrl(getVideoThumbMediaId(commonVideoContent, message));
    }

    /**
     * The thumbnail's picture URLs are checked against the image cache before IMUtils builds a
     * media id.
     */
    public static String getVideoThumbMediaId(CommonVideoContent commonVideoContent, Message message) {
        if (commonVideoContent == null) {
            return null;
        }
        if (isImageCached(commonVideoContent.picUrl())) {
            return commonVideoContent.picUrl();
        }
        if (isImageCached(commonVideoContent.getPicAuthUrl())) {
            return commonVideoContent.getPicAuthUrl();
        }
        return IMUtils.getVideoThumbMediaId(commonVideoContent, message);
    }
}
