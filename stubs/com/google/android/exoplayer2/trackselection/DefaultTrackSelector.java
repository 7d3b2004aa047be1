// Stand-in for ExoPlayer (media engine host, not served): track selector; holds no state here.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector() {
    }
}
