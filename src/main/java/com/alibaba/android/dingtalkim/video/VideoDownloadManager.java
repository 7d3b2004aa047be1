/*
 * Keeps one FileDownloaderTask per session id for downloading videos into the video cache dir, and
 * routes each task's events to listeners registered per message type. start records the listener
 * under its message type and session id. It then starts a task or, when one exists for the
 * session, points the existing task at a new listener. Task events look the listener up at the
 * moment they fire, so unRegisterListener silences a type without stopping its downloads. Finish,
 * error and cancel events drop the task from the map, after which exist returns false and a new
 * start begins a new download.
 */
package com.alibaba.android.dingtalkim.video;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.mgr.emotion.FileDownloaderTask;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class VideoDownloadManager {
    private static transient IpChange $ipChange;
    private static VideoDownloadManager instance;
    /**
     * Maps a session id to its running task. An entry stays until the task finishes, fails or is
     * cancelled, or until remove or cancel is called.
     */
    private HashMap<String, FileDownloaderTask> downloadTasks = new HashMap<>();
    /**
     * Maps a message type to a map of session id to listener. Entries are removed only all at once
     * per type by unRegisterListener, not when a download ends.
     */
    private HashMap<Integer, HashMap<String, ApiEventListener<Boolean>>> listenersByType = new HashMap<>();

    private VideoDownloadManager() {
    }

    /**
     * Lazily creates the single instance on the first call; the class lock is taken both by the
     * synchronized modifier and by the inner block.
     */
    public static synchronized VideoDownloadManager getInstance() {
        synchronized (VideoDownloadManager.class) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81760")) {
                return (VideoDownloadManager) ipChange.ipc$dispatch("81760", new Object[0]);
            }
            if (instance == null) {
                instance = new VideoDownloadManager();
            }
            return instance;
        }
    }

    /**
     * True while a task is tracked for the session, that is, between start and its finish, error,
     * cancel or remove.
     */
    public boolean exist(String sessionId) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "81758") ? ((Boolean) ipChange.ipc$dispatch("81758", new Object[]{this, sessionId})).booleanValue() : this.downloadTasks.containsKey(sessionId);
    }

    /**
     * Forgets the task without cancelling it, so a later start for the same session will begin a
     * second download.
     */
    public void remove(String sessionId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81765")) {
            ipChange.ipc$dispatch("81765", new Object[]{this, sessionId});
        } else {
            this.downloadTasks.remove(sessionId);
        }
    }

    /**
     * Calling start again for a session that is already downloading does not restart it; the
     * second call's listener and message type take over the events. For example, start(1, "s",
     * ...) followed by start(2, "s", ...) sends further events to the type-2 listener for "s". The
     * type-1 listener stays registered but hears nothing.
     */
    public void start(final int messageType, final String sessionId, String localFileName, Map<String, String> headers, Map<String, String> queries, final ApiEventListener<Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81766")) {
            ipChange.ipc$dispatch("81766", new Object[]{this, Integer.valueOf(messageType), sessionId, localFileName, headers, queries, listener});
            return;
        }
        // Adds the listener to the type's map, replacing any earlier listener for the same session
        // id.
        if (this.listenersByType.containsKey(Integer.valueOf(messageType)) && this.listenersByType.get(Integer.valueOf(messageType)) != null) {
            this.listenersByType.get(Integer.valueOf(messageType)).put(sessionId, listener);
        } else {
            HashMap<String, ApiEventListener<Boolean>> listeners = new HashMap<>();
            listeners.put(sessionId, listener);
            this.listenersByType.put(Integer.valueOf(messageType), listeners);
        }
        // messageType and sessionId are captured and the listener is looked up on each event
        // rather than held. A listener registered later, or one removed by unRegisterListener,
        // therefore takes effect mid-download.
        FileDownloaderTask.DownloadTaskListener mListener = new FileDownloaderTask.DownloadTaskListener() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkim.mgr.emotion.FileDownloaderTask.DownloadTaskListener
            public void onDownloadBegin(long totalLength, String filePath) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81748")) {
                    ipChange.ipc$dispatch("81748", new Object[]{this, Long.valueOf(totalLength), filePath});
                    return;
                }
                ApiEventListener<Boolean> taskListener = VideoDownloadManager.this.getListener(messageType, sessionId);
                if (taskListener != null) {
                    // Both download begin and task start report progress 0.
                    taskListener.onProgress(null, 0);
                }
            }

            @Override // com.alibaba.android.dingtalkim.mgr.emotion.FileDownloaderTask.DownloadTaskListener
            public void onDownloadCancel() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81749")) {
                    ipChange.ipc$dispatch("81749", new Object[]{this});
                    return;
                }
                ApiEventListener<Boolean> taskListener = VideoDownloadManager.this.getListener(messageType, sessionId);
                if (taskListener != null) {
                    // Cancel is reported as failure code 1001.
                    taskListener.onException("1001", "download cancel");
                }
                VideoDownloadManager.this.remove(sessionId);
            }

            @Override // com.alibaba.android.dingtalkim.mgr.emotion.FileDownloaderTask.DownloadTaskListener
            public void onDownloadError(FileDownloaderTask.DownloaderError error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81750")) {
                    ipChange.ipc$dispatch("81750", new Object[]{this, error});
                    return;
                }
                ApiEventListener<Boolean> taskListener = VideoDownloadManager.this.getListener(messageType, sessionId);
                if (taskListener != null) {
                    // The numeric error code is turned into a string to fit the listener's code
                    // parameter.
                    taskListener.onException(Long.toString(error.getErrorCode()), error.getMessage());
                }
                VideoDownloadManager.this.remove(sessionId);
            }

            @Override // com.alibaba.android.dingtalkim.mgr.emotion.FileDownloaderTask.DownloadTaskListener
            public void onDownloadFinished(String fileName, String filePath) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81752")) {
                    ipChange.ipc$dispatch("81752", new Object[]{this, fileName, filePath});
                    return;
                }
                ApiEventListener<Boolean> taskListener = VideoDownloadManager.this.getListener(messageType, sessionId);
                if (taskListener != null) {
                    // Success carries only true; the file's location follows from the cache dir
                    // and the localFileName passed to start.
                    taskListener.onDataReceived(true);
                }
                // Removing the task lets exist return false, so a new start begins a fresh
                // download.
                VideoDownloadManager.this.remove(sessionId);
            }

            @Override // com.alibaba.android.dingtalkim.mgr.emotion.FileDownloaderTask.DownloadTaskListener
            public void onDownloading(int percent, long speed) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81753")) {
                    ipChange.ipc$dispatch("81753", new Object[]{this, Integer.valueOf(percent), Long.valueOf(speed)});
                    return;
                }
                ApiEventListener<Boolean> taskListener = VideoDownloadManager.this.getListener(messageType, sessionId);
                if (taskListener != null) {
                    taskListener.onProgress(null, percent);
                }
            }

            @Override // com.alibaba.android.dingtalkim.mgr.emotion.FileDownloaderTask.DownloadTaskListener
            public void onTaskStart() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81754")) {
                    ipChange.ipc$dispatch("81754", new Object[]{this});
                    return;
                }
                ApiEventListener<Boolean> taskListener = VideoDownloadManager.this.getListener(messageType, sessionId);
                if (taskListener != null) {
                    taskListener.onProgress(null, 0);
                }
            }
        };
        // Only the first start for a session creates a task; the headers, queries and
        // localFileName of later calls are not used.
        if (!this.downloadTasks.containsKey(sessionId)) {
            FileDownloaderTask task = new FileDownloaderTask(mListener);
            // Files go to the video cache dir under localFileName.
            task.start(sessionId, FileUtil.getVideoCacheDir().getPath(), localFileName, headers, queries);
            this.downloadTasks.put(sessionId, task);
            return;
        }
        FileDownloaderTask task2 = this.downloadTasks.get(sessionId);
        if (task2 != null) {
            task2.setDownloadTaskListener(mListener);
        }
    }

    /**
     * Clears and drops every listener of the type. Running tasks keep going, and their events find
     * no listener and are dropped.
     */
    public void unRegisterListener(int messageType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81767")) {
            ipChange.ipc$dispatch("81767", new Object[]{this, Integer.valueOf(messageType)});
        } else if (this.listenersByType.containsKey(Integer.valueOf(messageType)) && this.listenersByType.get(Integer.valueOf(messageType)) != null) {
            this.listenersByType.get(Integer.valueOf(messageType)).clear();
            this.listenersByType.remove(Integer.valueOf(messageType));
        }
    }

    /**
     * Scans the type's entries for a key equal to sessionId, which gives the same result as a
     * direct get. An empty or null sessionId, or an unknown type, yields null.
     */
    private ApiEventListener<Boolean> getListener(int messageType, String sessionId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81762")) {
            return (ApiEventListener) ipChange.ipc$dispatch("81762", new Object[]{this, Integer.valueOf(messageType), sessionId});
        } else if (TextUtils.isEmpty(sessionId)) {
            return null;
        } else {
            if (this.listenersByType.containsKey(Integer.valueOf(messageType)) && this.listenersByType.get(Integer.valueOf(messageType)) != null) {
                for (Map.Entry<String, ApiEventListener<Boolean>> entry : this.listenersByType.get(Integer.valueOf(messageType)).entrySet()) {
                    if (sessionId.equals(entry.getKey())) {
                        return entry.getValue();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Cancels the tracked task and drops it at once; an unknown session id does nothing.
     */
    public void cancel(String sessionId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81756")) {
            ipChange.ipc$dispatch("81756", new Object[]{this, sessionId});
            return;
        }
        if (this.downloadTasks.containsKey(sessionId)) {
            FileDownloaderTask task = this.downloadTasks.get(sessionId);
            if (task != null) {
                task.cancel();
            }
            this.downloadTasks.remove(sessionId);
        }
    }
}
