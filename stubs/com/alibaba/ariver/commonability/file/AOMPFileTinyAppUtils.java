/*
 * Stand-in for the Ariver mini-app container (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served). Plain Java so the container's own JS-API handlers can run.
 * A mini-app names its files by ids: "aompfile://<name>" for its own saved files and
 * "https://resource/<name>" for the temporary files the container hands it (picked pictures,
 * downloads); both are kept under the app's files folder.
 */
package com.alibaba.ariver.commonability.file;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

import java.io.File;

public class AOMPFileTinyAppUtils {
    private static final String AOMP_PREFIX = "aompfile://";
    private static final String AP_PREFIX = "https://resource/";

    /** The local path of a saved file's id; any other path is given back as it is. */
    public static String getLocalPathFromId(String id) {
        if (id == null || !id.startsWith(AOMP_PREFIX)) {
            return id;
        }
        return new File(folder("aomp"), id.substring(AOMP_PREFIX.length())).getAbsolutePath();
    }

    /** The local path of a temporary file's id, or null when it is no such id. */
    public static String transferApPathToLocalPath(String apPath) {
        if (apPath == null || !apPath.startsWith(AP_PREFIX) || apPath.length() == AP_PREFIX.length()) {
            return null;
        }
        return new File(folder("resource"), apPath.substring(AP_PREFIX.length())).getAbsolutePath();
    }

    private static File folder(String name) {
        return new File(new File(ProcessUtils.getContext().getFilesDir(), "mriver"), name);
    }
}
