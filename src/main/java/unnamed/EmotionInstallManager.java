/*
 * Keeps one install state per package id in a map guarded by the instance's lock, and runs each
 * install as download, then unpack, then listener calls. install puts a fresh Init state before
 * the download starts, so a second call for a package that is being installed or is installed
 * returns early; only an Error state lets it start over. The downloader's status callbacks update
 * that same state object and tell the package manager's listeners. unpack runs on the Installing
 * status, and remove drops the state and deletes the folder.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.mgr.emotion.EmotionDownloader;
import com.alibaba.android.dingtalkim.mgr.emotion.EmotionFileStruct;
import com.alibaba.android.dingtalkim.models.EmotionInstallPackageObject;
import com.alibaba.android.dingtalkim.models.EmotionPackageObject;
import com.alibaba.doraemon.utils.ZipUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Installs emotion packages of the store: downloads a package's zip ({@link EmotionDownloader})
 * into its folder, unpacks it there and keeps its install state; removes an installed package's
 * folder. The package manager's listeners hear each step.
 */
public final class EmotionInstallManager {

    private static final EmotionInstallManager INSTANCE = new EmotionInstallManager();

    /**
     * Keyed by package id. An entry is replaced only after an Error and removed only by remove.
     */
    private final Map<Long, EmotionInstallPackageObject> packages = new HashMap<Long, EmotionInstallPackageObject>();

    private EmotionInstallManager() {
    }

    public static EmotionInstallManager getInstance() {
        return INSTANCE;
    }

    /** The package's install state; null when it was never installed. */
    public synchronized EmotionInstallPackageObject getInstallPackage(long packageId) {
        return packages.get(packageId);
    }

    /** Starts downloading the package unless it is already being installed or installed. */
    public void install(final EmotionPackageObject pkg) {
        // A package without a media id cannot be downloaded, so nothing is recorded or announced
        // for it.
        if (pkg == null || TextUtils.isEmpty(pkg.packageMediaId)) {
            return;
        }
        final long packageId = pkg.packageId;
        // The id as a string names the package's root folder, zip file, unzip path and icon path
        // in EmotionFileStruct.
        final String key = String.valueOf(packageId);
        final EmotionInstallPackageObject state = new EmotionInstallPackageObject(packageId);
        synchronized (this) {
            EmotionInstallPackageObject old = packages.get(packageId);
            // The check and the put share one synchronized block, so two concurrent calls for the
            // same id cannot both start a download.
            if (old != null && old.installStatus != EmotionDownloader.DownloadStatus.Error) {
                return;
            }
            state.setEmotionPackageObject(pkg);
            state.installStatus = EmotionDownloader.DownloadStatus.Init;
            packages.put(packageId, state);
        }
        EmotionDownloader downloader = new EmotionDownloader(EmotionFileStruct.getEmotionRootFolderPath(key),
                EmotionFileStruct.getZipFileName(key), pkg.packageMediaId);
        downloader.listener = new EmotionDownloader.DownloadListener() {
            @Override
            public void onStatusChanged(HashMap<String, Object> extra, EmotionDownloader.DownloaderData data) {
                // The state is written from the downloader's callback outside the lock.
                // getInstallPackage hands out this same object, so rows reading it see the live
                // status and progress.
                if (data.status == EmotionDownloader.DownloadStatus.Downloading) {
                    state.installStatus = data.status;
                    state.installProgress = data.progress;
                    for (EmotionPackageManager.PackageListener l : EmotionPackageManager.getInstance().listeners) {
                        l.onDownloadProgress(packageId, data.progress);
                    }
                } else if (data.status == EmotionDownloader.DownloadStatus.Installing) {
                    state.installStatus = data.status;
                    unpack(state, key, new File(data.fileDir, data.fileName));
                } else {
                    state.installStatus = EmotionDownloader.DownloadStatus.Error;
                    for (EmotionPackageManager.PackageListener l : EmotionPackageManager.getInstance().listeners) {
                        l.onDownloadFailed(packageId, data.error == null ? null : data.error.toString());
                    }
                }
            }
        };
        for (EmotionPackageManager.PackageListener l : EmotionPackageManager.getInstance().listeners) {
            l.onDownloadStarted(packageId);
        }
        downloader.startDownload();
    }

    void unpack(EmotionInstallPackageObject state, String key, File zip) {
        try {
            ZipUtil.unzip(zip.getAbsolutePath(), EmotionFileStruct.getEmotionPackageUnzipPath(key));
            // The zip is deleted only after a successful unzip. If the unzip fails, the zip stays
            // and the state becomes Error.
            zip.delete();
            state.iconPath = EmotionFileStruct.getEmotionPackageIconPath(key);
            state.installProgress = 100;
            state.installStatus = EmotionDownloader.DownloadStatus.Installed;
            for (EmotionPackageManager.PackageListener l : EmotionPackageManager.getInstance().listeners) {
                l.onDownloadFinished(state.packageId);
            }
        } catch (Exception e) {
            AppLogger2.log("im", "emo", "unpack failed: " + e);
            state.installStatus = EmotionDownloader.DownloadStatus.Error;
            for (EmotionPackageManager.PackageListener l : EmotionPackageManager.getInstance().listeners) {
                l.onDownloadFailed(state.packageId, String.valueOf(e.getMessage()));
            }
        }
    }

    /** Removes an installed package and its files. */
    public void remove(long packageId) {
        synchronized (this) {
            packages.remove(packageId);
        }
        // The folder is deleted and listeners hear of the removal even if the package was never
        // installed.
        EmotionFileStruct.deleteEmotionPackageFolder(packageId);
        for (EmotionPackageManager.PackageListener l : EmotionPackageManager.getInstance().listeners) {
            l.onPackageRemoved(packageId);
        }
    }
}
