/*
 * Extracts every entry of a zip file under a destination directory, streaming each file through
 * one shared 8 KB buffer. Each entry's canonical path must start with the destination's canonical
 * path. Names with ../ or other forms that resolve elsewhere therefore stop extraction with
 * IOException. Entries extracted before a failure stay on disk.
 */
package com.calteno.open.foundation.utils.compress;

import com.calteno.open.foundation.utils.io.IOUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip 解压；拒绝解压到目标目录之外的条目
 */
public class ZipUtil {

    private ZipUtil() {
    }

    public static void unZip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        // The trailing separator keeps a sibling such as /data/out2 from passing the prefix test
        // for /data/out.
        String destCanonical = dest.getCanonicalPath() + File.separator;
        ZipInputStream input = null;
        try {
            input = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            byte[] buffer = new byte[8 * 1024];
            while ((entry = input.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("illegal zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        throw new IOException("cannot create " + out);
                    }
                    continue;
                }
                // Parent directories are created for file entries as well, since an archive may
                // list a file before its directory entry or without one.
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int len;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so this loop copies exactly one entry.
                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                } finally {
                    IOUtil.safeClose(output);
                }
                input.closeEntry();
            }
        } finally {
            IOUtil.safeClose(input);
        }
    }
}
