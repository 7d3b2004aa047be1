/*
 * Holds eleven string values fixed at construction: seed article, transfer info, channel,
 * recommendation, container, data source, article part and media identifiers. The constructor
 * fills every field and only getters follow, so an instance does not change once built.
 */
package com.alibaba.android.uc.business.bailing.request;

/**
 * @Description 协议参数缓存
 */
public class SchemeParamsCache {

    /**
     * The constructor always overwrites these empty-string initializers, so a null argument is
     * stored and its getter returns null.
     */
    private String seedArticleId = "";
    private String transferInfo = "";
    private String channelId = "";
    private String recoId = "";
    private String recoType = "";
    private String containerId = "";
    private String dataSourceId = "";
    private String dataSourceType = "";
    private String articlePartId = "";// 第几部分
    private String mediaId = "";
    private String mediaType = "";

    /**
     * All eleven parameters are Strings taken by position, so the compiler cannot catch two
     * swapped arguments. The order is seedArticleId, transferInfo, channelId, recoId, recoType,
     * containerId, dataSourceId, dataSourceType, articlePartId, mediaId, mediaType.
     */
    public SchemeParamsCache(String seedArticleId, String transferInfo, String channelId, String recoId, String
            recoType, String containerId, String dataSourceId, String dataSourceType, String articlePartId, String
            mediaId, String mediaType) {
        this.seedArticleId = seedArticleId;
        this.transferInfo = transferInfo;
        this.channelId = channelId;
        this.recoId = recoId;
        this.recoType = recoType;
        this.containerId = containerId;
        this.dataSourceId = dataSourceId;
        this.dataSourceType = dataSourceType;
        this.articlePartId = articlePartId;
        this.mediaId = mediaId;
        this.mediaType = mediaType;
    }

    public String getArticlePartId() {
        return articlePartId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getContainerId() {
        return containerId;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public String getMediaId ( ) {
        return mediaId;
    }

    public String getMediaType ( ) {
        return mediaType;
    }

    public String getRecoId() {
        return recoId;
    }

    public String getRecoType() {
        return recoType;
    }

    public String getSeedArticleId() {
        return seedArticleId;
    }

    public String getTransferInfo() {
        return transferInfo;
    }
}
