/*
 * Stand-in for com.alibaba.ariver.commonability.file.H5ResourceHandlerUtil (Ariver file ability,
 * the maker's mini-app container SDK; not served): the container's resource URLs: https://resource/<localId>.<type> for a file it knows by
 * local id, mapped back to the file through the file ability proxy.
 */
package com.alibaba.ariver.commonability.file;

import android.net.Uri;

import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;

public class H5ResourceHandlerUtil {
    public static final String RESOURCE = "https://resource/";

    public static String localIdToUrl(String localId, String type) {
        if (localId == null) {
            return null;
        }
        String suffix = "image".equals(type) ? ".image" : "." + type;
        return RESOURCE + localId + suffix;
    }

    /** The file path of a resource URL, or null when it is none or its id is unknown. */
    public static String apUrlToFilePath(String url) {
        if (url == null || !url.startsWith(RESOURCE)) {
            return null;
        }
        String last = Uri.parse(url).getLastPathSegment();
        if (last == null) {
            return null;
        }
        int dot = last.lastIndexOf('.');
        String localId = dot > 0 ? last.substring(0, dot) : last;
        RVFileAbilityProxy files = RVProxy.get(RVFileAbilityProxy.class);
        return files == null ? null : files.queryPathByLocalId(localId);
    }
}
