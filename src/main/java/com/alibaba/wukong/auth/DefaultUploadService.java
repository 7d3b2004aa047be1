/*
 * Every doUploadFile and doUploadStreamingFile overload funnels into start, which checks the path,
 * copies the upload parameters into an UploaderExtra and starts Uploader.uploadFile.
 * Observer-style overloads wrap the observer in an UploadListener that tags each event with the
 * file path. Listener calls are posted to the main thread, and finished then runs and clears the
 * runnables registered for that path. An empty path is reported as UPLOAD_PARAMETER_EMPTY without
 * calling the uploader.
 */
package com.alibaba.wukong.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wukong.upload.IUploadService;
import com.alibaba.wukong.upload.UploadController;
import com.alibaba.wukong.upload.UploadListener;
import com.alibaba.wukong.upload.UploadObserver;
import com.alibaba.wukong.upload.UploadParams;
import com.alibaba.wukong.upload.UploadResponse;
import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.OnUploadListener;
import com.selrovel.protocol.upload.UploadResult;
import com.selrovel.protocol.upload.Uploader;
import com.selrovel.protocol.upload.UploaderExtra;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Uploads files over the long connection (see com.selrovel.protocol.upload.UploadManager) and
 * reports on the main thread. Runnables registered with onUploadFinished for a file run once that
 * file's upload ends, whatever the outcome.
 */
public class DefaultUploadService implements IUploadService {

    /**
     * Every listener call goes through this handler, so listeners run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runnables waiting for an upload to end, keyed by file path; each list is removed before it
     * runs.
     */
    private final Map<String, List<Runnable>> finishHooks = new ConcurrentHashMap<String, List<Runnable>>();

    @Override
    public void doUploadFile(String message, UploadObserver observer) {
        // The string is taken as the file path.
        UploadParams params = new UploadParams();
        params.setFilePath(message);
        doUploadFile(params, observer, null);
    }

    @Override
    public void doUploadFile(File file, UploadObserver observer) {
        UploadParams params = new UploadParams();
        params.setFilePath(file == null ? null : file.getAbsolutePath());
        doUploadFile(params, observer, null);
    }

    @Override
    public void doUploadFile(UploadParams params, UploadObserver observer) {
        doUploadFile(params, observer, null);
    }

