/*
 * Exposes a single query for whether something is currently playing.
 */
package com.alibaba.android.uc.business.tvstation.tvb.list;

public interface IPlayStateProvider {
    boolean isPlaying();
}
