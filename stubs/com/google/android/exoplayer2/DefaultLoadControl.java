// Stand-in for ExoPlayer (media engine host, not served): buffering policy; holds no state here.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
    public DefaultLoadControl() {
    }
}
