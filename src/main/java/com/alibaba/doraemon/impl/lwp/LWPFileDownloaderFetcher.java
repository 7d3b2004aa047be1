/*
 * Adapts an LWPFileDownloader supplied from outside to the ArtifactFetcher contract.
 * setLWPFileDownloaderProvider stores a static provider, init copies that provider's downloader
 * into the instance, and getArtifact returns it. The provider therefore has to be set before init,
 * or getArtifact yields null.
 */
package com.alibaba.doraemon.impl.lwp;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.lwp.LWPFileDownloader;
import com.alibaba.doraemon.lwp.LWPFileDownloaderProvider;

/**
 * 获取{@link LWPFileDownloader}的代理者
 *
 */
public class LWPFileDownloaderFetcher implements ArtifactFetcher {

    private LWPFileDownloader mLWPFileDownloader;

    private static LWPFileDownloaderProvider sProvider;

    /**
     * 设置{@link LWPFileDownloaderProvider}的Provider
     */
    public static void setLWPFileDownloaderProvider(LWPFileDownloaderProvider provider) {
        sProvider = provider;
    }

    @Override
    public Object getArtifact() {
        return mLWPFileDownloader;
    }

    @Override
    public void init(Context context) {
        if (sProvider != null) {
            mLWPFileDownloader = sProvider.getLWPFileDownloader();
        }
    }
}
