/*
 * Builds, and creates on disk, the directory layout for emotion packages under the app cache: a
 * per-user emotion directory, one folder per package key, and an unzip subfolder holding icon.png.
 * It also provides helpers for file names, suffixes and media-id conversion. getEmoiCacheFullPath
 * resolves the base path once and keeps it in a static field. getEmotionRootFolderPath appends the
 * package key, the unzip and icon getters build on that, and deleteEmotionPackageFolder removes a
 * package folder. File names are ids zero-padded to two digits plus a suffix chosen by
 * EmotionType.
 */
package com.alibaba.android.dingtalkim.mgr.emotion;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.FileUtils;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;

import java.io.File;

public class EmotionFileStruct {
    private static transient IpChange $ipChange;
    /**
     * Base path ending in a separator, filled by the first getEmoiCacheFullPath call and reused
     * afterwards, so it keeps the uid that was current at that first call.
     */
    private static String cacheFullPath;
    private static final String logTag = "EmotionFileStruct";

    public enum EmotionFolder {
        THUMNAIL("t"),
        UNZIP("unzip");
        
        private String mFolder;

        private EmotionFolder(String str) {
            this.mFolder = str;
        }

        public String getFolder() {
            return this.mFolder;
        }
    }

    public enum EmotionSuffix {
        ZIP(".zip"),
        INFO("info.json"),
        ICON("icon.png"),
        PNG(".png"),
        GIF(".gif");
        
        private String mSuffix;

        private EmotionSuffix(String str) {
            this.mSuffix = str;
        }

        public String getSuffix() {
            return this.mSuffix;
        }
    }

    public enum EmotionType {
        SILENT(1),
        GIF(2);
        
        int value;

        private EmotionType(int i) {
            this.value = i;
        }

