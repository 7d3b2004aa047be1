// Stand-in for ExoPlayer (media engine host, not served): the groups of tracks of a source; empty without a media engine.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    public final int length = 0;
}
