/*
 * Extracts a zip archive into a directory one entry at a time, copying each file's bytes through a
 * single shared 8 KB buffer. Before anything is written for an entry, its canonical path is
 * checked against the target directory. A name such as "../x" therefore ends the extraction with
 * an IOException. Files written before that point stay on disk.
 */
package com.alibaba.doraemon.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip archive helpers.
 */
public class ZipUtil {

    /**
     * Private, so the class is used only through its static helper.
     */
    private ZipUtil() {
    }

    /**
     * Extracts every entry of the archive into the target directory, creating it if needed.
     * Existing files are overwritten.
     *
     * @throws IOException when the archive cannot be read, a file cannot be written, or an entry
     *                     would land outside the target directory
     */
    public static void unzip(String zipFilePath, String targetDirPath) throws IOException {
        if (zipFilePath == null || targetDirPath == null) {
            throw new IOException("zip path or target dir is null");
        }
        File targetDir = new File(targetDirPath);
        // exists() is checked first because mkdirs() returns false for a directory that is already
        // there.
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            throw new IOException("cannot create " + targetDirPath);
        }
        // The trailing separator stops a sibling such as "/data/out2" from passing the prefix test
        // against "/data/out".
        String canonicalTarget = targetDir.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                // getCanonicalPath resolves "..", so an entry named "a/../../b" maps outside the
                // target and is rejected before anything is written.
                if (!out.getCanonicalPath().startsWith(canonicalTarget)) {
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!out.exists() && !out.mkdirs()) {
                        throw new IOException("cannot create " + out.getPath());
                    }
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent.getPath());
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int n;
                    // zis.read returns -1 at the end of the current entry, not the end of the
                    // archive, so this loop copies exactly one file.
                    while ((n = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }
    }
}
