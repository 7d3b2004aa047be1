/*
 * Reports file-transfer telemetry to the Seer monitor tracker. Token, dentry and preview outcomes
 * are sent at once, while uploads and downloads are timed between a start call and a later success
 * or fail call. Each report builds a fresh monitor proxy from a builder with a fixed business tag
 * per category, sets status "1" for success or "2" for failure plus any error code, and passes it
 * to Seer.getMonitorTracker().monitor. startUpload or startDownload stores a TransferRecord in a
 * static concurrent map, and the matching finish call removes it, computes the elapsed time and
 * reports it with the saved size, type and suffix. A finish call with no pending record reports
 * nothing.
 */
package com.alibaba.dingtalk.cspace.file_transfer.utils;

import android.os.SystemClock;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.utils.seer.monitor.CSpaceDentryMonitorProxy;
import com.alibaba.dingtalk.cspace.utils.seer.monitor.CSpaceDownloadMonitorProxy;
import com.alibaba.dingtalk.cspace.utils.seer.monitor.CSpaceMonitorProxy;
import com.alibaba.dingtalk.cspace.utils.seer.monitor.CSpacePreviewMonitorProxy;
import com.alibaba.dingtalk.cspace.utils.seer.monitor.CSpaceUploadMonitorProxy;
import com.calteno.open.seer.adapter.Seer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileTransferMonitorUtil {
    /**
     * Pending uploads keyed by the model id as a string; an entry lives from startUpload until
     * successUploadFile or failUploadFile removes it, so an upload that is never finished stays in
     * the map.
     */
    private static final Map<String, TransferRecord> uploadRecords = new ConcurrentHashMap<String, TransferRecord>();
    /**
     * Pending downloads keyed by space id and server id joined with a hyphen, so the start and
     * finish calls must pass models that hold the same two values.
     */
    private static final Map<String, TransferRecord> downloadRecords = new ConcurrentHashMap<String, TransferRecord>();

    /**
     * Snapshot taken at start: size, type and suffix are read from the model then, so the final
     * report uses these values even if the model changes before the finish call.
     */
    private static class TransferRecord {
        /**
         * Milliseconds from SystemClock.elapsedRealtime, a monotonic clock counted since boot, so
         * the measured interval is not shifted by wall-clock changes.
         */
        double startTime;
        double fileSize;
        String fileType;
        String fileSuffix;
    }

    /**
     * Each factory returns a new builder, so no fields carry over from one report to the next;
     * only the business tag differs between categories.
     */
    private static CSpaceMonitorProxy.Builder createSpaceBuilder() {
        return CSpaceMonitorProxy.Builder.create().setBusiness("ft_space");
    }

    private static CSpaceDentryMonitorProxy.Builder createDentryBuilder() {
        return CSpaceDentryMonitorProxy.Builder.create().setBusiness("ft_dentry");
    }

    private static CSpacePreviewMonitorProxy.Builder createPreviewBuilder() {
        return CSpacePreviewMonitorProxy.Builder.create().setBusiness("ft_preview");
    }

    private static CSpaceUploadMonitorProxy.Builder createUploadBuilder() {
        return CSpaceUploadMonitorProxy.Builder.create().setBusiness("ft_upload");
    }

    private static CSpaceDownloadMonitorProxy.Builder createDownloadBuilder() {
        return CSpaceDownloadMonitorProxy.Builder.create().setBusiness("ft_download");
    }

    public static void successGetToken() {
        CSpaceMonitorProxy space = createSpaceBuilder()
                .setGetTokenStatus("1")
                .build();
        Seer.getMonitorTracker().monitor(space);
    }

    /**
     * The error code is passed through unchanged beside status "2".
     */
    public static void failGetToken(final String errorCode) {
        CSpaceMonitorProxy space = createSpaceBuilder()
                .setGetTokenStatus("2")
                .setGetTokenErrcode(errorCode)
                .build();
        Seer.getMonitorTracker().monitor(space);
    }

    public static void successListDentry() {
        CSpaceDentryMonitorProxy dentry = createDentryBuilder()
                .setListDentryStatus("1")
                .build();
        Seer.getMonitorTracker().monitor(dentry);
    }

    public static void failListDentry(final String errorCode) {
        CSpaceDentryMonitorProxy dentry = createDentryBuilder()
                .setListDentryStatus("2")
                .setListDentryErrcode(errorCode)
                .build();
        Seer.getMonitorTracker().monitor(dentry);
    }

    public static void successInfoDentry() {
        CSpaceDentryMonitorProxy dentry = createDentryBuilder()
                .setInfoDentryStatus("1")
                .build();
        Seer.getMonitorTracker().monitor(dentry);
    }

    public static void failInfoDentry(final String errorCode) {
        CSpaceDentryMonitorProxy dentry = createDentryBuilder()
                .setInfoDentryStatus("2")
                .setInfoDentryErrcode(errorCode)
                .build();
        Seer.getMonitorTracker().monitor(dentry);
    }

    public static void successAddDentry() {
        CSpaceDentryMonitorProxy dentry = createDentryBuilder()
                .setAddDentryStatus("1")
                .build();
        Seer.getMonitorTracker().monitor(dentry);
    }

    public static void failAddDentry(final String errorCode) {
        CSpaceDentryMonitorProxy dentry = createDentryBuilder()
                .setAddDentryStatus("2")
                .setAddDentryErrcode(errorCode)
                .build();
        Seer.getMonitorTracker().monitor(dentry);
    }

    public static void successDeleteDentry() {
        CSpaceDentryMonitorProxy dentry = createDentryBuilder()
                .setDeleteDentryStatus("1")
                .build();
        Seer.getMonitorTracker().monitor(dentry);
    }

    public static void failDeleteDentry(final String errorCode) {
        CSpaceDentryMonitorProxy dentry = createDentryBuilder()
                .setDeleteDentryStatus("2")
                .setDeleteDentryErrcode(errorCode)
                .build();
        Seer.getMonitorTracker().monitor(dentry);
    }

    /**
     * Preview reports carry the file type on success as well as on failure.
     */
    public static void successPreview(final String fileType) {
        CSpacePreviewMonitorProxy preview = createPreviewBuilder()
                .setPreviewStatus("1")
                .setPreviewFiletype(fileType)
                .build();
        Seer.getMonitorTracker().monitor(preview);
    }

    public static void failPreview(final String errorCode, final String fileType) {
        CSpacePreviewMonitorProxy preview = createPreviewBuilder()
                .setPreviewStatus("2")
                .setPreviewErrcode(errorCode)
                .setPreviewFiletype(fileType)
                .build();
        Seer.getMonitorTracker().monitor(preview);
    }

    /**
     * A null model is ignored, and a second start for an id that is already pending is dropped, so
     * a repeated start before the finish keeps the earliest start time.
     */
    public static void startUpload(final DentryModel model) {
        if (model == null) {
            return;
        }

        final String key = String.valueOf(model.getId());
        if (key == null || uploadRecords.containsKey(key)) {
            return;
        }

        TransferRecord record = new TransferRecord();
        record.startTime = SystemClock.elapsedRealtime();
        record.fileSize = model.getSize();
        record.fileType = model.getType();
        record.fileSuffix = model.getExtension();
        uploadRecords.put(key, record);
    }

    /**
     * Shared by both upload outcomes; only the status and error code differ between them.
     */
    private static void finishUpload(final String status, final String errcode, final DentryModel model) {
        if (model == null) {
            return;
        }

        // ConcurrentHashMap.remove fetches and clears the record in one atomic step, so if two
        // finish calls race for the same id only one gets the record and reports.
        TransferRecord record = uploadRecords.remove(String.valueOf(model.getId()));
        if (record == null) {
            return;
        }

        // Example: a start at 10000 ms and a finish at 12500 ms give an interval of 2500 ms.
        double interval = SystemClock.elapsedRealtime() - record.startTime;

        CSpaceUploadMonitorProxy upload = createUploadBuilder()
                .setUploadFileStatus(status)
                .setUploadFileErrcode(errcode)
                .setUploadFileType(record.fileType)
                .setUploadFileSuffix(record.fileSuffix)
                .setUploadInterval(interval)
                .setUploadSize(record.fileSize)
                .build();
        Seer.getMonitorTracker().monitor(upload);
    }

    public static void successUploadFile(final DentryModel model) {
        // Success sends an empty error code rather than null.
        finishUpload("1", "", model);
    }

    public static void failUploadFile(final String errorCode, final DentryModel model) {
        finishUpload("2", errorCode, model);
    }

    /**
     * Same rules as startUpload: null model ignored, a repeated start while pending dropped.
     */
    public static void startDownload(final DentryModel model) {
        if (model == null) {
            return;
        }

        // downloads are keyed by "spaceId-serverId"
        final String key = StringUtils.getAppendString(model.getSpaceId(), "-", model.getServerId());
        if (key == null || downloadRecords.containsKey(key)) {
            return;
        }

        TransferRecord record = new TransferRecord();
        record.startTime = SystemClock.elapsedRealtime();
        record.fileSize = model.getSize();
        record.fileType = model.getType();
        record.fileSuffix = model.getExtension();
        downloadRecords.put(key, record);
    }

    private static void finishDownload(final String status, final String errcode, final DentryModel model) {
        if (model == null) {
            return;
        }

        // Rebuilds the key exactly as startDownload does; if the model's space id or server id
        // differ from those at start, no record is found and nothing is reported.
        final String key = StringUtils.getAppendString(model.getSpaceId(), "-", model.getServerId());
        if (key == null) {
            return;
        }

        TransferRecord record = downloadRecords.remove(key);
        if (record == null) {
            return;
        }

        // Elapsed milliseconds on the same monotonic clock used at start.
        double interval = SystemClock.elapsedRealtime() - record.startTime;

        CSpaceDownloadMonitorProxy download = createDownloadBuilder()
                .setDownloadFileStatus(status)
                .setDownloadFileErrcode(errcode)
                .setDownloadFileType(record.fileType)
                .setDownloadFileSuffix(record.fileSuffix)
                .setDownloadInterval(interval)
                .setDownloadSize(record.fileSize)
                .build();
        Seer.getMonitorTracker().monitor(download);
    }

    public static void successDownloadFile(final DentryModel model) {
        // Success sends status "1" and an empty error code, as for uploads.
        finishDownload("1", "", model);
    }

    public static void failDownloadFile(final String errorCode, final DentryModel model) {
        finishDownload("2", errorCode, model);
    }

}
