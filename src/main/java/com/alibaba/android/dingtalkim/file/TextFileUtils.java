/*
 * Stores long text as .txt files in a "text" folder under the app cache. getValidFilePathByText
 * keeps up to 15 allowed characters of the text, or uses a localized dated name when none remain,
 * and passes the name to generateNotExistFilePath, which adds (1), (2) and so on until the path is
 * unused. clearDiskCache empties the same folder. Every method checks $ipChange first, as in the
 * sibling share utilities.
 */
package com.alibaba.android.dingtalkim.file;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TextFileUtils {

    /**
     * When AndroidInstantRuntime.support accepts it for a method's id, that method's result comes
     * from ipc$dispatch instead of its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Maximum number of characters taken from the text for a file name; ".txt" and any "(n)"
     * suffix are added on top.
     */
    public static final int UPLOAD_FILE_LENGTH_DEFAULT = 15;

    public static void clearDiskCache() {
        if (AndroidInstantRuntime.support($ipChange, "64862")) {
            $ipChange.ipc$dispatch("64862", new Object[0]);
            return;
        }
        // Deletes only the direct children of the text folder, ignoring failures; non-empty
        // subfolders stay.
        File cacheFile = getTextCacheDir();
        if (cacheFile != null && cacheFile.exists()) {
            File[] children = cacheFile.listFiles();
            if (children != null && children.length > 0) {
                for (File file : children) {
                    file.delete();
                }
            }
        }
    }

    public static String generateNotExistFilePath(String fileName) {
        if (AndroidInstantRuntime.support($ipChange, "64867")) {
            return (String) $ipChange.ipc$dispatch("64867", new Object[]{fileName});
        }
        String filePath = generateTextFilePath(fileName);
        int i = 1;
        File file = new File(filePath);
        // "hello" yields hello.txt, or hello(1).txt if that is taken, and so on; the file is not
        // created here.
        while (file.exists()) {
            filePath = generateTextFilePath(fileName + "("+i+")");
            file = new File(filePath);
            i ++;
        }
        return filePath;
    }

    public static String generateTextFilePath(String fileName) {
        if (AndroidInstantRuntime.support($ipChange, "64871")) {
            return (String) $ipChange.ipc$dispatch("64871", new Object[]{fileName});
        }
        // ".txt" is always appended, so callers pass a name without an extension.
        return StringUtils.getAppendString(getTextCacheDir().getAbsolutePath(), File.separator, fileName, ".txt");
    }

    public static File getTextCacheDir() {
        if (AndroidInstantRuntime.support($ipChange, "64877")) {
            return (File) $ipChange.ipc$dispatch("64877", new Object[0]);
        }
        File baseDir = FileUtil.getCacheDir(DingtalkBase.getInstance().getApplication().getApplicationContext());
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        File targetDir = new File(baseDir, "text");
        // If "text" cannot be found or created, the base cache folder is used instead, and
        // clearDiskCache would then act on it.
        if (!(targetDir.exists() || targetDir.mkdirs())) {
            targetDir = baseDir;
        }
        return targetDir;
    }

    /**
     * 根据文本内容产生文件路径
     *
     * @param text 文本
     */
    public static String getValidFilePathByText(String text) {
        if (AndroidInstantRuntime.support($ipChange, "64881")) {
            return (String) $ipChange.ipc$dispatch("64881", new Object[]{text});
        }
        String fileName = null;
        if (!TextUtils.isEmpty(text)) {
            DDStringBuilder fileNameBuilder = DDStringBuilderProxy.getDDStringBuilder();
            for (int ii = 0; ii < text.length(); ++ii) {
                // Invalid characters are skipped, not replaced: "Hi: a/b c" gives "Hiabc".
                // Counting stops once 15 characters are kept.
                if (isValidFileNameChar(text.charAt(ii))) {
                    fileNameBuilder.append(text.charAt(ii));
                    if (fileNameBuilder.length() >= UPLOAD_FILE_LENGTH_DEFAULT) {
                        break;
                    }
                }
            }
            fileName = fileNameBuilder.toString();
        }
        // Empty when the text is null or empty or holds only rejected characters, such as "  \n".
        // The fallback formats today's date as yyyy-MM-dd into the dt_im_long_text string.
        if (TextUtils.isEmpty(fileName)) {
            SimpleDateFormat pushDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            fileName = DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_long_text, pushDateFormat.format(new Date()));
        }
        return generateNotExistFilePath(fileName);
    }

    private static boolean isValidFileNameChar(char c) {
        if (AndroidInstantRuntime.support($ipChange, "64887")) {
            return (Boolean) $ipChange.ipc$dispatch("64887", new Object[]{Character.valueOf(c)});
        }
        // Rejects backslash, slash, colon, asterisk, question mark, angle brackets, space, pipe,
        // double quote, carriage return, line feed and tab; every other character, including dots
        // and non-ASCII letters, is accepted.
        switch (c) {
            case '\\':
            case '/':
            case ':':
            case '*':
            case '?':
            case '<':
            case '>':
            case ' ':
            case '|':
            case '\"':
            case '\r':
            case '\n':
            case '\t':
                return false;
            default:
                return true;
        }
    }

}
