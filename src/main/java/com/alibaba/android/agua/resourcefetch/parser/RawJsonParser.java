/*
 * Reads a file as text in the platform default charset into an org.json JSONObject, ignoring the
 * Type argument. An empty path, a missing file or any error yields null, and errors are reported
 * with the file content.
 */
package com.alibaba.android.agua.resourcefetch.parser;

import android.text.TextUtils;

import com.alibaba.android.agua.util.FileUtils;
import com.alibaba.android.agua.util.TraceUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import org.json.JSONObject;

public class RawJsonParser implements IParser {
    @Override
    public JSONObject parse(String path, Type clz) {
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    StringBuilder readResult = FileUtils.readString(path, Charset.defaultCharset().name());
                    // An empty string is not valid JSON, so a null read ends in the catch block
                    // and returns null.
                    if (readResult == null) {
                        readResult = new StringBuilder();
                    }
                    return new JSONObject(readResult.toString());
                }
            }
        } catch (Throwable e) {
            String content = FileUtils.safeReadString(path);
            TraceUtil.errorAndMonitor("parse",
                "path:" + path + " content:" + content, e);
        }
        return null;
    }
}
