/*
 * Maps a file's content fingerprint to a saved resource string, using the shared "CACHE" artifact
 * as the store. The path, File and salt overloads all lead into getFileFingerprint, which hashes
 * the leading characters of a readable file. The result then goes either to
 * localMatchByFingerprint for lookup or to saveLocalMatchInfo for storage. A single holder-created
 * instance serves every caller and keeps no fields, so a lookup finds a save only when both
 * fingerprint the same leading content.
 */
package com.alibaba.aether.api.impl;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.utils.Utils;
import com.selrovel.protocol.util.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 本地资源匹配，不可直接使用，事后请走服务端资源匹配接口
 *
 * LocalMatcher单例，使用者不需要调用saveLocalMatchInfo，而是直接调用saveLocalMatchInfoWithFile
 */
public class LocalMatcher {

    public static LocalMatcher instance() {
        return LocalMatcherHolder.instance;
    }

    public String localMatch(String filePath) {
        return localMatch(filePath, null);
    }

    public String localMatch(File file) {
        return localMatch(file, null);
    }

    /**
     * An empty or null path gives null without touching the file system.
     */
    public String localMatch(String filePath, String salt) {
        String res = null;
        if(!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            res = localMatch(file, salt);
        }
        return res;
    }


    /**
     * Returns null without querying the cache when no fingerprint can be made, for example for a
     * null, unreadable or empty file or a read error.
     */
    public String localMatch(File file, String salt) {
        String fingerFrint = getFileFingerprint(file, salt);
        if(!TextUtils.isEmpty(fingerFrint)) {
            return localMatchByFingerprint(fingerFrint);
        }
        return null;
    }

    public String getFileFingerPrint(String filePath) {
        return getFileFingerPrint(filePath, null);
    }

    public String getFileFingerPrint(String filePath, String salt) {
        String res = null;
        if(!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            res = getFileFingerprint(file, salt);
        }
        return res;
    }

    public String getFileFingerprint(File file) {
        return getFileFingerprint(file, null);
    }

    /**
     * Returns null for a null, unreadable or zero-length file, and also when any exception below
     * is caught; callers treat null as "no fingerprint".
     */
    public String getFileFingerprint(File file, String salt) {
        String result = null;   //MD5
        if(file != null && file.canRead()) {
            result = null;
            long contentLength = file.length();
            // only the first 50 KB of the file are read
            long contentLengthLimit = ((long) 50) << 10;
            int len = 0;
            if (contentLength > 0) {
                // A 10,000-byte file gives len 10000, while a 1 MB file is capped at 51200; the
                // int cast cannot overflow because the minimum never exceeds 51200.
                len = (int) Math.min(contentLength, contentLengthLimit);
                char[] head = new char[len];
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    // FileReader decodes bytes with the platform default charset, so the
                    // characters placed in head depend on that charset.
                    reader.read(head, 0, len);
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                    sb.append("localmatch:");
                    if(!TextUtils.isEmpty(salt)) {
                        sb.append(salt);
                    }
                    sb.append(head);
                    digest.update(sb.toString().getBytes());

                    // The returned fingerprint is Utils.md5 of the characters in head, so any two
                    // files whose leading characters match share one cache key.
                    result = Utils.md5(new String(head));   //fileFingerPrint;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } finally {
                    // The reader is closed on every path, including after an exception, and a
                    // failure to close is only printed.
                    try {
                        if(reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Uses the fingerprint directly as the cache key and returns the stored bytes decoded as a
     * string; it returns null when there is no entry, no data stream, empty content or a read
     * error.
     */
    public String localMatchByFingerprint(String fileFingerPrint) {
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        CacheEntity entity = cache.read(fileFingerPrint);

        String result = null;
        if(entity != null) {
            InputStream cacheEntity = entity.getCacheData();
            if(cacheEntity != null) {
                byte[] content = null;
                try {
                    content = IOUtils.toByteArray(cacheEntity);
                    if(content != null && content.length > 0) {
                        result = new String(content);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The entry's stream is closed whether or not reading succeeded.
                    try {
                        cacheEntity.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;

    }


    public void saveLocalMatchInfo(String fileFingerFrint, String resUrl) {
        // Nothing is written unless both arguments are non-empty; the URL's bytes are stored under
        // the fingerprint, so localMatchByFingerprint with that fingerprint reads them back as a
        // string.
        if(!TextUtils.isEmpty(fileFingerFrint) && !TextUtils.isEmpty(resUrl)) {
            Cache cache = (Cache) Doraemon.getArtifact("CACHE");
            cache.write(fileFingerFrint, resUrl.getBytes(), null);
        }
    }

    public void saveLocalMatchInfoWithFile(String filePath, String resUrl) {
        saveLocalMatchInfoWithFile(filePath, null, resUrl);
    }

    public void saveLocalMatchInfoWithFile(String filePath, String salt, String resUrl) {
        if(!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(resUrl)) {
            File file = new File(filePath);
            saveLocalMatchInfoWithFile(file, salt, resUrl);
        }

    }

    public void saveLocalMatchInfoWithFile(File file, String resUrl) {
        saveLocalMatchInfoWithFile(file, null, resUrl);
    }

    public void saveLocalMatchInfoWithFile(File file, String salt, String resUrl) {
        // Readability and a non-empty URL are checked before hashing, so a save that would be
        // skipped does no file work; an empty fingerprint also skips the write.
        if(file != null && file.canRead() && !TextUtils.isEmpty(resUrl)) {
            String fileFingerFrint = getFileFingerprint(file, salt);
            if(!TextUtils.isEmpty(fileFingerFrint)) {
                saveLocalMatchInfo(fileFingerFrint, resUrl);
            }
        }
    }

    /**
     * Private so instance() is the only access point; the holder class is initialized once by the
     * JVM on the first call to instance().
     */
    private LocalMatcher() {
    }
    private static class LocalMatcherHolder {
        private static LocalMatcher instance = new LocalMatcher();
    }
}
