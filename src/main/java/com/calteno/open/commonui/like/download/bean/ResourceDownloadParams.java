package com.calteno.open.commonui.like.download.bean;

/**
 * @ClassName: ResourceDownloadParams
 */

public class ResourceDownloadParams {
    //======↓↓key信息↓↓======
    /**
     * 资源Id，用作标识资源唯一的ID
     */
    public String mResourcePackageId;

    /**
     * 资源的下载地址
     */
    public String mDownloadUrl;

    /**
     * 资源的md5值
     */
    public String mMd5;

    //======↓↓下载地址解析相关的key↓↓======
    /**
     * 资源签名
     */
    public String mResourceSign;

    //======↓↓下载内容相关的可选项↓↓======
    /**
     * 下载资源缓存目录
     */
    public String mOutputDir;

    /**
     * 下载到本地的名称
     */
    public String mOutputName;

    //======↓↓资源是否需要解压↓↓======
    /**
     * 是否为zip资源，如果zip资源，则需要解析zip包
     */
    public boolean mNeedZip;

    //======↓↓资源重试相关↓↓======
    /**
     * 资源每次失败后重试次数
     */
    public int mRetryTimes;

    /**
     * 自定义重试间隔
     */
    public int mRetryRandomInterval;

    /**
     * 是否使用缓存
     */
    public boolean mUseCache;

    /**
     * 缓存时是否开启文件校验
     */
    public boolean mCacheCheckMd5;
}
