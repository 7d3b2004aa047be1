/*
 * Callback that ImmersiveLyricChannel invokes when the lyric page requests its status.
 */
package com.alibaba.android.uc.business.audio.plugins;

public interface ILyricScrollStatusChange {
    void onLyricScrollStatusChange(boolean shortLyric);
}
