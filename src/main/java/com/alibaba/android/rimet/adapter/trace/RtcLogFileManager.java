/*
 * Collects RTC log files from two directories under an app storage root into a ZipOutputStream
 * that the caller supplies, optionally skipping files whose names encode a time outside a given
 * window. fillRtcLog2OutputStream passes each directory to addLog2OutputStream and then to the
 * recursive addDirectoryToZip, which hands each kept file to addFileToZip. isInDate picks one of
 * two name parsers by file-name prefix. One instance from getInstance holds the lazily resolved
 * base directory and a shared date formatter used by both parsers. The stream is never finished or
 * closed here, so the caller does that after the call returns.
 */
package com.alibaba.android.rimet.adapter.trace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RtcLogFileManager {

    private final static String logDirectory;
    private final static String rtcLogZipPrefix;

    static {
        // The directory is appended to the base directory, which addFileToZip later swaps for the
        // RTC_LOG prefix in each entry name.
        logDirectory = "dingrtc" + File.separator + "log";
        rtcLogZipPrefix = "RTC_LOG" + File.separator;
    }

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile RtcLogFileManager instance;

    /**
     * Null until getBaseDirectory first resolves it with an application context; cached from then
     * on.
     */
    private String baseDirectory;

    private RtcLogFileManager() {
    }

    /**
     * The second null check inside the lock keeps two racing threads from each creating an
     * instance.
     */
    public static RtcLogFileManager getInstance() {
        if (instance == null) {
            synchronized (RtcLogFileManager.class) {
                if (instance == null) {
                    instance = new RtcLogFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * The pattern matches the strings that both extractors build: a date, an underscore, then
     * hh:mm:ss. Parsing uses the default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");

    /**
     * Fill the RTC log to the output stream.
     *
     * @param zipOutputStream The output stream to fill the log.
     * @param from            The start time of the log.
     * @param to              The end time of the log.
     * @throws IOException If an I/O error occurs.
     */
    public void fillRtcLog2OutputStream(@NonNull ZipOutputStream zipOutputStream,
                                        Date from,
                                        Date to) throws IOException {

        // The v3 directory is added before the v2 one, and the time taken for each is logged. An
        // IOException from the first skips the second.
        long start = SystemClock.elapsedRealtime();
        LogUtil.logD("RtcLogFileManager", "fillRtcLog2OutputStream startTime = " + start);
        addLog2OutputStream(zipOutputStream, logDirectory, from, to);
        long now = SystemClock.elapsedRealtime();
        LogUtil.logD("RtcLogFileManager", "fillRtcLog2OutputStream add rtc v3 log cost = " + (now - start));
        addLog2OutputStream(zipOutputStream, "Ali_RTC_Log", from, to);
        LogUtil.logD("RtcLogFileManager", "fillRtcLog2OutputStream add rtc v2 log cost = " + (SystemClock.elapsedRealtime() - now));
    }

    /**
     * Add the logs under the given directory to the output stream.
     *
     * @param outputStream  The output stream to write the logs.
     * @param dir           The directory to add logs from, relative to the base directory.
     * @param from          The start time of the logs.
     * @param to            The end time of the logs.
     * @throws IOException If an I/O error occurs.
     */
    private void addLog2OutputStream(@NonNull ZipOutputStream outputStream,
                                     @NonNull String dir,
                                     Date from, Date to) throws IOException {

        // getBaseDirectory ends with a separator, so dir is appended directly. This full path
        // becomes the entry prefix so that addFileToZip can later replace the base part.
        String directory = getBaseDirectory() + dir;
        LogUtil.logD("RtcLogFileManager", "addLog2OutputStream directoryPath = " + directory);
        File directoryName = new File(directory);
        // A missing directory is not an error; it simply adds no entries.
        if (!directoryName.exists()) {
            LogUtil.logD("RtcLogFileManager", "addLog2OutputStream directoryPath = " + directory + " not exists");
            return;
        }
        addDirectoryToZip(outputStream, directoryName, directory, from, to);
    }

    /**
     * Recursively add the directory and its files to the given ZipOutputStream.
     *
     * @param outputStream       The ZipOutputStream to add the directory and its files to.
     * @param directory          The directory to add.
     * @param zipFileEntryPrefix The path prefix used for the entries of this directory.
     * @param from               The start time of the logs.
     * @param to                 The end time of the logs.
     * @throws IOException If an I/O error occurs.
     */
    private void addDirectoryToZip(
            @NonNull ZipOutputStream outputStream,
            @NonNull File directory,
            @NonNull String zipFileEntryPrefix,
            Date from,
            Date to) throws IOException {

        LogUtil.logD("RtcLogFileManager", "addDirectoryToZip dir = " + directory.getAbsolutePath());
        // listFiles returns null when the path is not a directory or cannot be read, so that case
        // adds nothing.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file == null || !file.exists()) {
                continue;
            }

            // The child path is built from the prefix rather than from the File, which keeps the
            // base directory text intact for the rewrite in addFileToZip.
            String path = zipFileEntryPrefix + File.separator + file.getName();
            // The name filter also applies to subdirectories: a directory whose name parses to a
            // time outside the window is skipped with all its contents. Names that don't parse
            // pass, because isInDate returns true for them.
            if (isDateCheckEnabled() && !isInDate(file.getName(), from, to)) {
                LogUtil.logD("RtcLogFileManager", "addDirectoryToZip skip file: " + file.getName());
                continue;
            }

            if (file.isDirectory()) {
                addDirectoryToZip(outputStream, file, path, from, to);
            } else {
                addFileToZip(outputStream, file, path);
            }
        }
    }

    private void addFileToZip(@NonNull ZipOutputStream outputStream,
                              @NonNull File file,
                              String filePath) throws IOException {

        LogUtil.logD("RtcLogFileManager", "addFileToZip file = " + file.getAbsolutePath());
        // With base directory B, which ends in a separator, the path B + "dingrtc/log/a.log"
        // becomes "RTC_LOG/dingrtc/log/a.txt". Every ".log" in the path is replaced, not only a
        // trailing one.
        ZipEntry zipEntry = new ZipEntry(
                filePath
                        .replace(getBaseDirectory(), rtcLogZipPrefix)
                        .replace(".log", ".txt"));
        // putNextEntry opens the entry that the following writes fill, and closeEntry below ends
        // it before the next file is added.
        outputStream.putNextEntry(zipEntry);

        // Copies in 1024-byte chunks, and the input stream is closed even if a read or write
        // throws.
        try (FileInputStream inputStream = new FileInputStream(file)) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
        }

        outputStream.closeEntry();
    }

    /**
     * Uses the second underscore-separated field, which must be at least 19 characters long.
     * Characters 0–9 become the date, 11–12 the hour, 14–15 the minute and 17–18 the second, while
     * characters 10, 13 and 16 are dropped as separators. Returns null on a bad shape, and
     * ParseException propagates if the rebuilt text doesn't fit the formatter.
     */
    private Date extractDateTimeV2(@NonNull String fileName) throws ParseException {

        int startIndex = fileName.indexOf('_');
        if (startIndex == -1) {
            LogUtil.logD("RtcLogFileManager", "输入字符串缺少下划线分隔符");
            return null;
        }

        // 分割文件名
        String[] fileNameParts = fileName.split("_");
        if (fileNameParts.length < 2) {
            LogUtil.logD("RtcLogFileManager","文件名称格式错误");
            return null;
        }

        // 获取时间部分
        String rawTime = fileNameParts[1];
        if (rawTime.length() < 19) {
            LogUtil.logD("RtcLogFileManager","时间部分格式错误");
            return null;
        }

        String readableTime = String.format(
                "%s_%s:%s:%s",
                rawTime.substring(0, 10),
                rawTime.substring(11, 13),
                rawTime.substring(14, 16),
                rawTime.substring(17, 19));
        LogUtil.logD("RtcLogFileManager", "extractDateTimeV2 解析时间 = " + readableTime);

        return dateFormat.parse(readableTime);
    }

    /**
     * Uses everything after the first underscore, which must split on 'T' into exactly two parts.
     * The first part is passed on as the date unchanged. The second must be exactly 9 characters,
     * of which only the first six are used, so "101530123" becomes "10:15:30". Returns null on a
     * bad shape, and ParseException propagates if parsing fails.
     */
    private Date extractDateTimeV3(@NonNull String fileName) throws ParseException {

        int startIndex = fileName.indexOf('_');
        if (startIndex == -1) {
            LogUtil.logD("RtcLogFileManager", "输入字符串缺少下划线分隔符");
            return null;
        }

        // 分割文件名
        String datetimeInfo = fileName.substring(startIndex + 1);
        String[] parts = datetimeInfo.split("T");
        if (parts.length != 2) {
            LogUtil.logD("RtcLogFileManager","时间部分格式错误");
            return null;
        }

        // 获取时间部分
        String rawDate = parts[0];
        String rawTime = parts[1];
        if (rawTime.length() != 9) {
            LogUtil.logD("RtcLogFileManager","时间数字部分必须为9位");
            return null;
        }

        String readableTime = String.format(
                "%s_%s:%s:%s",
                rawDate,
                rawTime.substring(0, 2),
                rawTime.substring(2, 4),
                rawTime.substring(4, 6));
        LogUtil.logD("RtcLogFileManager", "extractDateTimeV3 解析时间 = " + readableTime);

        return dateFormat.parse(readableTime);
    }


    /**
     * Resolves the directory once and caches it. With no application context it returns an empty
     * string without caching, so the next call tries again. Both branches end in a separator.
     */
    private String getBaseDirectory() {
        if (TextUtils.isEmpty(baseDirectory)) {
            Context context = DingtalkBase.getInstance().getApplication();
            if (context == null) {
                return "";
            }

            // 判断是否已插入sdcard
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                baseDirectory = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/Android/data/" + context.getPackageName()
                        + "/files/";
            }
            else {
                baseDirectory = context.getFilesDir().getPath()
                        + File.separator + "data" + File.separator;
            }
        }
        return baseDirectory;
    }

    /**
     * Keeps a file only when its name parses to a time strictly after from and strictly before to,
     * so a file stamped exactly at either bound is dropped. Missing bounds, an empty name, any
     * other prefix, a null parse result or any exception all return true and keep the file.
     */
    private boolean isInDate(String filename, Date from, Date to) {
        if (from == null || to == null || TextUtils.isEmpty(filename)) {
            LogUtil.logW("RtcLogFileManager", "isInDate from == null or to == null or filename empty");
            return true;
        }
        try {
            LogUtil.logD("RtcLogFileManager", "isInDate filename = " + filename + " from = " + from + " to = " + to);
            if (filename.startsWith("dingrtc_")) {
                Date date = extractDateTimeV3(filename);
                if (date != null) {
                    // This is the same strict test as the VideoConf branch, written as a negation:
                    // the date must be neither at or before from, nor at or after to.
                    return !(from.compareTo(date) >= 0 || to.compareTo(date) <= 0);
                }
            } else if (filename.startsWith("VideoConf_")) {
                Date date = extractDateTimeV2(filename);
                if (date != null) {
                    return from.compareTo(date) < 0 && to.compareTo(date) > 0;
                }
            }
        } catch (Exception e) {
            LogUtil.logE("RtcLogFileManager", "extractDateTime e = " + e);
        }
        return true;
    }

    /**
     * Reads the date-check switch from AguaEntry's dictionary, with true passed as the default
     * value.
     */
    private boolean isDateCheckEnabled() {
        return AguaEntry
                .getInstance()
                .getDictValue(
                        "st_conference_module",
                        "upload_rtc_log_check_date",
                        Boolean.TRUE)
                .booleanValue();
    }

    /**
     * Read the same way under its own key with a true default. Nothing in this class checks it, so
     * callers must.
     */
    public boolean isUploadLog() {
        return AguaEntry
                .getInstance()
                .getDictValue(
                        "st_conference_module",
                        "upload_rtc_log",
                        Boolean.TRUE)
                .booleanValue();
    }
}
