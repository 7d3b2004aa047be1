/*
 * Contract for a lyric content view: it supplies its Android View, accepts a click listener and
 * renders one lyric item.
 */
package com.alibaba.android.uc.service.audio.detail.lyric;

import android.view.View;

import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricItem;

public interface IAudioLyricContentView {

    View getContentView();

    void setContentClickListener(View.OnClickListener contentClickListener);

    void showLyricContent(AudioLyricItem lyricItem);
}
