/*
 * Stand-in for com.alibaba.ariver.commonability.file.H5FileUtil (Ariver file ability, the maker's mini-app container SDK; not served): file
 * creation and copying.
 */
package com.alibaba.ariver.commonability.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class H5FileUtil {
    /** Creates the file with its folders; with overwrite an existing file is replaced. */
    public static boolean create(String path, boolean overwrite) {
        try {
            File file = new File(path);
            if (file.exists()) {
                if (!overwrite) {
                    return false;
                }
                file.delete();
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyToFile(InputStream in, File target) {
        try (FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // closed
            }
        }
    }
}
