package com.alibaba.alimei.restfulapi.v2.response;

/**
 * Result of a document preview request: the preview url and its type.
 */
public class PreviewDocResult extends ResultItem {

    private String previewUrl;
    private String previewType;

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getPreviewType() {
        return previewType;
    }

    public void setPreviewType(String previewType) {
        this.previewType = previewType;
    }
}
