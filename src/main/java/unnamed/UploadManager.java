package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.wukong.upload.UploadObserver;
import com.alibaba.wukong.upload.UploadParams;
import com.alibaba.wukong.upload.UploadService;

/**
 * Uploads files to the media server and reports the media id; hands on to the IM
 * {@link UploadService}.
 */
public class UploadManager {

    private static final UploadManager INSTANCE = new UploadManager();

    /** The background thread where upload jobs are prepared (compression, cover frames). */
    public static final class Worker {
        public final Handler handler;

        Worker() {
            HandlerThread thread = new HandlerThread("upload-worker");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    /** The IM upload service that sends the files. */
    public final UploadService uploader = UploadService.getInstance();

    public final Worker worker = new Worker();

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    private static UploadObserver observer(final UploadListener listener) {
        return new UploadObserver() {
            @Override
            public void onUploadFail(String message, int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onUploadFail(message, errorCode, errorMessage);
                    listener.onException(errorCode, errorMessage);
                }
            }

            @Override
            public void onUploadFinished(String message, String result, String extra) {
                if (listener != null) {
                    listener.onUploadFinished(message, result);
                    listener.onSuccess(new UploadResult(result, extra, null));
                }
            }

            @Override
            public void updateUploadProgress(String message, int progress, int current, int total) {
                if (listener != null) {
                    listener.updateUploadProgress(message, total, current, progress);
                    listener.onProgress(current, total, progress);
                }
            }
        };
    }

    /** Uploads the file at the path. */
    public void upload(String filePath, UploadListener listener) {
        UploadService.getInstance().doUploadFile(filePath, observer(listener));
    }

    public void upload(java.io.File file, UploadListener listener) {
        UploadService.getInstance().doUploadFile(file, observer(listener));
    }

    public void upload(UploadParams params, UploadListener listener) {
        UploadService.getInstance().doUploadFile(params, observer(listener));
    }
}
