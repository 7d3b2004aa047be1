/*
 * Tracks when files were last used and deletes entries of a directory that have gone unused longer
 * than a given age. Access times live in a ConcurrentHashMap keyed by path and are mirrored into a
 * private SharedPreferences file under access_time_ keys, so they survive restarts; the
 * singleton's constructor reloads them. recordFileAccess stamps a path with the current time, and
 * initializeAndCheckExpiredFiles walks one directory level, judging each entry by its recorded
 * time or, if none, by its lastModified. Files are deleted inline and directories on a
 * ThreadManager thread; each expired directory and each file that is actually deleted drops its
 * path's record from memory and storage.
 */
package com.alibaba.android.uc.business.liveroom.effect.download.expiration;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.FileUtil;
import com.alibaba.android.uc.business.liveroom.effect.download.util.DownloadTrackerUtil;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于文件访问时间的文件过期管理
 * - 记录文件最近的访问时间
 * - 清理过期的目录或文件
 */
public class ExpirationFileManager {
    private static transient IpChange $ipChange;
    /**
     * In-memory copy of the stored times, keyed by the exact path string; isExpired looks up
     * File.getAbsolutePath(), so a time recorded under a relative or differently spelled path is
     * never matched.
     */
    private final ConcurrentHashMap<String, Long> fileAccessTimes = new ConcurrentHashMap<>();
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully constructed
     * instance, including the already loaded map.
     */
    private static volatile ExpirationFileManager instance;
    // SharedPreferences key前缀，用于持久化存储访问时间
    private static final String PREF_PREFIX = "access_time_";

    /**
     * Private, so the only instance comes from getInstance, and its creation reads
     * SharedPreferences synchronously on whichever thread first calls getInstance.
     */
    private ExpirationFileManager() {
        // 构造时加载已保存的访问时间记录
        loadAccessTimes();
    }

