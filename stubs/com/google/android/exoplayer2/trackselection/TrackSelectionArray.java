// Stand-in for ExoPlayer (media engine host, not served): the selected tracks; empty without a media engine.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public static final TrackSelectionArray EMPTY = new TrackSelectionArray();

    public final int length = 0;
}
