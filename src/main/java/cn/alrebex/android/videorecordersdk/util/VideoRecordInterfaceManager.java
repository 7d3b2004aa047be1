/*
 * Lazily created singleton holding the one trace handler that TraceUtils reads on each call;
 * setting null turns tracing off.
 */
package cn.alrebex.android.videorecordersdk.util;

public class VideoRecordInterfaceManager {
    private static volatile VideoRecordInterfaceManager instance;
    private VideoRecordInterface videoRecordInterfaceImpl;

    public static VideoRecordInterfaceManager getInstance() {
        // Double-checked locking: the volatile field and the second check inside the lock keep
        // creation to one instance across threads.
        if (instance == null) {
            synchronized (VideoRecordInterfaceManager.class) {
                if (instance == null) {
                    instance = new VideoRecordInterfaceManager();
                }
            }
        }
        return instance;
    }

    public VideoRecordInterface getVideoRecordInterfaceImpl() {
        return videoRecordInterfaceImpl;
    }

    public void setVideoRecordInterfaceImpl(VideoRecordInterface videoRecordInterfaceImpl) {
        this.videoRecordInterfaceImpl = videoRecordInterfaceImpl;
    }
}
