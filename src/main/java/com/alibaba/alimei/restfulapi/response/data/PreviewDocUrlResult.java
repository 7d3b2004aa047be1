package com.alibaba.alimei.restfulapi.response.data;

/**
 * Answer of the document preview service: status "000000" with the address of the rendered
 * preview in content.src, "200001" when the file is too large to preview, other codes on failure.
 */
public class PreviewDocUrlResult {

    public static final String STATUS_OK = "000000";
    public static final String STATUS_TOO_LARGE = "200001";

    /**
     * Where the preview can be loaded from.
     */
    public static class Content {

        private String src;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }
    }

    private String status;

    private String message;

    private Content content;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "PreviewDocUrlResult [status=" + status + ", message=" + message + ", src="
                + (content == null ? null : content.src) + "]";
    }
}
