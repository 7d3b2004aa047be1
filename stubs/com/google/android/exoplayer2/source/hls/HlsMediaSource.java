// Stand-in for ExoPlayer (media engine host, not served): an HLS (m3u8) media source for a URI.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Only keeps the URI, factory and chunkless flag; in ExoPlayer this source fetches the playlist
 * and segments once prepared, which never happens here.
 */
public final class HlsMediaSource implements MediaSource {
    private final Uri uri;
    private final DefaultDataSourceFactory dataSourceFactory;
    private final boolean allowChunklessPreparation;

    private HlsMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory, boolean allowChunklessPreparation) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.allowChunklessPreparation = allowChunklessPreparation;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public DefaultDataSourceFactory getDataSourceFactory() {
        return dataSourceFactory;
    }

    public boolean isChunklessPreparationAllowed() {
        return allowChunklessPreparation;
    }

    public static final class Factory {
        private final DefaultDataSourceFactory dataSourceFactory;
        private boolean allowChunklessPreparation;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public Factory setAllowChunklessPreparation(boolean allowChunklessPreparation) {
            this.allowChunklessPreparation = allowChunklessPreparation;
            return this;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, dataSourceFactory, allowChunklessPreparation);
        }
    }
}
