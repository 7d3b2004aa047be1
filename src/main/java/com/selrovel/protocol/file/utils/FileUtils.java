/*
 * Derives a lowercase file extension from the path part of a URL string, returning an empty string
 * when the input is empty or no extension is found.
 */
package com.selrovel.protocol.file.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FileUtils {

    private static transient IpChange $ipChange;

    public static String getFileType(String openUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5932")) {
            return (String) ipChange.ipc$dispatch("5932", new Object[]{openUrl});
        } else if (TextUtils.isEmpty(openUrl)) {
            return "";
        } else {
            String path = Uri.parse(openUrl).getPath();
            if (path == null) {
                return "";
            }
            // The last dot only counts if it follows the last slash, so the path /a.b/file yields
            // "" while /dir/Report.PDF yields "pdf". A trailing dot yields "", and the query
            // string is outside getPath and never considered.
            int length = path.lastIndexOf(".");
            if (length != -1 && length > path.lastIndexOf("/")) {
                return path.substring(length + 1).toLowerCase();
            }
            return "";
        }
    }
}
