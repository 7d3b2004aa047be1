/*
 * Stand-in for com.alibaba.ariver.commonability.file.FileCache (Ariver file ability, the maker's mini-app container SDK; not served): an app's
 * (and user's) file folders on this device; temp files go under cache/ariver/<app>/<user>/temp.
 */
package com.alibaba.ariver.commonability.file;

import android.content.Context;

import java.io.File;

public class FileCache {
    private final File root;

    public FileCache(Context context, String appId, String userId) {
        root = new File(new File(new File(context.getCacheDir(), "ariver"), String.valueOf(appId)), String.valueOf(userId));
    }

    /** A temp path for identifier; files of a type get that folder (image, ...). */
    public String getTempPath(Context context, String identifier, String type) {
        return new File(new File(new File(root, "temp"), type), identifier).getAbsolutePath();
    }
}
