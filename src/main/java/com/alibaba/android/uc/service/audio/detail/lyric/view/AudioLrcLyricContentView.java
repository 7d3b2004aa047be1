/*
 * Acts as a lyric-content view by presenting itself as the content, built from a Context alone
 * with no child views added.
 */
package com.alibaba.android.uc.service.audio.detail.lyric.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.audio.detail.lyric.IAudioLyricContentView;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricItem;

public class AudioLrcLyricContentView extends FrameLayout implements IAudioLyricContentView {

    public AudioLrcLyricContentView(@NonNull Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        // Returns the frame itself rather than a child, so whoever asks for the content view gets
        // this FrameLayout.
        return this;
    }

    @Override
    public void setContentClickListener(OnClickListener listener) {

    }

    @Override
    public void showLyricContent(AudioLyricItem item) {

    }
}