    @Override
    public void doUploadFile(final UploadParams params, final UploadObserver observer, UploadController controller) {
        // The path is captured once so every observer event names the file; for null params it is
        // null.
        final String path = params == null ? null : params.getFilePath();
        doUploadFile(params, new UploadListener<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse result) {
                if (observer != null) {
                    observer.onUploadFinished(path, result.getMediaId(), result.getAuthMediaId());
                }
            }

            @Override
            public void onException(int code, String reason) {
                if (observer != null) {
                    observer.onUploadFail(path, code, reason);
                }
            }

            @Override
            public void onProgress(long totalSize, long uploadedSize, int progress) {
                // Byte counts are narrowed to int, so sizes above Integer.MAX_VALUE wrap.
                if (observer != null) {
                    observer.updateUploadProgress(path, progress, (int) uploadedSize, (int) totalSize);
                }
            }
        }, controller);
    }

    @Override
    public void doUploadFile(String message, UploadListener<UploadResponse> listener) {
        UploadParams params = new UploadParams();
        params.setFilePath(message);
        doUploadFile(params, listener, null);
    }

    @Override
    public void doUploadFile(UploadParams params, UploadListener<UploadResponse> listener) {
        doUploadFile(params, listener, null);
    }

    @Override
    public void doUploadFile(UploadParams params, UploadListener<UploadResponse> listener, UploadController controller) {
        start(params, null, false, listener, controller);
    }

    @Override
    public void doUploadStreamingFile(String message, String bizType, UploadObserver observer, UploadController controller) {
        // The bizType argument is put on params and also passed to start, where it takes
        // precedence.
        UploadParams params = new UploadParams();
        params.setFilePath(message);
        params.setBizType(bizType);
        final String path = message;
        final UploadObserver obs = observer;
        start(params, bizType, true, new UploadListener<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse result) {
                if (obs != null) {
                    obs.onUploadFinished(path, result.getMediaId(), result.getAuthMediaId());
                }
            }

            @Override
            public void onException(int code, String reason) {
                if (obs != null) {
                    obs.onUploadFail(path, code, reason);
                }
            }

            @Override
            public void onProgress(long totalSize, long uploadedSize, int progress) {
                if (obs != null) {
                    obs.updateUploadProgress(path, progress, (int) uploadedSize, (int) totalSize);
                }
            }
        }, controller);
    }

    @Override
    public void doUploadStreamingFile(UploadParams params, UploadListener<UploadResponse> listener, UploadController controller) {
        start(params, null, true, listener, controller);
    }

    private void start(UploadParams params, String bizType, boolean streaming,
                       final UploadListener<UploadResponse> listener, final UploadController controller) {
        // Validation comes first: null params or an empty path fail on the main thread and still
        // run finished, so hooks registered for that path do not keep waiting.
        final String path = params == null ? null : params.getFilePath();
        if (params == null || TextUtils.isEmpty(path)) {
            post(listener, ErrorMsg.UPLOAD_PARAMETER_EMPTY);
            finished(path);
            return;
        }
        UploaderExtra extra = new UploaderExtra();
        extra.setFilePath(path);
        extra.setLarge(params.isLarge());
        extra.setConversationId(params.getConversationId());
        extra.setExpiredTime(params.getExpiredTime());
        // An explicit bizType from doUploadStreamingFile wins over the one in params.
        extra.setBizType(bizType != null ? bizType : params.getBizType());
        extra.setCSpace(params.isCSpace());
        extra.setAuth(params.isAuth());
        // A missing auth type or media id version is sent as 0.
        extra.setAuthType(params.getAuthType() == null ? 0 : params.getAuthType().getValue());
        extra.setMediaIdVer(params.getMediaIdVersion() == null ? 0 : params.getMediaIdVersion().getValue());
        // Streaming is fixed by the entry point: true only for the doUploadStreamingFile
        // overloads.
        extra.setStreaming(streaming);
        // through the gateway's FileUpload service (/r/FileUpload/pre, frag, ci)
        extra.setNg(true);
        OnUploadListener onUpload = new OnUploadListener() {
            @Override
            public void onSuccess(final UploadResult result) {
                final UploadResponse response = new UploadResponse();
                response.setMediaId(result.mediaId);
                response.setAuthMediaId(result.authMediaId);
                response.setMd5(result.md5);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A canceled controller suppresses onSuccess, but finished still runs, so
                        // hooks fire either way.
                        if (listener != null && (controller == null || !controller.isCanceled())) {
                            listener.onSuccess(response);
                        }
                        finished(path);
                    }
                });
            }

            @Override
            public void onFailed(ErrorMsg.EStatus status) {
                // Failure posts to the listener but runs finished at once on the uploader's
                // calling thread, so hooks may run before the listener and off the main thread.
                post(listener, status);
                finished(path);
            }

            @Override
            public void onProgress(final long uploaded, final long total, UploaderExtra ignored) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Percent in whole steps: 512 of 2048 bytes gives 25; a total of 0
                            // gives 0 instead of dividing by zero.
                            int percent = total > 0 ? (int) (uploaded * 100 / total) : 0;
                            listener.onProgress(total, uploaded, percent);
                        }
                    }
                });
            }
        };
        // The controller gets the listener before the upload starts and the uploader once one is
        // returned; a null uploader leaves it with only the listener.
        if (controller != null) {
            controller.setListener(onUpload);
        }
        Uploader uploader = Uploader.uploadFile(extra, onUpload);
        if (controller != null && uploader != null) {
            controller.setUploader(uploader);
        }
    }

    private void post(final UploadListener<UploadResponse> listener, final ErrorMsg.EStatus status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onException(status.code(), status.reason());
                }
            }
        });
    }

    private void finished(String path) {
        if (path == null) {
            return;
        }
        List<Runnable> hooks;
        // The list is removed under the lock and run after it, so a hook that registers another
        // hook for the same path starts a new list instead of changing the one being run.
        synchronized (finishHooks) {
            hooks = finishHooks.remove(path);
        }
        if (hooks != null) {
            for (Runnable r : hooks) {
                r.run();
            }
        }
    }

    @Override
    public void onUploadFinished(String uuid, Runnable runnable) {
        // The key is matched against the upload's file path in finished, so it must be that exact
        // string; hooks for a path that never uploads stay stored until reset.
        if (uuid == null || runnable == null) {
            return;
        }
        // The lock makes get-then-put one step, so two hooks for the same key share one list.
        synchronized (finishHooks) {
            List<Runnable> hooks = finishHooks.get(uuid);
            if (hooks == null) {
                hooks = new ArrayList<Runnable>();
                finishHooks.put(uuid, hooks);
            }
            hooks.add(runnable);
        }
    }

    @Override
    public void reset() {
        // Drops all waiting hooks without running them.
        finishHooks.clear();
    }
}
