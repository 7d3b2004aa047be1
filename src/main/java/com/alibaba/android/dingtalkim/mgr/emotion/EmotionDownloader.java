/*
 * Downloads one custom emotion file, addressed by a media id, into a local directory and reports
 * progress to a single listener. startDownload removes any regular file already at the target path
 * and hands the URL to a FileDownloaderTask together with the callback. The callback updates the
 * shared DownloaderData and the live status, then passes a snapshot from getDownloaderData to the
 * listener. The status field is the live state, while DownloaderData.status and preStatus change
 * only when getDownloaderData is called.
 */
package com.alibaba.android.dingtalkim.mgr.emotion;

import android.text.TextUtils;

import com.pnf.dex2jar6;

import java.io.File;
import java.util.HashMap;

import unnamed.AppLogger2;
import unnamed.DownloadBizInfo;

public class EmotionDownloader {
    private static final String TAG = EmotionDownloader.class.getSimpleName();
    /**
     * Live state, written by setStatus from the download callbacks; it stays at Uninstall until a
     * callback fires.
     */
    protected DownloadStatus status = DownloadStatus.Uninstall;

    public enum DownloadStatus {
        Uninstall(0),
        Init(1),
        Downloading(2),
        Installing(3),
        Installed(4),
        Cancel(5),
        Error(6),
        Incomplete(7);

        private int mStatus;

        private DownloadStatus(int status) {
            mStatus = status;
        }

        public final int getValue() {
            return mStatus;
        }

        /**
         * Maps a stored integer back to its constant; any value outside 0 to 7, such as 9 or -1,
         * falls back to Uninstall.
         */
        public static DownloadStatus getDownloadStatus(int status) {
            DownloadStatus downloadStatus;
            switch (status) {
                case 0:
                    downloadStatus = Uninstall;
                    break;
                case 1:
                    downloadStatus = Init;
                    break;
                case 2:
                    downloadStatus = Downloading;
                    break;
                case 3:
                    downloadStatus = Installing;
                    break;
                case 4:
                    downloadStatus = Installed;
                    break;
                case 5:
                    downloadStatus = Cancel;
                    break;
                case 6:
                    downloadStatus = Error;
                    break;
                case 7:
                    downloadStatus = Incomplete;
                    break;
                default:
                    downloadStatus = Uninstall;
                    break;
            }
            return downloadStatus;
        }
    }

    public enum DownloadType {
        GIF,
        PNG,
        THUMNAIL,
        ZIP
    }

    /**
     * Mutable snapshot shared with the listener: every getDownloaderData call returns the same
     * instance, so listeners see later updates unless they copy the values.
     */
    public static final class DownloaderData {
        public long totalLength;
        public long length;
        public int progress;
        public String fileDir;
        public String fileName;
        public FileDownloaderTask.DownloaderError error;
        /**
         * Status reported before the current one; getDownloaderData shifts the old status into it
         * before writing the new one.
         */
        public DownloadStatus preStatus;
        public DownloadStatus status;

        public DownloaderData() {
            this.totalLength = -1L;
            this.length = 0L;
            this.progress = 0;
            this.status = DownloadStatus.Uninstall;
        }

        @Override
        public final String toString() {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            return "DownloaderData [totalLength=" + this.totalLength + ", length=" + this.length + ", progress=" + this.progress + ", fileDir=" + this.fileDir + ", fileName=" + this.fileName + ", error=" + this.error + ", preStatus=" + this.preStatus + ", mStatus=" + this.status + "]";
        }
    }

    public DownloaderData downloaderData;
    public interface DownloadListener{
        void onStatusChanged(HashMap<String, Object> extra, DownloaderData data);
    }

    /**
     * Optional; every callback checks for null before notifying, so a download runs even with no
     * listener set.
     */
    public DownloadListener listener;

    /**
     * Passed unchanged as the extra argument of every listener call; this class never reads or
     * changes it.
     */
    public HashMap<String, Object> data;

    private String fileUrl = null;
    public FileDownloaderTask task = null;

    private String storePath = null;
    private String fileName = null;

    public EmotionDownloader(String sourcePath, String fileName, String mediaId) {
        this.storePath = sourcePath;
        this.fileName = fileName;
        // The URL is derived once here from the media id, while fileName and storePath are checked
        // only in startDownload.
        this.fileUrl = EmotionFileStruct.mediaId2Url(mediaId);
        this.downloaderData = new DownloaderData();
    }

    private FileDownloaderTask.DownloadCallback callback = new FileDownloaderTask.DownloadCallback() {
        @Override
        public final void onStart() {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            // Only records Init and does not call the listener, so the first notification comes
            // with the first progress, completion, error or cancel.
            setStatus(DownloadStatus.Init);
        }

        @Override
        public final void onProgress(int progress, long length) {
            // The fields are filled before setStatus and the snapshot call, so the listener gets
            // length and progress together with Downloading.
            downloaderData.length = length;
            downloaderData.progress = progress;
            setStatus(DownloadStatus.Downloading);
            if (listener != null) {
                listener.onStatusChanged(data, getDownloaderData());
            }
        }

        @Override
        public final void onComplete(String filePath, String fileName) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            downloaderData.fileDir = filePath;
            downloaderData.fileName = fileName;
            // A finished download is reported as Installing; nothing in this class moves it on to
            // Installed.
            setStatus(DownloadStatus.Installing);
            if (listener != null) {
                listener.onStatusChanged(data, getDownloaderData());
            }
        }

        @Override
        public final void onError(FileDownloaderTask.DownloaderError error) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            // The error stays in downloaderData after later status changes, since no callback
            // clears it.
            downloaderData.error = error;
            setStatus(DownloadStatus.Error);
            if (listener != null) {
                listener.onStatusChanged(data, getDownloaderData());
            }
        }

        @Override
        public final void onCancel() {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            setStatus(DownloadStatus.Cancel);
            if (listener != null) {
                listener.onStatusChanged(data, getDownloaderData());
            }
        }
    };

    public final void startDownload() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Both names must be non-empty; otherwise the attempt is only logged, no task is created,
        // the task field keeps its old value and no callback fires.
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(storePath)) {
            File file = new File(storePath, fileName);
            // Deletes only a regular file at the target path; a directory with that name is left
            // in place.
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                }
            }

            // Each call creates a new task and replaces the task field, keeping the same callback
            // and therefore the same downloaderData.
            this.task = new FileDownloaderTask(this.callback);
            this.task.start(this.fileUrl, this.storePath, this.fileName, null, DownloadBizInfo.create("CUSTOM_EMOTION", null, null, null));
        } else {
            AppLogger2.log("im", "emo", "mFileName=" + this.fileName + ",mStorePath=" + this.storePath);
        }
    }

    public final void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public final DownloaderData getDownloaderData() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Shifts the previously reported status into preStatus before copying in the live one. For
        // example, if Downloading was reported and the live status is Installing, the result is
        // preStatus Downloading and status Installing. Calling again with no change makes both
        // Installing.
        if (this.downloaderData.preStatus != this.downloaderData.status) {
            this.downloaderData.preStatus = this.downloaderData.status;
        }
        this.downloaderData.status = this.status;
        return this.downloaderData;
    }
}
