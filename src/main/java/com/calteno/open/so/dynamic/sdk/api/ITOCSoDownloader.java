package com.calteno.open.so.dynamic.sdk.api;

/**
 * 描述: 下载接口
 */
public interface ITOCSoDownloader {

    /**
     * 下载数据
     *
     * @param targetUrl    url
     * @param targetFolder 文件路径
     * @param fileName     文件名称
     * @param tocSoDownloadListener  下载等待回调
     */
    void download(String targetUrl, String targetFolder, String fileName, ITOCSoDownloadListener tocSoDownloadListener);

    /**
     * 清除下载任务
     */
    void clear();

}
