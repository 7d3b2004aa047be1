/*
 * Describes one image source and keeps a derived path string that MPImageService uses to load or
 * delete the image. Each source setter stores its value and then calls generateImagePath with its
 * LoadType, so the last source set decides both loadType and path. setPath overwrites the path
 * without changing loadType.
 */
package com.mpaas.multimedia.adapter.api.image;

public class MPImageReq {

    /**
     * 云Id
     */
    private String cloudId;

    /**
     * 网络图片url
     */
    private String url;

    /**
     * Resource Id（本地图片）
     */
    private int resId;

    /**
     * Assets文件名
     */
    private String assets;

    /**
     * 图片数据
     */
    private byte[] bytes;


    private String path;

    /**
     * Null until a source setter runs, as when only setPath is called; MPImageService then treats
     * the request as path-based.
     */
    private LoadType loadType;

    public enum LoadType{
        URL,
        CLOUD_ID,
        RES_ID,
        ASSETS,
        BYTES
    }

    public void generateImagePath(LoadType loadType){
        this.loadType = loadType;
        switch (loadType){
            case URL:
                this.path = this.url;
                break;
            case CLOUD_ID:
                this.path = this.cloudId;
                break;
            case RES_ID:
                this.path = "res://drawable/"+this.resId;
                break;
            case ASSETS:
                this.path = "file:///[asset]/"+this.assets;
                break;
            // BYTES leaves path as it was, because byte loads read the bytes field rather than the
            // path.
            case BYTES:
            default:
        }
    }

    public String getAssets() {
        return assets;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getCloudId() {
        return cloudId;
    }

    public LoadType getLoadType() {
        return loadType;
    }

    public String getPath() {
        return path;
    }

    public int getResId() {
        return resId;
    }

    public String getUrl() {
        return url;
    }

    public void setAssets(String assets) {
        this.assets = assets;
        this.generateImagePath(LoadType.ASSETS);
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
        this.generateImagePath(LoadType.BYTES);
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
        this.generateImagePath(LoadType.CLOUD_ID);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResId(int resId) {
        this.resId = resId;
        this.generateImagePath(LoadType.RES_ID);
    }

    public void setUrl(String url) {
        this.url = url;
        this.generateImagePath(LoadType.URL);
    }
}
