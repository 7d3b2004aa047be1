/*
 * Sends cspace operation outcomes to the Seer monitor tracker. Single-shot operations (dentry add,
 * delete, info, list, rename and transfer; space token, info, list and org conversations; preview)
 * report at once. They send status "1" on success, or "2" plus an error code on failure, through a
 * builder tagged with a business name. Uploads and downloads are timed: startUpload/startDownload
 * put a TransferRecord in a concurrent map, and the later success or fail call removes it and
 * reports elapsed time, size, type and suffix. A result with no pending start reports nothing, and
 * only the first result after a start is sent.
 */
package com.alibaba.dingtalk.cspace.utils.seer;

import android.os.SystemClock;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.utils.seer.monitor.CSpaceDentryMonitorProxy;
import com.alibaba.dingtalk.cspace.utils.seer.monitor.CSpaceDownloadMonitorProxy;
import com.alibaba.dingtalk.cspace.utils.seer.monitor.CSpaceMonitorProxy;
import com.alibaba.dingtalk.cspace.utils.seer.monitor.CSpacePreviewMonitorProxy;
import com.alibaba.dingtalk.cspace.utils.seer.monitor.CSpaceUploadMonitorProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CSpaceMonitorUtil {
    /**
     * Hot-patch hook: if AndroidInstantRuntime has a replacement for a method's id, the call is
     * dispatched there and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Pending downloads, keyed by space id and server id joined with "-". An entry lives from
     * startDownload until the matching success or failure call.
     */
    private static final Map<String, TransferRecord> downloadRecords = new ConcurrentHashMap();
    /**
     * Pending uploads, keyed by String.valueOf(dentry.getId()) rather than the space/server pair,
     * so the start and result calls must pass dentries with the same id.
     */
    private static final Map<String, TransferRecord> uploadRecords = new ConcurrentHashMap();

    /**
     * Shared by successDownloadFile and failDownloadFile. The record is removed rather than read,
     * so a repeated result for the same key finds nothing and sends no second event.
     */
    private static void reportDownloadResult(String status, String errorCode, DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67843")) {
            ipChange.ipc$dispatch("67843", new Object[]{status, errorCode, dentry});
        } else if (dentry != null) {
            // Same key as used by startDownload
            String id = StringUtils.getAppendString(dentry.getSpaceId(), "-", dentry.getServerId());
            // ConcurrentHashMap rejects null keys, so a null joined id skips the lookup instead of
            // throwing.
            TransferRecord downloadRecord = id != null ? downloadRecords.remove(id) : null;
            if (downloadRecord != null) {
                // Milliseconds on the elapsedRealtime clock, which ignores wall-clock changes.
                // Example: start 10,000 and now 12,500 give 2,500.
                double interval = SystemClock.elapsedRealtime() - downloadRecord.startTime;
                Seer.getMonitorTracker().monitor(downloadBuilder().setDownloadFileStatus(status).setDownloadFileErrcode(errorCode).setDownloadFileType(downloadRecord.fileType).setDownloadFileSuffix(downloadRecord.fileSuffix).setDownloadInterval(interval).setDownloadSize(downloadRecord.fileSize).build());
            }
        }
    }

    /**
     * Mirrors reportDownloadResult but uses the local-id key. String.valueOf never yields null, so
     * remove needs no guard.
     */
    private static void reportUploadResult(String status, String errorCode, DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67849")) {
            ipChange.ipc$dispatch("67849", new Object[]{status, errorCode, dentry});
        } else if (dentry != null) {
            TransferRecord uploadRecord = uploadRecords.remove(String.valueOf(dentry.getId()));
            if (uploadRecord != null) {
                double interval = SystemClock.elapsedRealtime() - uploadRecord.startTime;
                Seer.getMonitorTracker().monitor(uploadBuilder().setUploadFileStatus(status).setUploadFileErrcode(errorCode).setUploadFileType(uploadRecord.fileType).setUploadFileSuffix(uploadRecord.fileSuffix).setUploadInterval(interval).setUploadSize(uploadRecord.fileSize).build());
            }
        }
    }

    /**
     * Snapshot taken when a transfer starts, so size, type and suffix are the dentry's values at
     * that moment, not at completion. startTime holds elapsedRealtime milliseconds.
     */
    private static class TransferRecord {
        String fileType;
        String fileSuffix;
        double startTime;
        double fileSize;
    }

    /**
     * Failure events carry status "2" and put the caller's error code in the errcode field for
     * that operation. The dentry builder tags them with business "dentry".
     */
    public static void failAddDentry(String errorCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67853")) {
            ipChange.ipc$dispatch("67853", new Object[]{errorCode});
        } else {
            Seer.getMonitorTracker().monitor(dentryBuilder().setAddDentryStatus("2").setAddDentryErrcode(errorCode).build());
        }
    }

    public static void failDeleteDentry(String errorCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67856")) {
            ipChange.ipc$dispatch("67856", new Object[]{errorCode});
        } else {
            Seer.getMonitorTracker().monitor(dentryBuilder().setDeleteDentryStatus("2").setDeleteDentryErrcode(errorCode).build());
        }
    }

    /**
     * Reports only if startDownload recorded this dentry's space/server key and no earlier result
     * has removed it.
     */
    public static void failDownloadFile(String errorCode, DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67858")) {
            ipChange.ipc$dispatch("67858", new Object[]{errorCode, dentry});
        } else {
            reportDownloadResult("2", errorCode, dentry);
        }
    }

    /**
     * Token, space info, space list and org-conversation events all go through the builder tagged
     * "space".
     */
    public static void failGetToken(String errorCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67860")) {
            ipChange.ipc$dispatch("67860", new Object[]{errorCode});
        } else {
            Seer.getMonitorTracker().monitor(spaceBuilder().setGetTokenStatus("2").setGetTokenErrcode(errorCode).build());
        }
    }

    public static void failInfoDentry(String errorCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67862")) {
            ipChange.ipc$dispatch("67862", new Object[]{errorCode});
        } else {
            Seer.getMonitorTracker().monitor(dentryBuilder().setInfoDentryStatus("2").setInfoDentryErrcode(errorCode).build());
        }
    }

    public static void failInfoSpace(String errorCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67867")) {
            ipChange.ipc$dispatch("67867", new Object[]{errorCode});
        } else {
            Seer.getMonitorTracker().monitor(spaceBuilder().setInfoSpaceStatus("2").setInfoSpaceErrcode(errorCode).build());
        }
    }

    public static void failListDentry(String errorCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67869")) {
            ipChange.ipc$dispatch("67869", new Object[]{errorCode});
        } else {
            Seer.getMonitorTracker().monitor(dentryBuilder().setListDentryStatus("2").setListDentryErrcode(errorCode).build());
        }
    }

    public static void failListSpace(String errorCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67870")) {
            ipChange.ipc$dispatch("67870", new Object[]{errorCode});
        } else {
            Seer.getMonitorTracker().monitor(spaceBuilder().setListSpaceStatus("2").setListSpaceErrcode(errorCode).build());
        }
    }

    public static void failOrgConversations(String errorCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67874")) {
            ipChange.ipc$dispatch("67874", new Object[]{errorCode});
        } else {
            Seer.getMonitorTracker().monitor(spaceBuilder().setOrgConversationsStatus("2").setOrgConversationsErrcode(errorCode).build());
        }
    }

    /**
     * Preview events carry the preview file type on both outcomes; a failure also adds the error
     * code.
     */
    public static void failPreview(String errorCode, String previewType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67875")) {
            ipChange.ipc$dispatch("67875", new Object[]{errorCode, previewType});
        } else {
            Seer.getMonitorTracker().monitor(previewBuilder().setPreviewStatus("2").setPreviewErrcode(errorCode).setPreviewFiletype(previewType).build());
        }
    }

    public static void failRenameDentry(String errorCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67877")) {
            ipChange.ipc$dispatch("67877", new Object[]{errorCode});
        } else {
            Seer.getMonitorTracker().monitor(dentryBuilder().setRenameDentryStatus("2").setRenameDentryErrcode(errorCode).build());
        }
    }

    public static void failTransferDentry(String errorCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67879")) {
            ipChange.ipc$dispatch("67879", new Object[]{errorCode});
        } else {
            Seer.getMonitorTracker().monitor(dentryBuilder().setTransferDentryStatus("2").setTransferDentryErrcode(errorCode).build());
        }
    }

    /**
     * Gated like downloads, but through the upload map keyed by local id.
     */
    public static void failUploadFile(String errorCode, DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67882")) {
            ipChange.ipc$dispatch("67882", new Object[]{errorCode, dentry});
        } else {
            reportUploadResult("2", errorCode, dentry);
        }
    }

    /**
     * Each builder helper returns a new builder with only the business name set; callers add
     * status fields and build. The five helpers use "dentry", "download", "preview", "space" and
     * "upload".
     */
    private static CSpaceDentryMonitorProxy.Builder dentryBuilder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67886")) {
            return (CSpaceDentryMonitorProxy.Builder) ipChange.ipc$dispatch("67886", new Object[0]);
        }
        return CSpaceDentryMonitorProxy.Builder.create().setBusiness("dentry");
    }

    private static CSpaceDownloadMonitorProxy.Builder downloadBuilder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67889")) {
            return (CSpaceDownloadMonitorProxy.Builder) ipChange.ipc$dispatch("67889", new Object[0]);
        }
        return CSpaceDownloadMonitorProxy.Builder.create().setBusiness("download");
    }

    private static CSpacePreviewMonitorProxy.Builder previewBuilder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67894")) {
            return (CSpacePreviewMonitorProxy.Builder) ipChange.ipc$dispatch("67894", new Object[0]);
        }
        return CSpacePreviewMonitorProxy.Builder.create().setBusiness("preview");
    }

    private static CSpaceMonitorProxy.Builder spaceBuilder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67898")) {
            return (CSpaceMonitorProxy.Builder) ipChange.ipc$dispatch("67898", new Object[0]);
        }
        return CSpaceMonitorProxy.Builder.create().setBusiness("space");
    }

    private static CSpaceUploadMonitorProxy.Builder uploadBuilder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67902")) {
            return (CSpaceUploadMonitorProxy.Builder) ipChange.ipc$dispatch("67902", new Object[0]);
        }
        return CSpaceUploadMonitorProxy.Builder.create().setBusiness("upload");
    }

    /**
     * The first start wins. A second call while a download with the same key is pending keeps the
     * original start time and size, so the reported interval runs from the first start.
     */
    public static void startDownload(DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67906")) {
            ipChange.ipc$dispatch("67906", new Object[]{dentry});
        } else if (dentry != null) {
            String id = StringUtils.getAppendString(dentry.getSpaceId(), "-", dentry.getServerId());
            // The joined id is checked for null because the map cannot hold a null key.
            if (id != null && !downloadRecords.containsKey(id)) {
                TransferRecord transferRecord = new TransferRecord();
                transferRecord.startTime = (double) SystemClock.elapsedRealtime();
                transferRecord.fileSize = (double) dentry.getSize();
                transferRecord.fileType = dentry.getType();
                transferRecord.fileSuffix = dentry.getExtension();
                downloadRecords.put(id, transferRecord);
            }
        }
    }

    /**
     * Uses the same first-start-wins rule, keyed by local id. Since String.valueOf never returns
     * null, only the containsKey test can skip the record.
     */
    public static void startUpload(DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67911")) {
            ipChange.ipc$dispatch("67911", new Object[]{dentry});
        } else if (dentry != null) {
            String id = String.valueOf(dentry.getId());
            if (id != null && !uploadRecords.containsKey(id)) {
                TransferRecord transferRecord = new TransferRecord();
                transferRecord.startTime = (double) SystemClock.elapsedRealtime();
                transferRecord.fileSize = (double) dentry.getSize();
                transferRecord.fileType = dentry.getType();
                transferRecord.fileSuffix = dentry.getExtension();
                uploadRecords.put(id, transferRecord);
            }
        }
    }

    /**
     * Success events set only status "1" and write no error code field.
     */
    public static void successAddDentry() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67916")) {
            ipChange.ipc$dispatch("67916", new Object[0]);
        } else {
            Seer.getMonitorTracker().monitor(dentryBuilder().setAddDentryStatus("1").build());
        }
    }

    public static void successDeleteDentry() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67919")) {
            ipChange.ipc$dispatch("67919", new Object[0]);
        } else {
            Seer.getMonitorTracker().monitor(dentryBuilder().setDeleteDentryStatus("1").build());
        }
    }

    /**
     * Sends an empty error code with status "1". It reports nothing unless startDownload recorded
     * the same key first.
     */
    public static void successDownloadFile(DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67922")) {
            ipChange.ipc$dispatch("67922", new Object[]{dentry});
        } else {
            reportDownloadResult("1", "", dentry);
        }
    }

    public static void successGetToken() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67924")) {
            ipChange.ipc$dispatch("67924", new Object[0]);
        } else {
            Seer.getMonitorTracker().monitor(spaceBuilder().setGetTokenStatus("1").build());
        }
    }

    public static void successInfoDentry() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67926")) {
            ipChange.ipc$dispatch("67926", new Object[0]);
        } else {
            Seer.getMonitorTracker().monitor(dentryBuilder().setInfoDentryStatus("1").build());
        }
    }

    public static void successInfoSpace() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67928")) {
            ipChange.ipc$dispatch("67928", new Object[0]);
        } else {
            Seer.getMonitorTracker().monitor(spaceBuilder().setInfoSpaceStatus("1").build());
        }
    }

    public static void successListDentry() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67932")) {
            ipChange.ipc$dispatch("67932", new Object[0]);
        } else {
            Seer.getMonitorTracker().monitor(dentryBuilder().setListDentryStatus("1").build());
        }
    }

    public static void successListSpace() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67934")) {
            ipChange.ipc$dispatch("67934", new Object[0]);
        } else {
            Seer.getMonitorTracker().monitor(spaceBuilder().setListSpaceStatus("1").build());
        }
    }

    public static void successOrgConversations() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67938")) {
            ipChange.ipc$dispatch("67938", new Object[0]);
        } else {
            Seer.getMonitorTracker().monitor(spaceBuilder().setOrgConversationsStatus("1").build());
        }
    }

    public static void successPreview(String previewType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67940")) {
            ipChange.ipc$dispatch("67940", new Object[]{previewType});
        } else {
            Seer.getMonitorTracker().monitor(previewBuilder().setPreviewStatus("1").setPreviewFiletype(previewType).build());
        }
    }

    public static void successRenameDentry() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67943")) {
            ipChange.ipc$dispatch("67943", new Object[0]);
        } else {
            Seer.getMonitorTracker().monitor(dentryBuilder().setRenameDentryStatus("1").build());
        }
    }

    public static void successTransferDentry() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67946")) {
            ipChange.ipc$dispatch("67946", new Object[0]);
        } else {
            Seer.getMonitorTracker().monitor(dentryBuilder().setTransferDentryStatus("1").build());
        }
    }

    /**
     * Mirrors successDownloadFile for the upload map. The record is removed, so a later
     * failUploadFile for the same dentry reports nothing until startUpload runs again.
     */
    public static void successUploadFile(DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67949")) {
            ipChange.ipc$dispatch("67949", new Object[]{dentry});
        } else {
            reportUploadResult("1", "", dentry);
        }
    }
}
