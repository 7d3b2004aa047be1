package unnamed;

import com.alibaba.wukong.Callback;

/** The screen that plays a large live's stream for the page it shows (the page's player calls). */
public interface LivePlayerHandler {

    void openLiveStream(String liveUrl, int playerType, int width, int height, int landscape, int visitAuth,
                        String poster, int playerContentMode, Callback<Void> callback);

    void startPlayback();

    void pausePlayback();

    void stopPlayback();

    void retryPlayback();

    void releasePlayer();

    void markPenetrateDirty();

    boolean enterFullscreen();

    boolean exitFullscreen();
}
