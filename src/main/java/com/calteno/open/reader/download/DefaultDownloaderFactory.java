/*
 * Returns a new DefaultDownloader on every createDownloader call, with no shared state.
 */
package com.calteno.open.reader.download;

import com.calteno.open.reader.api.download.IDownloader;
import com.calteno.open.reader.api.download.IDownloaderFactory;

public class DefaultDownloaderFactory implements IDownloaderFactory {
    @Override
    public IDownloader createDownloader() {
        return new DefaultDownloader();
    }
}
