package unnamed;

/**
 * Playback state changes of a video view.
 */
public interface OnPlayStateListener {

    void onVideoFirstFrameRendered();

    void onVideoPlay();

    void onVideoStop();

    void onVideoPause();
}
