/*
 * Turns chat media ids into HTTP URLs through MediaIdManager and hands them to the ImageMagician
 * artifact fetched from Doraemon under "IMAGE", for cache lookups, binding images to views and
 * pre-downloading. parse2Url is the shared conversion: plain URLs pass through unchanged, and an
 * id that fails to convert falls back to the input. loadImage and preDownload repeat the
 * conversion inline, loadImage also detecting GIFs, and mediaIdToHttpUrl and parse2MediaIdString
 * differ in error handling.
 */
package com.alibaba.android.dingtalkim.imtools.scene;

import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;

import java.util.Iterator;
import java.util.List;

public class ImageMagicianUtils {
    private static transient IpChange $ipChange;

    /**
     * Returns null for a null or empty id without touching the cache; otherwise looks the cache up
     * by the converted URL.
     */
    public static ImageInputStream getImageCache(String mediaId) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73930")) {
            return (ImageInputStream) ipChange.ipc$dispatch("73930", new Object[]{mediaId});
        }
        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        String url = parse2Url(mediaId);
        if (!TextUtils.isEmpty(url)) {
            return magician.getImageCache(url);
        }
        return null;
    }

    /**
     * A null or empty id gives false without touching the cache.
     */
    public static boolean hasCache(String mediaId) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73933")) {
            return ((Boolean) ipChange.ipc$dispatch("73933", new Object[]{mediaId})).booleanValue();
        }
        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        String url = parse2Url(mediaId);
        if (!TextUtils.isEmpty(url)) {
            return magician.hasImageCache(url);
        }
        return false;
    }

    /**
     * A null view does nothing, and an empty id binds a null URL. Example: "pic.Gif" counts as a
     * GIF because the suffix check ignores case, and so does a media id whose decoded type is
     * IMAGE_GIF. If decoding throws, the raw id stays as the URL.
     */
    public static void loadImage(String mediaId, ImageView imageView) {
        String url;
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73935")) {
            ipChange.ipc$dispatch("73935", new Object[]{mediaId, imageView});
            return;
        }
        if (imageView != null) {
            ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            String url2 = mediaId;
            // 2 marks a GIF image
            int imageType = 0;
            if (!TextUtils.isEmpty(mediaId)) {
                if (MediaIdManager.isMediaIdUri(mediaId)) {
                    try {
                        if (MediaIdManager.transferToMediaIdObj(mediaId).getType() == MediaType.IMAGE_GIF) {
                            imageType = 2;
                        }
                        url2 = MediaIdManager.transferToHttpUrl(mediaId);
                    } catch (MediaIdEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (mediaId.toUpperCase().endsWith(".GIF")) {
                    imageType = 2;
                }
                url = url2;
            } else {
                url = null;
            }
            magician.setImageDrawable(imageView, url, null, imageType, true, false, null);
        }
    }

    /**
     * Unlike parse2Url, this converts without checking isMediaIdUri and quietly returns the input
     * on any exception; null and empty inputs come back unchanged.
     */
    public static String mediaIdToHttpUrl(String mediaId) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73939")) {
            return (String) ipChange.ipc$dispatch("73939", new Object[]{mediaId});
        }
        if (TextUtils.isEmpty(mediaId)) {
            return mediaId;
        }
        try {
            mediaId = MediaIdManager.transferToHttpUrl(mediaId);
        } catch (Exception e) {
        }
        return mediaId;
    }

    /**
     * Works the other way: null or empty gives null, an existing media id is returned as is, and a
     * URL that cannot be converted is returned unchanged.
     */
    public static String parse2MediaIdString(String imgUrl) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73941")) {
            return (String) ipChange.ipc$dispatch("73941", new Object[]{imgUrl});
        }
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        if (MediaIdManager.isMediaIdUri(imgUrl)) {
            return imgUrl;
        }
        try {
            return MediaIdManager.transferToMediaIdFromUrl(imgUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return imgUrl;
        }
    }

    /**
     * Null or empty gives null; a media id is converted, falling back to the raw id if encoding
     * fails; any other string is returned as it is.
     */
    public static String parse2Url(String mediaId) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73945")) {
            return (String) ipChange.ipc$dispatch("73945", new Object[]{mediaId});
        }
        if (!TextUtils.isEmpty(mediaId)) {
            if (MediaIdManager.isMediaIdUri(mediaId)) {
                try {
                    return MediaIdManager.transferToHttpUrl(mediaId);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }
            return mediaId;
        }
        return null;
    }

    /**
     * Empty input is skipped; a media id that fails to convert is still downloaded under its raw
     * string.
     */
    public static void preDownload(String mediaId) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73947")) {
            ipChange.ipc$dispatch("73947", new Object[]{mediaId});
            return;
        }
        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        String imgUrl = mediaId;
        if (!TextUtils.isEmpty(imgUrl)) {
            if (MediaIdManager.isMediaIdUri(mediaId)) {
                try {
                    imgUrl = MediaIdManager.transferToHttpUrl(mediaId);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            imgUrl = null;
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            magician.preDownloadImage(imgUrl, "im-chat-scene", false, null);
        }
    }

    /**
     * Null or empty lists are ignored; each id goes through the single-id overload, which skips
     * empty entries one by one.
     */
    public static void preDownload(List<String> mediaIds) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73949")) {
            ipChange.ipc$dispatch("73949", new Object[]{mediaIds});
            return;
        }
        if (mediaIds != null && !mediaIds.isEmpty()) {
            Iterator<String> it = mediaIds.iterator();
            while (it.hasNext()) {
                preDownload(it.next());
            }
        }
    }
}
