/*
 * Keeps each order's recordings under recordDir/orderId and uploads them one file after another.
 * upload collects the order's audio files. uploadNext then sends the file at index, waits for it
 * to succeed, deletes it and calls itself with index + 1. After the last file it removes the
 * folder if it is empty and hands the gathered media ids to the callback. A background flag, set
 * by the two lifecycle calls, makes upload fail at once.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Records kept under a folder of the device: {@code <recordDir>/<orderId>/}. Uploads wait while the
 * app is in the background; an uploaded file is deleted, and so is the order's folder once empty.
 */
public class VoiceRecordStoreImpl implements VoiceRecordStore {

    static final String MARKER = "recording";

    private final String recordDir;
    private volatile boolean background;

    public VoiceRecordStoreImpl(Context context, String recordDir) {
        this.recordDir = recordDir;
    }

    private File orderDir(long orderId) {
        return new File(recordDir, String.valueOf(orderId));
    }

    @Override
    public boolean isRecording(long orderId) {
        return new File(orderDir(orderId), MARKER).exists();
    }

    @Override
    public void upload(final long orderId, final DataCallback callback) {
        // Refused rather than queued; the caller must call upload again after onEnterForeground.
        if (background) {
            callback.onException("-1", "uploads wait for the foreground");
            return;
        }
        List<File> audio = new ArrayList<>();
        File[] files = orderDir(orderId).listFiles();
        // listFiles gives null for a missing folder; the list then stays empty and uploadNext
        // reports an empty id list at once.
        if (files != null) {
            for (File f : files) {
                // The marker file and any subfolders are skipped, so only plain audio files are
                // sent.
                if (f.isFile() && !MARKER.equals(f.getName())) {
                    audio.add(f);
                }
            }
        }
        uploadNext(orderId, audio, 0, new ArrayList<String>(), callback);
    }

    private void uploadNext(final long orderId, final List<File> audio, final int index, final List<String> mediaIds,
            final DataCallback callback) {
        if (index >= audio.size()) {
            File dir = orderDir(orderId);
            String[] left = dir.list();
            // The folder is deleted only when nothing is left, so a marker or a file added
            // meanwhile keeps it.
            if (left != null && left.length == 0) {
                dir.delete();
            }
            callback.onDataReceived(mediaIds);
            return;
        }
        final File file = audio.get(index);
        UploadManager.getInstance().upload(file, new UploadListener() {
            @Override
            public void onSuccess(Object result) {
                // Uses the UploadResult's media id, or else the result's string form; ids keep the
                // order of the files.
                mediaIds.add(result instanceof UploadResult ? ((UploadResult) result).mediaId : String.valueOf(result));
                file.delete();
                uploadNext(orderId, audio, index + 1, mediaIds, callback);
            }

            @Override
            public void onException(int code, String reason) {
                // A failure ends the chain. Files already sent stay deleted, later ones remain for
                // the next upload, and the ids gathered so far are dropped.
                callback.onException(String.valueOf(code), reason);
            }
        });
    }

    @Override
    public void onEnterBackground() {
        background = true;
    }

    @Override
    public void onEnterForeground() {
        background = false;
    }
}
