/*
 * Stand-in for tv.danmaku.ijk.media.player.IMediaPlayer (ijkplayer's player contract; not served).
 * Only the listener types the app's live screens implement.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    int MEDIA_INFO_UNKNOWN = 1;
    int MEDIA_ERROR_UNKNOWN = 1;

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
