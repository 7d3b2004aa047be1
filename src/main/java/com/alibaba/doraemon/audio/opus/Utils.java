package com.alibaba.doraemon.audio.opus;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the opus player and recorder.
 */
public class Utils {

    /** Bytes read up front: an ogg page header with one lacing byte, then 8 bytes of packet. */
    private static final int OGG_FIRST_PACKET_OFFSET = 28;

    private Utils() {
    }

    /** True when the path names an existing regular file. */
    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    /**
     * Extension of the url's last path segment, lower-cased, without the dot; "" when none.
     * For example "http://a/b/voice.ogg?x=1" gives "ogg".
     */
    public static String getExtention(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        try {
            Uri uri = Uri.parse(url);
            if (uri != null && uri.getPath() != null) {
                path = uri.getPath();
            }
        } catch (Exception e) {
            // keep the raw string
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase();
    }

    /**
     * True when the file is an ogg stream whose first packet is an opus header: it starts with
     * "OggS" and "OpusHead" follows the first page header.
     */
    public static boolean isOpusFile(String path) {
        if (!isFileExist(path)) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] header = new byte[OGG_FIRST_PACKET_OFFSET + 8];
            int read = 0;
            while (read < header.length) {
                int n = in.read(header, read, header.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            if (read < header.length) {
                return false;
            }
            if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
                return false;
            }
            // page header is 27 bytes plus one lacing byte per segment
            int segments = header[26] & 0xFF;
            int offset = 27 + segments;
            if (offset + 8 > header.length) {
                byte[] more = new byte[offset + 8];
                System.arraycopy(header, 0, more, 0, header.length);
                int got = header.length;
                while (got < more.length) {
                    int n = in.read(more, got, more.length - got);
                    if (n < 0) {
                        return false;
                    }
                    got += n;
                }
                header = more;
            }
            return new String(header, offset, 8, "US-ASCII").equals("OpusHead");
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    /** Logs an exception with its stack trace. */
    public static void printE(String tag, Throwable e) {
        Log.e(tag, e == null ? "null" : e.toString(), e);
    }
}
