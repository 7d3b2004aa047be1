package com.alibaba.android.dingtalkim.video.play;

import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

/**
 * Contract between the chat video player's controls ({@link View}) and the player that drives
 * them ({@link Presenter}).
 */
public interface VideoPlayerContract {

    interface View {
        void setPresenter(Presenter presenter);

        /** the control layer as an Android view, to be added over the video surface */
        android.view.View asView();

        /** called by the presenter whenever the screen mode or play state changes */
        void onPlayerStateChanged(ScreenMode screenMode, PlayerState playerState);

        /** back to the idle look: bars hidden, progress cleared */
        void reset();

        void destroy();

        void setEnableTotBottomVisible(boolean enable);

        void setOnCancelClickListener(OnClickListener listener);

        void setOnMoreClickListener(OnClickListener listener);

        void setOnRootClickListener(OnClickListener listener);

        void setOnRootLongClickListener(OnLongClickListener listener);
    }

    interface Presenter {
        void start();

        void pause();

        void resume();

        void seekTo(int position);

        long getCurrentPosition();

        long getDuration();

        int getBufferPercentage();

        boolean isIdle();

        boolean isPlaying();

        boolean isPaused();

        boolean isBufferingPlaying();

        boolean isBufferingPaused();

        boolean isCompleted();

        /** whether the top and bottom bars may be shown by tapping the video */
        boolean isEnableTopBottomVisible();
    }
}
