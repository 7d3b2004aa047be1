/*
 * Carries the outcome of one page render: a status code, the chapter and page position, the text
 * offsets of the page and the bitmap. Results are normally made through Builder, which clamps
 * negative chapter and page indexes to 0. newBuilder() copies a result back into a builder, so a
 * changed result can be derived from an existing one. getBitmap() ties the bitmap to the status:
 * when the render did not succeed, it clears the pixels before handing the bitmap out.
 */
package com.calteno.open.reader.api.render;

import android.graphics.Bitmap;

public class RenderResult {

    /**
     * 渲染的位图
     */
    private Bitmap bitmap;
    /**
     * 章节总数
     */
    private int chapterCount;
    /**
     * 章节下标，默认 0 开始
     */
    private int chapterIndex;
    /**
     * 解析当前页面所属章节的标题
     */
    private String chapterTitle;
    /**
     * 解析当前页面所属章节的路径
     */
    private String chapterUri;
    /**
     * 页面总数
     */
    private int pageCount;
    /**
     * 当前页面在所属章节中的序号
     */
    private int pageIndex;
    /**
     * 本页结束位置的 offset
     */
    private int pageEndOffset;
    /**
     * 本页开始位置的 offset
     */
    private int pageStartOffset;
    /**
     * 当前渲染返回的错误码，默认为 {@link RenderStatusCode}#SUCCESS
     */
    private int statusCode;

    /**
     * Public, so code calling this directly skips the Builder's clamping of negative indexes.
     */
    public RenderResult(int statusCode, int chapterCount, int chapterIndex, String chapterUri,
        String chapterTitle, int pageCount, int pageIndex, int pageStartOffset, int pageEndOffset,
        Bitmap bitmap) {
        this.statusCode = statusCode;
        this.chapterCount = chapterCount;
        this.chapterIndex = chapterIndex;
        this.chapterUri = chapterUri;
        this.chapterTitle = chapterTitle;
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
        this.pageStartOffset = pageStartOffset;
        this.pageEndOffset = pageEndOffset;
        this.bitmap = bitmap;
    }


    /**
     * On any non-success status, the shared bitmap is erased in place to color 0 (all channels
     * zero, fully transparent) on every call and is still returned. A recycled bitmap is left
     * untouched. Because newBuilder() passes the same Bitmap reference on, erasing through a
     * failed copy also blanks the pixels seen by the successful original.
     */
    public Bitmap getBitmap() {
        if (!isRenderSuccess()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.eraseColor(0);
            }
        }
        return bitmap;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getChapterUri() {
        return chapterUri;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageEndOffset() {
        return pageEndOffset;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageStartOffset() {
        return pageStartOffset;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Only RenderStatusCode.SUCCESS (0) counts. Since the Builder's status code defaults to 0, a
     * builder that never calls setStatusCode produces a successful result.
     */
    public boolean isRenderSuccess() {
        return statusCode == RenderStatusCode.SUCCESS;
    }

    /**
     * Copies every field into a new Builder. The bitmap is shared by reference, not duplicated,
     * and the indexes are already clamped.
     */
    public Builder newBuilder() {
        return new Builder()
            .setStatusCode(statusCode)
            .setChapterUri(chapterUri)
            .setChapterCount(chapterCount)
            .setChapterIndex(chapterIndex)
            .setChapterTitle(chapterTitle)
            .setPageIndex(pageIndex)
            .setPageCount(pageCount)
            .setPageStartOffset(pageStartOffset)
            .setPageEndOffset(pageEndOffset)
            .setBitmap(bitmap);
    }

    public static class Builder {

        private Bitmap bitmap;
        private int chapterCount;
        private int chapterIndex;
        private String chapterTitle;
        private String chapterUri;
        private int pageCount;
        private int pageEndOffset;
        private int pageIndex;
        private int pageStartOffset;
        /**
         * Starts at 0, which equals RenderStatusCode.SUCCESS.
         */
        private int statusCode;

        /**
         * The clamp writes back into the builder, so a later build() sees the clamped values. For
         * example, setPageIndex(-3) gives pageIndex 0. Counts and offsets are passed through
         * unchecked.
         */
        public RenderResult build() {
            this.chapterIndex = Math.max(0, chapterIndex);
            this.pageIndex = Math.max(0, pageIndex);
            return new RenderResult(statusCode, chapterCount, chapterIndex, chapterUri, chapterTitle,
                pageCount, pageIndex, pageStartOffset, pageEndOffset, bitmap);
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setChapterCount(int chapterCount) {
            this.chapterCount = chapterCount;
            return this;
        }

        public Builder setChapterIndex(int chapterIndex) {
            this.chapterIndex = chapterIndex;
            return this;
        }

        public Builder setChapterTitle(String chapterTitle) {
            this.chapterTitle = chapterTitle;
            return this;
        }

        public Builder setChapterUri(String chapterUri) {
            this.chapterUri = chapterUri;
            return this;
        }

        public Builder setPageCount(int pageCount) {
            this.pageCount = pageCount;
            return this;
        }

        public Builder setPageEndOffset(int pageEndOffset) {
            this.pageEndOffset = pageEndOffset;
            return this;
        }

        public Builder setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        public Builder setPageStartOffset(int pageStartOffset) {
            this.pageStartOffset = pageStartOffset;
            return this;
        }

        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }
    }

}
