/*
 * Stores emotion data as plain-text files inside an "im_emotion" folder under the app cache
 * directory, and falls back to the cache directory itself when that folder can't be created.
 * getCachedFile resolves a name against that folder. getFileContent and getFileContentByFile read
 * a file back as one string, and writeContentToFile replaces a file's text. Every public method
 * first checks AndroidInstantRuntime.support for its key; when that returns true, the call goes to
 * $ipChange and the method's own body is skipped.
 */
package com.alibaba.android.dingtalkim.mgr.emotion;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ImEmotionFileUtils {
    /**
     * Dispatch target for the support checks; when it supports a method's key, that method's body
     * below the check does not run.
     */
    private static transient IpChange $ipChange;

    public static File getCacheDir() {
        if (AndroidInstantRuntime.support($ipChange, "76476")) {
            return (File) $ipChange.ipc$dispatch("76476", new Object[0]);
        }
        File cacheDir = FileUtil.getCacheDir(DingtalkBase.getInstance().getApplication().getApplicationContext());
        // The mkdirs result is ignored here; the subfolder step below decides what is returned.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File file = new File(cacheDir, "im_emotion");
        // Returns the subfolder when it exists or is created now, otherwise the parent cache dir,
        // so callers get a non-null File either way.
        return (file.exists() || file.mkdirs()) ? file : cacheDir;
    }

    public static File getCachedFile(String fileName) {
        if (AndroidInstantRuntime.support($ipChange, "76478")) {
            return (File) $ipChange.ipc$dispatch("76478", new Object[]{fileName});
        }
        // Null or empty names yield null, so callers must check the name before using the result.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return new File(getCacheDir(), fileName);
    }

    public static String getFileContent(String fileName) {
        if (AndroidInstantRuntime.support($ipChange, "76480")) {
            return (String) $ipChange.ipc$dispatch("76480", new Object[]{fileName});
        }
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return getFileContentByFile(getCachedFile(fileName));
    }

    public static String getFileContentByFile(File file) {
        if (AndroidInstantRuntime.support($ipChange, "76484")) {
            return (String) $ipChange.ipc$dispatch("76484", new Object[]{file});
        }
        // Missing files and directories give null, while an existing empty file gives an empty
        // string.
        if (file != null && file.exists() && !file.isDirectory()) {
            DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // readLine strips line terminators and none are re-added, so a file holding
                    // "a" and "b" on two lines reads back as "ab".
                    stringBuilder.append(readLine);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.close(bufferedReader);
            }
            // Read errors are only printed, so any lines read before a failure are still returned.
            return stringBuilder.toString();
        }
        return null;
    }

    public static void writeContentToFile(String fileName, String content) {
        if (AndroidInstantRuntime.support($ipChange, "76488")) {
            $ipChange.ipc$dispatch("76488", new Object[]{fileName, content});
        } else if (!TextUtils.isEmpty(fileName)) {
            File cachedFile = getCachedFile(fileName);
            // The old file is removed before the content check, so null or empty content clears
            // the cached file instead of leaving stale data.
            if (cachedFile.exists()) {
                cachedFile.delete();
            }
            if (!TextUtils.isEmpty(content)) {
                BufferedWriter bufferedWriter = null;
                try {
                    cachedFile.createNewFile();
                    bufferedWriter = new BufferedWriter(new FileWriter(cachedFile));
                    // No separators are written, which matches the reader that joins lines;
                    // closing in finally flushes the buffered text.
                    bufferedWriter.write(content);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.close(bufferedWriter);
                }
            }
        }
    }
}