        /**
         * Only 2 gives GIF; 1 and any other value, e.g. 0 or 5, give SILENT.
         */
        public static EmotionType fromValue(int i) {
            if (i == 1) {
                return SILENT;
            }
            return i != 2 ? SILENT : GIF;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Resolves cacheDir/emotion/<current uid>, creating each missing level; if creating either
     * folder fails, it returns the plain cache dir instead.
     */
    private static final File getEmotionCacheDir() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76272")) {
            return (File) ipChange.ipc$dispatch("76272", new Object[0]);
        }
        File cacheDir = FileUtil.getCacheDir(DingtalkBase.getInstance().getApplication().getApplicationContext());
        File file = new File(cacheDir, "emotion");
        if (!file.exists()) {
            if (!file.mkdir()) {
                return cacheDir;
            }
        }
        File file2 = new File(file, String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()));
        if (file2.exists()) {
            return file2;
        }
        return !file2.mkdir() ? cacheDir : file2;
    }

    /**
     * Only EmotionType.GIF's value (2) gives ".gif"; every other type, including 1, gives ".png".
     */
    private static String getSuffixByType(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76291")) {
            return (String) ipChange.ipc$dispatch("76291", new Object[]{Integer.valueOf(i)});
        } else if (i == EmotionType.GIF.getValue()) {
            return EmotionSuffix.GIF.getSuffix();
        } else {
            return EmotionSuffix.PNG.getSuffix();
        }
    }

    public static void deleteEmotionPackageFolder(long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76263")) {
            ipChange.ipc$dispatch("76263", new Object[]{Long.valueOf(j)});
            return;
        }
        // The path getter creates the folder if it is missing, and it returns null if building
        // throws; TextUtils.isEmpty skips deletion in that case.
        String emotionRootFolderPath = getEmotionRootFolderPath(String.valueOf(j));
        if (!TextUtils.isEmpty(emotionRootFolderPath)) {
            File file = new File(emotionRootFolderPath);
            if (file.exists()) {
                FileUtils.deleteDir(file);
            }
        }
    }

    public static final String getEmoiCacheFullPath() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76267")) {
            return (String) ipChange.ipc$dispatch("76267", new Object[0]);
        }
        // Computed once; later calls return the cached string even if the directory has since been
        // removed.
        if (cacheFullPath == null) {
            File emotionCacheDir = getEmotionCacheDir();
            if (emotionCacheDir == null) {
                // Fallback to the context's own cache dir, logged as an error.
                emotionCacheDir = DingtalkBase.getInstance().getApplication().getApplicationContext().getCacheDir();
                RimetLog.e(logTag, "[IOExecption]: emoition root file is error");
            }
            String fullPath = emotionCacheDir.getAbsolutePath();
            // Adds a trailing separator when missing so callers can append a name directly, e.g.
            // "/cache/emotion/42" becomes "/cache/emotion/42/".
            if (fullPath != null && !fullPath.endsWith(File.separator)) {
                fullPath += File.separator;
            }
            cacheFullPath = fullPath;
        }
        return cacheFullPath;
    }

    /**
     * The id is padded with '0' to at least two characters: id 5 with type 2 gives "05.gif", and
     * id 123 with type 1 gives "123.png".
     */
    public static String getEmotionFileName(long j, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76275")) {
            return (String) ipChange.ipc$dispatch("76275", new Object[]{Long.valueOf(j), Integer.valueOf(i)});
        }
        DDStringBuilder dDStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        dDStringBuilder.append(StringUtils.padStart(String.valueOf(j), 2, '0')).append(getSuffixByType(i));
        return dDStringBuilder.toString();
    }

    public static String getEmotionPackageIconPath(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76279")) {
            return (String) ipChange.ipc$dispatch("76279", new Object[]{str});
        }
        // Yields <root>/<str>/unzip/icon.png; the root folder is created on the way, but the unzip
        // folder is not.
        String emotionRootFolderPath = getEmotionRootFolderPath(str);
        DDStringBuilder dDStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        dDStringBuilder.append(emotionRootFolderPath).append(EmotionFolder.UNZIP.getFolder()).append(File.separator).append(EmotionSuffix.ICON.getSuffix());
        return dDStringBuilder.toString();
    }

    public static String getEmotionPackageUnzipPath(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76283")) {
            return (String) ipChange.ipc$dispatch("76283", new Object[]{str});
        }
        // Unlike the icon path, this creates the unzip folder; any Throwable yields null. The
        // result of mkdirs is not checked, so the path can be returned without the folder
        // existing.
        try {
            DDStringBuilder dDStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            dDStringBuilder.append(getEmotionRootFolderPath(str)).append(EmotionFolder.UNZIP.getFolder()).append(File.separator);
            String stringBuilder = dDStringBuilder.toString();
            File file = new File(stringBuilder);
            if (!file.exists()) {
                file.mkdirs();
            }
            return stringBuilder;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    public static String getEmotionRootFolderPath(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76289")) {
            return (String) ipChange.ipc$dispatch("76289", new Object[]{str});
        }
        try {
            DDStringBuilder dDStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            // The key is appended as is: a base of "/c/" and a key of "7" give "/c/7/".
            dDStringBuilder.append(getEmoiCacheFullPath()).append(str).append(File.separator);
            String stringBuilder = dDStringBuilder.toString();
            File file = new File(stringBuilder);
            if (!file.exists()) {
                file.mkdirs();
            }
            return stringBuilder;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    public static String getEmotionThumnailName(long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76294")) {
            return (String) ipChange.ipc$dispatch("76294", new Object[]{Long.valueOf(j)});
        }
        DDStringBuilder dDStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        // Same padding as getEmotionFileName but always ".png": id 3 gives "03.png".
        dDStringBuilder.append(StringUtils.padStart(String.valueOf(j), 2, '0')).append(EmotionSuffix.PNG.getSuffix());
        return dDStringBuilder.toString();
    }

    public static int getTypeFromMedia(String str) {
        int value;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76296")) {
            return ((Integer) ipChange.ipc$dispatch("76296", new Object[]{str})).intValue();
        }
        try {
            if (MediaIdManager.checkMediaType(str, MediaType.IMAGE_GIF)) {
                value = EmotionType.GIF.getValue();
            } else {
                value = EmotionType.SILENT.getValue();
            }
            return value;
        } catch (MediaIdEncodingException e) {
            int value2 = EmotionType.SILENT.getValue();
            e.printStackTrace();
            return value2;
        }
    }

    public static final String getZipFileName(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76299")) {
            return (String) ipChange.ipc$dispatch("76299", new Object[]{str});
        } else if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            DDStringBuilder dDStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            dDStringBuilder.append(str).append(EmotionSuffix.ZIP.getSuffix());
            return dDStringBuilder.toString();
        }
    }

    public static String mediaId2Url(String str) {
        IpChange ipChange = $ipChange;
        String str2 = null;
        if (AndroidInstantRuntime.support(ipChange, "76302")) {
            return (String) ipChange.ipc$dispatch("76302", new Object[]{str});
        } else if (!MediaIdManager.isMediaIdUri(str)) {
            return null;
        } else {
            try {
                str2 = MediaIdManager.transferToHttpUrl(str);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
            return str2;
        }
    }
}
