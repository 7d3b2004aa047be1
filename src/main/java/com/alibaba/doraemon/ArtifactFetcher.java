package com.alibaba.doraemon;

import android.content.Context;

/**
 * Creates one doraemon artifact. Fetchers are declared in the manifest meta-data as
 * "NAME:fetcher.Class" and created on the first Doraemon.getArtifact(NAME).
 */
public interface ArtifactFetcher {
    void init(Context context);

    Object getArtifact();
}
