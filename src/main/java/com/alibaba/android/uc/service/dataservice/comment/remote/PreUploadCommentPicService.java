/*
 * Starts a single-image publish task through UgcPubTaskService.publishShortContent for a comment
 * picture, with the submit step overridden to report success at once. doPreload creates a
 * short-lived instance per item and keeps any exception from reaching its caller. preUploadItem
 * runs only when the "enable_preload" config flag is on (true by default). It skips any file whose
 * computed MD5 is already in a process-wide set. On success the item's fileMd5 is added to that
 * set, and both success and failure report their elapsed time through monitorUploadTime.
 */
package com.alibaba.android.uc.service.dataservice.comment.remote;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.ugc.service.UgcTaskParamBean;
import com.alibaba.android.uc.business.ugc.service.remote.OnPubTaskCallback;
import com.alibaba.android.uc.business.ugc.service.remote.UgcPubTaskService;
import com.alibaba.android.uc.business.ugc.statistic.UgcMonitor;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.io.Md5Utils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PreUploadCommentPicService extends UgcPubTaskService {
    private static transient IpChange $ipChange;
    /**
     * Process-wide and shared by every instance. It holds MD5 hex strings added only on successful
     * uploads. Collections.synchronizedSet makes each single add or contains call safe across
     * threads, and the code shown never removes entries.
     */
    private static final Set<String> uploadedMd5Set = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Private, so instances are created only by doPreload.
     */
    private PreUploadCommentPicService() {
        super("");
    }

    public static void doPreload(@NonNull UgcMediaContentItem ugcMediaContentItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95147")) {
            ipChange.ipc$dispatch("95147", new Object[]{ugcMediaContentItem});
            return;
        }
        // Any exception from the preload, such as a failure while hashing the file, goes to
        // AssertUtil.fail and is logged instead of being thrown to the caller.
        try {
            new PreUploadCommentPicService().preUploadItem(ugcMediaContentItem);
        } catch (Exception e) {
            AssertUtil.fail(e);
            Logger.e("PreUploadCommentPicService", "doPreload fail " + e.getMessage());
        }
    }

    private void preUploadItem(@NonNull final UgcMediaContentItem ugcMediaContentItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95148")) {
            ipChange.ipc$dispatch("95148", new Object[]{this, ugcMediaContentItem});
        } else if (AguaEntry.getInstance().getDictValue("ugc_comment_config", "enable_preload", Boolean.TRUE).booleanValue()) {
            // Reads and hashes the whole file at filePath on the calling thread.
            String md5 = Md5Utils.byteToHexString(Md5Utils.getMD5Byte(new File(ugcMediaContentItem.filePath)));
            // Uploads when the hash is empty or not yet recorded, so an empty hash never counts as
            // a hit.
            if (!StringUtil.isNotEmpty(md5) || !uploadedMd5Set.contains(md5)) {
                // Uses elapsedRealtime, a monotonic clock, so the measured duration is not
                // affected by changes to the wall clock.
                final long startTime = SystemClock.elapsedRealtime();
                ArrayList<UgcMediaContentItem> mediaContents = new ArrayList<>(2);
                mediaContents.add(ugcMediaContentItem);
                // A one-item task. monitorUploadTime later reads the pub channel back from this
                // bean, so the value set here is the one reported.
                final UgcTaskParamBean paramBean = new UgcTaskParamBean.Builder().setPlatform(4).setPubChannel(183071).setItemType(65).setMediaContents(mediaContents).build();
                publishShortContent(paramBean, new OnPubTaskCallback() {
                    private static transient IpChange $ipChange;

                    @Override // com.alibaba.android.uc.business.ugc.service.remote.OnPubTaskCallback
                    public void onPubSuccess(int itemType, @NonNull String taskId, String extra) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "95146")) {
                            ipChange.ipc$dispatch("95146", new Object[]{this, Integer.valueOf(itemType), taskId, extra});
                            return;
                        }
                        // Records the item's own fileMd5, not the hash computed above. If fileMd5
                        // is empty, nothing is recorded and the same file is uploaded again on the
                        // next preload.
                        if (StringUtil.isNotEmpty(ugcMediaContentItem.fileMd5)) {
                            PreUploadCommentPicService.uploadedMd5Set.add(ugcMediaContentItem.fileMd5);
                        }
                        // Success is reported with no error message and error code 3.
                        PreUploadCommentPicService.this.monitorUploadTime(paramBean, ugcMediaContentItem, true, null, 3, startTime);
                    }

                    @Override // com.alibaba.android.uc.business.ugc.service.remote.OnPubTaskCallback
                    public void onPubError(int itemType, @NonNull String taskId, int errorCode, String errorMsg, String extra) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "95145")) {
                            ipChange.ipc$dispatch("95145", new Object[]{this, Integer.valueOf(itemType), taskId, Integer.valueOf(errorCode), errorMsg, extra});
                            return;
                        }
                        // The failure's code and message are passed through unchanged, using the
                        // same start time as success.
                        PreUploadCommentPicService.this.monitorUploadTime(paramBean, ugcMediaContentItem, false, errorMsg, errorCode, startTime);
                    }
                });
            } else {
                Logger.i("PreUploadCommentPicService", "preload hit records !!!");
            }
        }
    }

    private void monitorUploadTime(UgcTaskParamBean ugcTaskParamBean, UgcMediaContentItem ugcMediaContentItem, boolean success, String errorMsg, int errorCode, long startTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95149")) {
            ipChange.ipc$dispatch("95149", new Object[]{this, ugcTaskParamBean, ugcMediaContentItem, Boolean.valueOf(success), errorMsg, Integer.valueOf(errorCode), Long.valueOf(startTime)});
        } else if (startTime > 0) {
            // A thumbnail counts as distinct only when its fileMd5 is non-null and differs from
            // the image's fileMd5.
            UgcMediaContentItem thumbnail = ugcMediaContentItem.thumbnail;
            // 2 when a distinct thumbnail is uploaded along with the image, otherwise 1
            UgcMonitor.monitorDeliverTotalTime("comment_image_pre_upload", ugcTaskParamBean.getPubChannel(), 4, 1, success, errorMsg, errorCode, (long) ((thumbnail == null || thumbnail.fileMd5 == null || StringUtil.equals(thumbnail.fileMd5, ugcMediaContentItem.fileMd5)) ? 1 : 2), SystemClock.elapsedRealtime() - startTime, ugcTaskParamBean.getLocalInfo());
        }
    }

    @Override // com.alibaba.android.uc.business.ugc.service.remote.UgcPubTaskService
    protected void publishSubmit(@NonNull UgcTaskParamBean ugcTaskParamBean, OnPubTaskCallback onPubTaskCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95150")) {
            ipChange.ipc$dispatch("95150", new Object[]{this, ugcTaskParamBean, onPubTaskCallback});
            return;
        }
        // Sends nothing. It reports success straight away with the task's item type and id and an
        // empty extra.
        onPubTaskCallback.onPubSuccess(ugcTaskParamBean.getItemType(), ugcTaskParamBean.getTaskId(), "");
    }
}
