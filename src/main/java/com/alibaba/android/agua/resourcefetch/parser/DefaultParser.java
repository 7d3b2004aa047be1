/*
 * Deserializes a JSON file into a caller-supplied Type with a shared Gson instance. It returns
 * null for an empty path, a missing file, or any thrown error, and reports that error with the
 * file's raw text.
 */
package com.alibaba.android.agua.resourcefetch.parser;

import android.text.TextUtils;

import com.alibaba.android.agua.util.FileUtils;
import com.alibaba.android.agua.util.IOUtil;
import com.alibaba.android.agua.util.TraceUtil;
import com.google.gson.Gson;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Type;

public class DefaultParser implements IParser {
    private Gson gson = GsonUtil.instance();

    @Override
    public <T> T parse(String path, Type clz) {
        FileReader reader = null;
        try {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            reader = new FileReader(file);
            // The cast is unchecked under erasure, so a mismatch between clz and the caller's T
            // fails at the caller.
            return (T) gson.fromJson(reader, clz);
        } catch (Throwable e) {
            String content = FileUtils.safeReadString(path);
            TraceUtil
                .errorAndMonitor("parse", "path:" + path + " content:" + content, e);
        } finally {
            IOUtil.safeClose(reader);
        }
        return null;
    }

}
