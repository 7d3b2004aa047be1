/*
 * Decides where transferred files are stored and whether a file already counts as downloaded,
 * choosing between a shared Download subfolder and an inner app folder by Android version, config
 * switches read through AguaEntry, and storage permission. isFileDownloadFinished sends files
 * accepted by isUseExternalDownloadPath to a local-path check, and on API 29 (Android 10) and
 * above also to a MediaStore lookup by display name, relative path and size. Other files fall back
 * to CSpaceUtils. getDentryName builds the name that the MediaStore query matches.
 * deleteExpireFiles is guarded by a static flag and prunes old files from the inner folder on a
 * background thread.
 */
package com.alibaba.dingtalk.cspace.file_transfer.utils;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;
import com.alibaba.doraemon.Priority;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;
import com.calteno.open.foundation.Foundation;

import java.io.File;

/**
 * filetransfer file util
 */
public class FileTransferFileUtil {

    /**
     * Checked at the start of every method: when AndroidInstantRuntime.support returns true for
     * the method's key, the call is forwarded to ipc$dispatch and that result is returned in place
     * of the method body.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Set by the first deleteExpireFiles call that reaches the guard, before any version or switch
     * check, so later calls return at once even when that first call stopped early.
     */
    private static boolean expireFilesHandled = false;

