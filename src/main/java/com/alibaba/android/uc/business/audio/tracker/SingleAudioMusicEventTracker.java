/*
 * Subclasses MusicEventTracker without adding members, inheriting all its behavior unchanged.
 */
package com.alibaba.android.uc.business.audio.tracker;

public class SingleAudioMusicEventTracker extends MusicEventTracker {
}
