/*
 * Supplies the storage paths and draft IDs used by UGC comment input. A static initializer picks
 * the external cache directory in debug builds and the internal files directory otherwise, then
 * derives ugcCommentDir and its temp subfolder from that root.
 */
package com.alibaba.android.uc.business.comment.ugc;

import com.selrovel.protocol.android.LWP;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.io.Md5Utils;

import java.io.File;
import java.util.UUID;

public class UgcCommentInputHelper {

    static final String tempDir;
    static final String ugcCommentDir;

    UgcCommentInputHelper() {}

    /**
     * Concatenates the server time with a random UUID and returns the MD5 of that string.
     */
    static String generateUniqueId() {
        return Md5Utils.getMD5(LWP.currentServerTime() + UUID.randomUUID().toString());
    }

    static {
        String rootDir;
        if (Foundation.isDebug()) {
            rootDir = Foundation.getApplication().getExternalCacheDir().getAbsolutePath();
        } else {
            rootDir = Foundation.getApplication().getFilesDir().getAbsolutePath();
        }
        ugcCommentDir = rootDir + File.separator + "ugc_comment";
        tempDir = ugcCommentDir + File.separator + "temp";
    }
}