    /**
     * 文件是否已下载完成
     *
     * @param dentryModel 文件
     * @return true 已下载完成
     */
    public static boolean isFileDownloadFinished(DentryModel dentryModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54449")) {
            return (Boolean) ipChange.ipc$dispatch("54449", new Object[]{dentryModel});
        } else if (dentryModel == null) {
            return false;
        } else {
            if (isUseExternalDownloadPath(dentryModel)) {
                // On API 29+ the file must both pass the path check and have a matching MediaStore
                // row. Below 29 it counts only while storage permission is held, and then the path
                // check decides.
                return Build.VERSION.SDK_INT >= 29 ? isFileDownloadExists(dentryModel) && isFileInMediaStore(dentryModel) : hasExternalStoragePermission() && isFileDownloadExists(dentryModel);
            } else {
                // Files that do not use the shared path go through the general CSpaceUtils check.
                return CSpaceUtils.isFileDownloadFinished(dentryModel);
            }
        }
    }

    /**
     * 文件是否已经下载，通过本地路径判断
     *
     * @param dentryModel 文件
     * @return true 已经存在，false 不存在
     */
    private static boolean isFileDownloadExists(@NonNull DentryModel dentryModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54446")) {
            return (Boolean) ipChange.ipc$dispatch("54446", new Object[]{dentryModel});
        }
        try {
            // With check_local_url on (default true), a non-empty local URL outside
            // getFileSavePath() makes the file count as not downloaded. An empty local URL skips
            // this test and defers to CSpaceUtils.
            if (AguaEntry.getInstance().getDictValue("st_space_download", "check_local_url", true) && !TextUtils.isEmpty(dentryModel.getLocalUrl()) && !dentryModel.getLocalUrl().startsWith(getFileSavePath())) {
                return false;
            }
            return CSpaceUtils.isFileDownloadFinished(dentryModel);
        } catch (Exception e) {
            SpaceLogUtil.logE("FileTransferFileUtil", "isFileDownloadExists: " + e.getMessage());
            return false;
        }
    }

    /**
     * 文件是否已经保存到媒体库
     *
     * @param dentryModel 文件
     * @return true 已保存，false 未保存
     */
    private static boolean isFileInMediaStore(@NonNull DentryModel dentryModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54454")) {
            return (Boolean) ipChange.ipc$dispatch("54454", new Object[]{dentryModel});
        }
        // 查询媒体库中是否已存在该文件
        String name = getDentryName(dentryModel);
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // Passed as the two selection arguments, matched in order to DISPLAY_NAME and
        // RELATIVE_PATH. The projection argument of the query is null, so every column is
        // returned.
        String[] projection = {name, getExternalDownloadPath()};
        Cursor cursor = null;
        try {
            cursor = DingtalkBase.getInstance().getApplication().getContentResolver().query(contentUri, null, MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.Images.ImageColumns.RELATIVE_PATH + "=?", projection, null);
            if (cursor != null) {
                // Several rows can share a name and path, and any row whose SIZE equals the
                // model's size counts. For example, a model size of 2048 matches a row of 2048
                // even if an earlier row holds 1024.
                while (cursor.moveToNext()) {
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    // 比较文件大小
                    if (size == dentryModel.getSize()) {
                        SpaceLogUtil.logD("FileTransferFileUtil", "query download file success: size = " + size);
                        return true;
                    }
                }
            } else {
                SpaceLogUtil.logD("FileTransferFileUtil", "query download file failed: cursor is null or empty");
            }
        } catch (Exception e) {
            SpaceLogUtil.logE("FileTransferFileUtil", "query download file failed: " + e.getMessage());
        } finally {
            // Closed in finally so the cursor is released on a match, on no match and on error
            // alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached for a null cursor, for rows with no matching size, or after any query error.
        return false;
    }

    /**
     * 文件是否已保存到媒体库（需开关开启）
     *
     * @param dentryModel 文件
     * @return true 已保存
     */
    public static boolean checkFileExistsForAndroidQ(@NonNull DentryModel dentryModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54407")) {
            return (Boolean) ipChange.ipc$dispatch("54407", new Object[]{dentryModel});
        } else if (!AguaEntry.getInstance().getDictValue("st_space_download", "check_file_exists_for_androidq", false)) {
            SpaceLogUtil.logD("FileTransferFileUtil", "checkFileExistsForAndroidQ: check_file_exists_for_androidq is false");
            return false;
        } else {
            return isFileInMediaStore(dentryModel);
        }
    }

    /**
     * 是否使用外部下载
     *
     * @param model 文件
     * @return true 使用外部下载
     */
    public static boolean isUseExternalDownloadPath(DentryModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54469")) {
            return (Boolean) ipChange.ipc$dispatch("54469", new Object[]{model});
        } else if (model == null) {
            return false;
        } else {
            // Master switch use_external_download_path (default true). When it is off, no file
            // uses the shared path.
            if (!AguaEntry.getInstance().getDictValue("st_space_download", "use_external_download_path", true)) {
                SpaceLogUtil.logD("FileTransferFileUtil", "isUseExternalDownloadPath: use_external_download_path is false");
                return false;
            }
            // use_external_just_androidq (default false) restricts the shared path to API 29 and
            // above.
            boolean justAndroidQ = AguaEntry.getInstance().getDictValue("st_space_download", "use_external_just_androidq", false);
            if (justAndroidQ && Build.VERSION.SDK_INT < 29) {
                SpaceLogUtil.logD("FileTransferFileUtil", "isUseExternalDownloadPath: justAndroidQ is true");
                return false;
            }
            // After the switches pass, FileTransferTokenUtil.isFileTransfer makes the final
            // decision for this model.
            return FileTransferTokenUtil.isFileTransfer(model);
        }
    }

    /**
     * 删除过期文件
     */
    public static void deleteExpireFiles() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54413")) {
            ipChange.ipc$dispatch("54413", new Object[0]);
        } else if (expireFilesHandled) {
            SpaceLogUtil.logD("FileTransferFileUtil", "deleteExpireFiles: already handled");
        } else {
            expireFilesHandled = true;
            if (Build.VERSION.SDK_INT < 29) {
                SpaceLogUtil.logD("FileTransferFileUtil", "deleteExpireFiles: lower AndroidQ not support");
                return;
            }
            boolean useExternalFilePath = AguaEntry.getInstance().getDictValue("st_space_download", "use_external_download_path", true);
            boolean deleteExpireFiles = AguaEntry.getInstance().getDictValue("st_space_download", "delete_expire_files", true);
            if (!useExternalFilePath || !deleteExpireFiles) {
                SpaceLogUtil.logD("FileTransferFileUtil", "deleteExpireFiles: delete_expire_files is false or use_external_download_path is false");
                return;
            }
            // Retention in days, default 30. Values under 7 disable the cleanup instead of being
            // raised to 7.
            final int deleteExpireDay = AguaEntry.getInstance().getDictValue("st_space_download", "delete_expire_days", 30);
            if (deleteExpireDay < 7) {
                SpaceLogUtil.logD("FileTransferFileUtil", "deleteExpireFiles: delete_expire_days is less than 7");
                return;
            }
            // The scan runs on a separate thread, so this method returns before any file is
            // deleted.
            AndTools.createThread("FileTransferClearTask", 1, Priority.IMMEDIATE).start(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "54377")) {
                        ipChange.ipc$dispatch("54377", new Object[]{this});
                    } else {
                        try {
                            // Only the inner folder is pruned, and only its direct child files;
                            // subfolders are skipped at the isFile check.
                            String path = FileTransferFileUtil.getInnerFileSavePath();
                            File downloadDir = new File(path);
                            if (downloadDir.exists() && downloadDir.isDirectory()) {
                                // Age is measured against LWP.currentServerTime() rather than the
                                // device clock. A result of 0 aborts the whole pass.
                                long currentTimeMillis = LWP.currentServerTime();
                                if (currentTimeMillis == 0) {
                                    SpaceLogUtil.logD("FileTransferFileUtil", "deleteExpireFiles: current time is 0");
                                    return;
                                }
                                // For example, the default 30 days gives 30 × 86400 = 2,592,000
                                // seconds, times 1000 = 2,592,000,000 ms.
                                long maxFileAge = ((long) (deleteExpireDay * 24 * 60 * 60)) * 1000;
                                File[] downloadedFiles = downloadDir.listFiles();
                                if (downloadedFiles == null || downloadedFiles.length == 0) {
                                    SpaceLogUtil.logD("FileTransferFileUtil", "deleteExpireFiles: no files in directory");
                                    return;
                                }
                                int deletedCount = 0;
                                for (File file : downloadedFiles) {
                                    if (file.isFile()) {
                                        long lastModified = file.lastModified();
                                        // The file must be strictly older than the limit: with 30
                                        // days, a file modified exactly 30 days before server time
                                        // is kept. Failed deletes are logged but not counted.
                                        if (currentTimeMillis - lastModified > maxFileAge) {
                                            if (file.delete()) {
                                                deletedCount++;
                                                SpaceLogUtil.logD("FileTransferFileUtil", "deleteExpireFiles: deleted file - " + file.getName() + " - " + lastModified);
                                            } else {
                                                SpaceLogUtil.logE("FileTransferFileUtil", "deleteExpireFiles: failed to delete file - " + file.getName());
                                            }
                                        }
                                    }
                                }
                                SpaceLogUtil.logD("FileTransferFileUtil", "deleteExpireFiles: completed, deleted " + deletedCount + " files");
                                return;
                            }
                            SpaceLogUtil.logD("FileTransferFileUtil", "deleteExpireFiles: target directory not exists - " + path);
                        } catch (Exception e) {
                            SpaceLogUtil.logE("FileTransferFileUtil", "deleteExpireFiles: error occurred - " + e.getMessage());
                        }
                    }
                }
            });
        }
    }


    /**
     * 获取文件名
     *
     * @param model 文件
     * @return 文件名
     */
    public static String getDentryName(@NonNull DentryModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54419")) {
            return (String) ipChange.ipc$dispatch("54419", new Object[]{model});
        } else {
            // file_name_append_id (default true) inserts "_" and the id before the extension, so
            // files sharing a name get different names here.
            boolean autoAppendId = AguaEntry.getInstance().getDictValue("st_space_download", "file_name_append_id", true);
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(model.getName())) {
                // The name is cut at its last dot, and the extension is re-added from
                // getExtension(). For example, name report.v2.pdf with id 42 and extension pdf
                // gives report.v2_42.pdf, and name notes with extension txt gives notes_42.txt. An
                // empty name yields an empty string whatever the id.
                int lastIndexOf = model.getName().lastIndexOf(".");
                if (lastIndexOf != -1) {
                    stringBuilder.append(model.getName().substring(0, lastIndexOf));
                } else {
                    stringBuilder.append(model.getName());
                }
                if (autoAppendId) {
                    stringBuilder.append("_");
                    stringBuilder.append(model.getId());
                }
                if (!TextUtils.isEmpty(model.getExtension())) {
                    stringBuilder.append(".");
                    stringBuilder.append(model.getExtension());
                }
            }
            // Trimming removes leading and trailing whitespace from the assembled name only.
            return stringBuilder.toString().trim();
        }
    }

    /**
     * 获取文件在外部下载目录的路径
     *
     * @param model 文件
     * @return 文件路径
     */
    public static String getExternalDownloadDentryPath(@NonNull DentryModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54425")) {
            return (String) ipChange.ipc$dispatch("54425", new Object[]{model});
        } else {
            // Yields a relative path such as Download/XueXi/report_42.pdf, the same directory and
            // name pair used by the MediaStore query.
            return getExternalDownloadPath() + getDentryName(model);
        }
    }

    /**
     * 获取外部下载目录
     *
     * @return 外部下载目录
     */
    public static String getExternalDownloadPath() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54430")) {
            return (String) ipChange.ipc$dispatch("54430", new Object[0]);
        } else {
            // Relative to shared storage and ending in a slash, so it matches the RELATIVE_PATH
            // value in the MediaStore query and can take a name appended directly.
            return Environment.DIRECTORY_DOWNLOADS + "/XueXi/";
        }
    }

    /**
     * 获取文件保存路径
     *
     * @return 文件保存路径
     */
    public static String getFileSavePath() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54434")) {
            return (String) ipChange.ipc$dispatch("54434", new Object[0]);
        } else if (Build.VERSION.SDK_INT >= 29 || !AguaEntry.getInstance().getDictValue("st_space_download", "use_external_download_path_low", true) || !hasExternalStoragePermission()) {
            return getInnerFileSavePath();
        } else {
            SpaceLogUtil.logD("FileTransferFileUtil", "getFileSavePath: lower AndroidQ use external download path");
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "XueXi";
        }
    }

    /**
     * 获取内部保存的文件保存路径
     *
     * @return 文件保存路径
     */
    public static String getInnerFileSavePath() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54438")) {
            return (String) ipChange.ipc$dispatch("54438", new Object[0]);
        }
        // FileTransfer subfolder of FileUtils.getSpaceDownloadSavePath(). This is also the folder
        // that deleteExpireFiles prunes.
        return FileUtils.getSpaceDownloadSavePath() + File.separator + "FileTransfer";
    }

    /**
     * 是否有外部存储权限
     *
     * @return true有，false没有
     */
    public static boolean hasExternalStoragePermission() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54443")) {
            return (Boolean) ipChange.ipc$dispatch("54443", new Object[0]);
        }
        // Returns true only when both write and read external storage permissions are granted.
        return PermissionCompat.hasSelfPermissions(Foundation.getApplication(), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }
}