    /**
     * 获取单例实例
     */
    public static ExpirationFileManager getInstance() {
        // When AndroidInstantRuntime reports support for this method's id, the call is forwarded
        // to $ipChange and the code below is skipped; every method in this file starts with the
        // same check.
        if (AndroidInstantRuntime.support($ipChange, "87538")) {
            return (ExpirationFileManager) $ipChange.ipc$dispatch("87538", new Object[0]);
        }
        // Double-checked locking: the unlocked test avoids the monitor once the instance exists,
        // and the second test inside the lock stops two racing threads from each building one.
        if (instance == null) {
            synchronized (ExpirationFileManager.class) {
                if (instance == null) {
                    instance = new ExpirationFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取SharedPreferences实例
     */
    private SharedPreferences getPreferences() {
        if (AndroidInstantRuntime.support($ipChange, "87539")) {
            return (SharedPreferences) $ipChange.ipc$dispatch("87539", new Object[]{this});
        }
        // Looked up on every call rather than cached; the file name and MODE_PRIVATE must stay the
        // same or previously stored times are no longer found.
        return STAppContext.getAppContext().getSharedPreferences("expiration_file_manager", Context.MODE_PRIVATE);
    }

    /**
     * 从持久化存储加载访问时间记录
     */
    private void loadAccessTimes() {
        if (AndroidInstantRuntime.support($ipChange, "87542")) {
            $ipChange.ipc$dispatch("87542", new Object[]{this});
            return;
        }
        try {
            SharedPreferences prefs = getPreferences();
            // Keys without the prefix and values that are not Long are skipped; stripping the
            // prefix restores the path, e.g. access_time_/data/x.zip gives /data/x.zip.
            Map<String, ?> all = prefs.getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                if (entry.getKey().startsWith(PREF_PREFIX)) {
                    String filePath = entry.getKey().substring(PREF_PREFIX.length());
                    if (entry.getValue() instanceof Long) {
                        fileAccessTimes.put(filePath, (Long) entry.getValue());
                    }
                }
            }
            DownloadTrackerUtil.reportDownloadManagerLogs("Loaded " + fileAccessTimes.size() + " access time records from storage");
        } catch (Exception e) {
            // Any failure leaves the map holding whatever was loaded before it and is only logged;
            // a null exception message is reported as Unknown error.
            String errorMsg = "Failed to load access times from storage";
            if (e.getMessage() != null) {
                errorMsg += ", error: " + e.getMessage();
            } else {
                errorMsg += ", error: Unknown error";
            }
            DownloadTrackerUtil.reportDownloadManagerErrorLogs(errorMsg);
        }
    }

    /**
     * 保存访问时间到持久化存储
     * @param filePath 文件路径
     * @param accessTime 访问时间
     */
    private void saveStoredAccessTime(String filePath, long accessTime) {
        if (AndroidInstantRuntime.support($ipChange, "87546")) {
            $ipChange.ipc$dispatch("87546", new Object[]{this, filePath, Long.valueOf(accessTime)});
            return;
        }
        try {
            SharedPreferences prefs = getPreferences();
            // apply() updates the preferences in memory at once and writes to disk in the
            // background, so the caller is not blocked; the map was already updated before this
            // call.
            prefs.edit().putLong(PREF_PREFIX + filePath, accessTime).apply();
        } catch (Exception e) {
            String errorMsg = "Failed to save access time to storage for file: " + filePath;
            if (e.getMessage() != null) {
                errorMsg += ", error: " + e.getMessage();
            } else {
                errorMsg += ", error: Unknown error";
            }
            DownloadTrackerUtil.reportDownloadManagerErrorLogs(errorMsg);
        }
    }

    /**
     * 从持久化存储中移除访问时间记录
     * @param filePath 文件路径
     */
    private void removeStoredAccessTime(String filePath) {
        if (AndroidInstantRuntime.support($ipChange, "87545")) {
            $ipChange.ipc$dispatch("87545", new Object[]{this, filePath});
            return;
        }
        try {
            SharedPreferences prefs = getPreferences();
            // Removes the same prefixed key that saveStoredAccessTime wrote for this path.
            prefs.edit().remove(PREF_PREFIX + filePath).apply();
        } catch (Exception e) {
            String errorMsg = "Failed to remove access time from storage for file: " + filePath;
            if (e.getMessage() != null) {
                errorMsg += ", error: " + e.getMessage();
            } else {
                errorMsg += ", error: Unknown error";
            }
            DownloadTrackerUtil.reportDownloadManagerErrorLogs(errorMsg);
        }
    }

    /**
     * 记录文件访问时间
     * @param filePath 文件路径
     */
    public void recordFileAccess(String filePath) {
        if (AndroidInstantRuntime.support($ipChange, "87543")) {
            $ipChange.ipc$dispatch("87543", new Object[]{this, filePath});
        } else if (TextUtils.isEmpty(filePath)) {
        } else {
            // Null or empty paths take the empty branch above, which also keeps null keys out of
            // the ConcurrentHashMap; the same clock feeds currentTime in cleanExpiredFiles, so
            // recorded times and the expiry check are comparable.
            long accessTime = AndTools.getLwpOrSystemTime();
            // A later call overwrites the earlier time, so only the most recent access counts.
            this.fileAccessTimes.put(filePath, Long.valueOf(accessTime));
            saveStoredAccessTime(filePath, accessTime);
            String logMsg = "Recorded file access: " + filePath;
            DownloadTrackerUtil.reportDownloadManagerLogs(logMsg);
        }
    }

    /**
     * 记录文件访问时间
     * @param file 文件对象
     */
    public void recordFileAccess(File file) {
        if (AndroidInstantRuntime.support($ipChange, "87544")) {
            $ipChange.ipc$dispatch("87544", new Object[]{this, file});
        } else if (file == null) {

        } else {
            // Stored under the absolute path, the same form isExpired looks up.
            recordFileAccess(file.getAbsolutePath());
        }
    }

    /**
     * 清除某个文件的访问时间记录
     * @param filePath 文件路径
     */
    public void clearFileAccessRecord(String filePath) {
        if (AndroidInstantRuntime.support($ipChange, "87536")) {
            $ipChange.ipc$dispatch("87536", new Object[]{this, filePath});
            return;
        }
        // Null or empty paths are ignored; removing a path that has no record changes nothing in
        // the map or in storage.
        if (!TextUtils.isEmpty(filePath)) {
            this.fileAccessTimes.remove(filePath);
            removeStoredAccessTime(filePath);
        }
    }

    /**
     * 初始化并清理目录下过期的目录或文件
     */
    public void initializeAndCheckExpiredFiles(String directoryPath, long maxAgeMs) {
        if (AndroidInstantRuntime.support($ipChange, "87540")) {
            $ipChange.ipc$dispatch("87540", new Object[]{this, directoryPath, Long.valueOf(maxAgeMs)});
        } else if (TextUtils.isEmpty(directoryPath) || maxAgeMs <= 0) {

            // Also reached when maxAgeMs is zero or negative; nothing is scanned in either case.
            DownloadTrackerUtil.reportDownloadManagerLogs("Directory path is empty");
        } else {
            File directory = new File(directoryPath);
            // A missing path or a plain file is logged and left alone.
            if (!directory.exists() || !directory.isDirectory()) {
                String logMsg = "Directory does not exist or is not a directory: " + directoryPath;
                DownloadTrackerUtil.reportDownloadManagerLogs(logMsg);
                return;
            }
            String logMsg2 = "Initializing and checking expired files in directory: " + directoryPath;
            DownloadTrackerUtil.reportDownloadManagerLogs(logMsg2);

            // Only the directory's direct children are judged; a directory that is not expired is
            // not entered, and an expired one is passed whole to deleteDirectoryAsync.
            cleanExpiredFiles(directory, maxAgeMs);
        }
    }

    /**
     * 检查文件是否过期
     */
    private boolean isExpired(File file, long currentTime, long maxAgeMs) {
        Long accessTime;
        if (AndroidInstantRuntime.support($ipChange, "87541")) {
            return ((Boolean) $ipChange.ipc$dispatch("87541", new Object[]{this, file, Long.valueOf(currentTime), Long.valueOf(maxAgeMs)})).booleanValue();
        }
        // 检查内存中是否有记录
        accessTime = this.fileAccessTimes.get(file.getAbsolutePath());
        // A recorded time wins over lastModified; only unrecorded entries fall back to it, and
        // lastModified returns 0 when it cannot be read, which makes such entries count as
        // expired.
        if (accessTime != null) {
            // Strictly greater: with maxAgeMs 86400000, an access 86400000 ms ago keeps the entry,
            // while one 86400001 ms ago expires it.
            return currentTime - accessTime.longValue() > maxAgeMs;
        }
        // 检查最后修改时间
        return currentTime - file.lastModified() > maxAgeMs;
    }

    /**
     * 清理目录下的过期文件和目录
     */
    private void cleanExpiredFiles(File directory, long maxAgeMs) {
        long currentTime;

        if (AndroidInstantRuntime.support($ipChange, "87535")) {
            $ipChange.ipc$dispatch("87535", new Object[]{this, directory, Long.valueOf(maxAgeMs)});
        } else {
            // listFiles returns null on an I/O error or if the path is no longer a directory; that
            // and an empty directory both end the scan.
            File[] files2 = directory.listFiles();
            if (files2 == null || files2.length == 0) {
                return;
            }
            // Read once so that every entry is judged against the same instant.
            currentTime = AndTools.getLwpOrSystemTime();
            for (File file : files2) {
                if (file.isDirectory()) {
                    if (isExpired(file, currentTime, maxAgeMs)) {
                        // The deletion runs later on another thread; the log and record removal
                        // below happen right away, before the directory is gone.
                        deleteDirectoryAsync(file);
                        String logMsg = "Deleted expired directory: " + file.getAbsolutePath();
                        DownloadTrackerUtil.reportDownloadManagerLogs(logMsg);
                        clearFileAccessRecord(file.getAbsolutePath());
                    }
                } else if (isExpired(file, currentTime, maxAgeMs)) {
                    // If delete() fails, the record is kept, so the file stays expired and is
                    // tried again on the next scan.
                    if (file.delete()) {
                        String logMsg2 = "Deleted expired file: " + file.getAbsolutePath();
                        DownloadTrackerUtil.reportDownloadManagerLogs(logMsg2);
                        clearFileAccessRecord(file.getAbsolutePath());
                    } else {
                        String logMsg3 = "Failed to delete expired file: " + file.getAbsolutePath();
                        DownloadTrackerUtil.reportDownloadManagerLogs(logMsg3);
                    }
                }
            }
        }
    }


    /**
     * 异步删除目录
     */
    private void deleteDirectoryAsync(File directory) {
        if (AndroidInstantRuntime.support($ipChange, "87537")) {
            $ipChange.ipc$dispatch("87537", new Object[]{this, directory});
        } else if (directory == null || !directory.exists() || !directory.isDirectory()) {

        } else {
            // Null, missing or non-directory arguments do nothing; otherwise the path is captured
            // as a string for the background task, which deletes by path.
            final String path = directory.getAbsolutePath();
            ThreadManager.execute(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {

                    if (AndroidInstantRuntime.support($ipChange, "87534")) {
                        $ipChange.ipc$dispatch("87534", new Object[]{this});
                        return;
                    }
                    FileUtil.deleteFile(path);

                    // Clears the record again once FileUtil.deleteFile returns, whatever its
                    // outcome.
                    clearFileAccessRecord(path);
                }
            });
        }
    }
}
