/*
 * Position controller that calls startPosition during construction when the given player is
 * already playing.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;

import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.interfaces.IVideoEnv;

public class ReusePlayerPositionController extends PositionController {


    public ReusePlayerPositionController(Context context, IVideoView mediaPlayerControl, IVideoEnv videoParams) {
        super(context, mediaPlayerControl, videoParams);
        // With a null player or one that is not playing, nothing extra happens.
        if (mediaPlayerControl != null && mediaPlayerControl.isPlaying()) {
            startPosition();
        }
    }
}
