/*
 * File helpers: checking a file against an expected MD5 or SHA-256 hex digest, and copying an
 * input stream into a file. FilePreferences writes its temporary files through inputStream2File
 * and checks the resulting length itself.
 */
package com.alibaba.android.dingtalkbase.tools;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.DigestUtils;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileTools {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Matches the literal 8192 that inputStream2File passes to the buffer pool.
     */
    public static final int BUFFER_SIZE = 8192;

    /**
     * Returns false when the file cannot be read, the digest fails or comes back empty; the
     * comparison is case-sensitive, so md5File must be in the same hex case that DigestUtils
     * returns.
     */
    public static boolean checkMd5(File file, String md5File) {
        if (AndroidInstantRuntime.support($ipChange, "51073")) {
            return ((Boolean) $ipChange.ipc$dispatch("51073", new Object[]{file, md5File})).booleanValue();
        }
        try {
            FileInputStream inputStream = new FileInputStream(file);
            String hexMd5;
            try {
                hexMd5 = DigestUtils.md5Hex(inputStream);
            } finally {
                inputStream.close();
            }
            if (TextUtils.isEmpty(hexMd5)) {
                return false;
            }
            return hexMd5.equals(md5File);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same flow as checkMd5, with a SHA-256 digest: any exception or empty digest gives false, and
     * the comparison is case-sensitive.
     */
    public static boolean checkSha256(File file, String sha256File) {
        if (AndroidInstantRuntime.support($ipChange, "51110")) {
            return ((Boolean) $ipChange.ipc$dispatch("51110", new Object[]{file, sha256File})).booleanValue();
        }
        try {
            FileInputStream inputStream = new FileInputStream(file);
            String hexSha256;
            try {
                hexSha256 = DigestUtils.sha256Hex(inputStream);
            } finally {
                inputStream.close();
            }
            if (TextUtils.isEmpty(hexSha256)) {
                return false;
            }
            return hexSha256.equals(sha256File);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does nothing when either argument is null; otherwise it recreates the file (delete then
     * create) so no old bytes remain, copies the stream through a pooled 8192-byte buffer, and
     * closes both streams, including the caller's input stream.
     */
    public static void inputStream2File(InputStream inputStream, File file) throws IOException {
        if (AndroidInstantRuntime.support($ipChange, "51113")) {
            $ipChange.ipc$dispatch("51113", new Object[]{inputStream, file});
        } else if (inputStream != null && file != null) {
            if (!file.exists()) {
                // Missing parent directories are created so that createNewFile can succeed.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }
            // If creation failed without throwing, nothing is written and no exception is raised,
            // so callers must check the result themselves.
            if (file.exists()) {
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = null;
                try {
                    buffer = ByteArrayPool.getBuf(8192);
                    while (true) {
                        int n = inputStream.read(buffer);
                        if (n == -1) {
                            break;
                        }
                        fos.write(buffer, 0, n);
                    }
                    fos.flush();
                } finally {
                    if (buffer != null) {
                        ByteArrayPool.returnBuf(buffer);
                    }
                    // The input stream is closed here as well, so the caller cannot reuse it after
                    // this call.
                    fos.close();
                    inputStream.close();
                }
            }
        }
    }
}
