/*
 * Picks the content view for a lyric item by its content format; each format, including the
 * default, yields an AudioTextLyricContentView.
 */
package com.alibaba.android.uc.service.audio.detail.lyric;

import android.content.Context;

import com.alibaba.android.uc.service.audio.detail.lyric.view.AudioTextLyricContentView;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricItem;

public class AudioLyricContentViewFactory {

    /**
     * lyricItem and its contentFormat must be non-null, since switching on a null enum throws
     * NullPointerException.
     */
    public static IAudioLyricContentView createLyricContentView(Context context, AudioLyricItem lyricItem) {
        // LRC lyrics are shown as plain text as well
        switch (lyricItem.contentFormat) {
            case LRC:
            case TEXT:
            default:
                return new AudioTextLyricContentView(context);
        }
    }
}
