package com.alibaba.doraemon.audio;

/**
 * Callbacks of one audio playback: download start and end, state changes, progress and errors.
 */
public interface OnPlayListener {
    /** error: the file or cache could not be read */
    int IO_ACCESS_ERROR = 1;
    /** error: unexpected exception inside the player */
    int INTERNAL_ERROR = 2;
    /** error: the media player reported an error */
    int MEDIA_PLAYER_ERROR = 3;
    /** error: the download failed */
    int NETWORK_ERROR = 4;
    /** error: the file does not exist */
    int FILE_NOT_EXIST = 5;

    void onRequestStart(String url);

    void onRequestFinsh(String url, int downloadSize);

    void onPlayStateListener(String url, int state);

    void onProgressListener(String url, int position, int duration);

    void onPlayErrorListener(String url, int errorCode, String errorInfo);
}
