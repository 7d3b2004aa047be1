/*
 * Names cache files by Md5Utils' digest of the address, adding a short extension taken from the
 * address path when there is one.
 */
package com.calteno.open.video.videocache.file;

import android.text.TextUtils;

import com.calteno.open.foundation.utils.io.Md5Utils;

/**
 * 文件名为地址的 MD5，保留原扩展名（不超过 4 个字符），如 "…/a.mp4?x=1" 得到 "md5.mp4"
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String url) {
        // A null address is hashed as an empty string and gets no extension.
        String name = Md5Utils.getMD5(url == null ? "" : url);
        String extension = extension(url);
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    private static String extension(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        String path = url.substring(0, end);
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // The dot must lie in the last path segment and the extension must be at most 4
        // characters. Example: "/a.mp4" keeps "mp4" and "/a.webm5" gets none. "/a." yields "", so
        // no dot is added.
        if (dot > slash && dot + 2 + MAX_EXTENSION_LENGTH > path.length()) {
            return path.substring(dot + 1);
        }
        return null;
    }
}
