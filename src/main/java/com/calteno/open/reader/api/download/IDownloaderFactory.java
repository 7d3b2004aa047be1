package com.calteno.open.reader.api.download;

/**
 * 创建 downloader 的工厂类
 */
public interface IDownloaderFactory {

    /**
     * 创建一个新的下载器
     */
    IDownloader createDownloader();
}
