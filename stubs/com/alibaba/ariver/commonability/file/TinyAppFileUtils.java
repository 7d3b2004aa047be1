/*
 * Stand-in for the Ariver mini-app container (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served). Plain Java so the container's own JS-API handlers can run.
 */
package com.alibaba.ariver.commonability.file;

public class TinyAppFileUtils {
    /** True when the path climbs to a parent folder ("..") anywhere. */
    public static boolean containsRelativeParentPath(String path) {
        return path != null && (path.contains("../") || path.contains("/..") || path.equals(".."));
    }
}
