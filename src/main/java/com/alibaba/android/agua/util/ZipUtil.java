/*
 * Packs a list of files into one flat zip and unpacks a zip file or stream into a directory. zip
 * reports failure as false, while unZip throws IOException. unZip resolves each entry against the
 * canonical target path and stops at the first entry that lands outside it. The path overload
 * opens and closes its own file stream; the stream overload leaves closing to its caller.
 */
package com.alibaba.android.agua.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip and unzip of agua resources. Entries that would land outside the target directory are
 * refused.
 */
public class ZipUtil {

    public static boolean zip(List<String> filePaths, String targetFilePath) {
        if (filePaths == null || targetFilePath == null) {
            return false;
        }
        ZipOutputStream out = null;
        try {
            File target = new File(targetFilePath);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new ZipOutputStream(new FileOutputStream(target));
            byte[] buffer = new byte[8192];
            // Files are stored flat under their bare names, so two paths with the same file name
            // give a duplicate entry, putNextEntry throws ZipException and the whole zip ends with
            // false.
            for (String path : filePaths) {
                File file = new File(path);
                // Missing paths and directories are skipped silently instead of failing the zip.
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    IOUtil.safeClose(in);
                }
                out.closeEntry();
            }
            // finish writes the zip's central directory before safeClose in finally closes the
            // file; after a failure the partly written target file stays on disk.
            out.finish();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtil.safeClose(out);
        }
    }

    public static void unZip(String zipPath, String targetPath) throws IOException {
        // The buffered file stream is closed here even when unpacking throws.
        InputStream in = new BufferedInputStream(new FileInputStream(zipPath));
        try {
            unZip(in, targetPath);
        } finally {
            IOUtil.safeClose(in);
        }
    }

    public static void unZip(InputStream inputStream, String targetPath) throws IOException {
        File targetDir = new File(targetPath);
        if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
            throw new IOException("can not create " + targetPath);
        }
        // The trailing separator makes the prefix test exact: with root /data/res/ an entry
        // resolving to /data/res2/x fails, which a bare /data/res prefix would let through.
        String root = targetDir.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(inputStream);
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = zin.getNextEntry()) != null) {
            // getCanonicalPath resolves .. and symlinks, so an entry named ../x resolves outside
            // root and aborts with IOException, while files unpacked before it stay on disk.
            File out = new File(targetDir, entry.getName());
            if (!out.getCanonicalPath().startsWith(root)) {
                throw new IOException("zip entry outside target: " + entry.getName());
            }
            // A directory entry only creates its folder; a file entry below also creates missing
            // parents, since a zip need not list directories first.
            if (entry.isDirectory()) {
                out.mkdirs();
                continue;
            }
            File parent = out.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Existing files are overwritten; zin.read returns -1 at the end of the current entry,
            // not of the archive, so the loop copies exactly one entry.
            FileOutputStream fos = new FileOutputStream(out, false);
            try {
                int n;
                while ((n = zin.read(buffer)) != -1) {
                    fos.write(buffer, 0, n);
                }
            } finally {
                IOUtil.safeClose(fos);
            }
        }
    }
}
