/*
 * Binds an audio message to a VoicePlayerView placed in the row's stub area. initViewHolder finds
 * or creates the player once and sets its direction from isTo. On each bind,
 * displayUserMsgItemView hands the player the message id, media address, volumns, duration and
 * auth info. The row's content description reads back the player's duration string.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayerView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.AuthUrlUtil;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.IMUtils;

/**
 * Voice message bubble: a VoicePlayerView with the waveform and duration of the recording.
 * Tapping it plays the voice through the shared VoicePlayer (ChatItemAdapter registers the view
 * as a player listener so the bubble follows playback).
 */
public abstract class UserVoiceViewHolder extends AbsUserMsgHolder {
    public VoicePlayerView mVoicePlayerView;

    public UserVoiceViewHolder(boolean isTo) {
        super(isTo);
    }

    @Override
    protected int getViewStubLayoutId() {
        return R.layout.voice_play_view;
    }

    @Override
    protected void initViewHolder(Activity activity, View rootView) {
        // Finds the player in three steps: a child with the voice_play id, then the stub itself
        // being a player, else a new player.
        View found = mViewStub == null ? null : mViewStub.findViewById(R.id.voice_play);
        if (found instanceof VoicePlayerView) {
            mVoicePlayerView = (VoicePlayerView) found;
        } else if (mViewStub instanceof VoicePlayerView) {
            mVoicePlayerView = (VoicePlayerView) mViewStub;
        } else {
            // A new player is added only when the stub is a ViewGroup. Otherwise it stays
            // detached, but the field is still non-null after init.
            mVoicePlayerView = new VoicePlayerView(activity);
            if (mViewStub instanceof ViewGroup) {
                ((ViewGroup) mViewStub).addView(mVoicePlayerView);
            }
        }
        // Sent rows point right, received rows left.
        mVoicePlayerView.setDirection(isTo() ? VoicePlayerView.Direction.RIGHT : VoicePlayerView.Direction.LEFT);
    }

    @Override
    protected void displayUserMsgItemView(Activity activity, Message message, int position) {
        // Uninitialised rows and non-audio content return early, leaving the player with whatever
        // it was last bound to.
        if (mVoicePlayerView == null || message == null
                || !(message.messageContent() instanceof MessageContent.AudioContent)) {
            return;
        }
        MessageContent.AudioContent audio = (MessageContent.AudioContent) message.messageContent();
        // The fifth argument is passed as null. The auth info names the IM business and carries
        // the message's media entity, auth code and extension.
        mVoicePlayerView.setupData(String.valueOf(message.messageId()), AuthUrlUtil.getMediaAuthUrl(audio, message),
                audio.volumns(), audio.duration(), null,
                IMUtils.buildAuthInfo("IM", IMUtils.getImMediaAuthEntity(message), audio.getAuthCode(), message.extension()));
    }

    @Override
    public String getMessageContentDescription() {
        // Empty when the player was never set up.
        return mVoicePlayerView == null ? "" : mVoicePlayerView.getDurationString();
    }
}
