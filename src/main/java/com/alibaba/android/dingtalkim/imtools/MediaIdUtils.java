/*
 * Recognises and converts media identifiers. Strings already in media-id URI form are accepted as
 * they are; other strings are treated as URLs and converted through MediaIdManager. Parse failures
 * come back as false or null instead of exceptions.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

public class MediaIdUtils {

    private static transient IpChange $ipChange;

    public static boolean isMediaIdUrlOrIsMediaIdString(String media) {

        if (AndroidInstantRuntime.support($ipChange, "72333")) {
            return (boolean) $ipChange.ipc$dispatch("72333", new Object[]{media});
        }

        if (TextUtils.isEmpty(media)) {
            return false;
        }

        // A string already in media-id URI form counts without any parsing.
        if (MediaIdManager.isMediaIdUri(media)) {
            return true;
        }

        // Otherwise the input is treated as a URL. A null parse result or a
        // MediaIdEncodingException answers false, so a URL that maps to no valid id is rejected.
        String str = MediaIdManager.transferToMediaIdFromUrl(media);
        try {
            MediaId mediaId = MediaIdManager.transferToMediaIdObj(str);
            if (mediaId == null) {
                return false;
            } else {
                return true;
            }
        } catch (MediaIdEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String parse2MediaId(String src) {
        if (AndroidInstantRuntime.support($ipChange, "72335")) {
            return (String) $ipChange.ipc$dispatch("72335", new Object[]{src});
        }
        // Null and strings already in URI form pass through unchanged, so null input returns null;
        // anything else is converted from URL form.
        if (src != null && !MediaIdManager.isMediaIdUri(src)) {
            return MediaIdManager.transferToMediaIdFromUrl(src);
        } else {
            return src;
        }
    }

    public static MediaId parse2MediaIdObject(String str) {
        if (AndroidInstantRuntime.support($ipChange, "72336")) {
            return (MediaId) $ipChange.ipc$dispatch("72336", new Object[]{str});
        }

        // Null or empty input and input that raises MediaIdEncodingException both give null, so
        // callers must null-check the result.
        if (!TextUtils.isEmpty(str)) {
            try {
                MediaId mediaId = MediaIdManager.transferToMediaIdObj(str);
                return mediaId;
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


}
