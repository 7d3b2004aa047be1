/*
 * Inflates the playback control layout into this RelativeLayout and routes clicks from its child
 * views to one handler. Previous and next replay their own animation and then notify the listener,
 * while play only notifies it. A click on the play background is redirected to the play view.
 * setState animates the play/pause icon according to the player state.
 */
package com.alibaba.android.uc.service.audio.detail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pnf.dex2jar9;

import unnamed.ColorUtils;
import unnamed.ResourceIds;

/**
 * 播放控制视图，包括上一个/播放或暂停/下一个
 */
public class PlayControllerView extends RelativeLayout implements View.OnClickListener {
    public AudioControllerPlayPreviousView previousView;
    public AudioControllerPlayNextView nextView;
    public AudioControllerPlayView playView;
    public View playlistView;
    public View playBackgroundView;

    private OnControlClickListener controlClickListener;

    public PlayControllerView(Context context) {
        this(context, null);
    }

    public PlayControllerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the children here, which the findViewById lookups
        // below depend on.
        LayoutInflater.from(context).inflate(ResourceIds.layout.audio_play_detail_view_playcontroller, this);

        previousView = findClickableView(ResourceIds.id.v_previous);
        nextView = findClickableView(ResourceIds.id.v_next);
        playView = findClickableView(ResourceIds.id.v_play);
        playlistView = findClickableView(ResourceIds.id.iv_playlist);
        playBackgroundView = findClickableView(ResourceIds.id.bg_play);
        Drawable drawable = ColorUtils.getDrawable(ResourceIds.drawable.st_audio_detail_controller_play_bg);
        if (drawable != null) {
            drawable.setAlpha(26); //10%
            playBackgroundView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The cast is unchecked. A wrong view type fails with ClassCastException where the result is
     * assigned, and an id absent from the layout fails when the listener is set.
     */
    private <T extends View> T findClickableView(int id) {
        T t = (T)findViewById(id);
        t.setOnClickListener(this);
        return t;
    }

    /**
     * The listener is called without a null check, so setOnControlClickListener must run before
     * previous, next or play can be tapped.
     */
    @Override
    public void onClick(View v) {
        dex2jar9.b(dex2jar9.a() ? 1 : 0);
        if (v == previousView) {
            previousView.replayAnimation();
            controlClickListener.onPreviousClick();
        } else if (v == nextView) {
            nextView.replayAnimation();
            controlClickListener.onNextClick();
        } else if (v == playView) {
            controlClickListener.onPlayClick();
        } else if (v == playlistView) {

        } else if (v == playBackgroundView) {
            // callOnClick, available from API 15, invokes the play view's listener without the
            // click sound and accessibility event that performClick adds. Either way this method
            // runs again and reaches onPlayClick.
            if (Build.VERSION.SDK_INT >= 15) {
                playView.callOnClick();
            } else {
                playView.performClick();
            }

        }
    }

    public void setOnControlClickListener(OnControlClickListener controlClickListener) {
        this.controlClickListener = controlClickListener;
    }

    public interface OnControlClickListener {
        void onPreviousClick();
        void onNextClick();
        void onPlayClick();
    }

    public void setState(int playState) {
        dex2jar9.b(dex2jar9.a() ? 1 : 0);
        // 3 is the playing state; otherwise the animation runs in reverse
        if (playState == 3) {
            playView.setSpeed(1.0F);
            playView.replayAnimation();
        } else {
            // Negative speed plays the same asset backward at double rate, so leaving the playing
            // state animates back in half the time the forward play takes.
            playView.setSpeed(-2.0F);
            playView.replayAnimation();
        }
    }
}
