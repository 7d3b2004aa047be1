package com.calteno.open.reader.api.download;

import java.io.IOException;

/**
 * 同步下载器
 */
public interface IDownloader {

    /**
     * 同步下载文件
     *
     * @param url      下载地址
     * @param filePath 文件保存地址
     * @throws IOException 文件下载失败
     */
    void downloadSync(String url, String filePath) throws IOException;
}
