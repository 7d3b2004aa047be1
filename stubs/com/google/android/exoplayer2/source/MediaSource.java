// Stand-in for ExoPlayer (media engine host, not served): a source of media to play.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
