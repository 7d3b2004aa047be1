/*
 * Defines the mutable value holders passed into and out of the engine calls. They include a
 * book-format enum carrying engine integers and a decrypt key. There are positions (key points,
 * bookmarks, lines, sentences), geometry (rectangles, margins, a matrix), style and font
 * parameters, chapter and contents records, and page objects with image or link details. Every
 * field is public. Apart from AthFontParam and AthCtMatrix, fields take language defaults, so an
 * instance from a no-argument constructor holds zeros and nulls until filled.
 */
package com.bravadex.athena;

/**
 * Plain data types exchanged with the Athena e-book engine.
 */
public class DataObject {

    /**
     * Private constructor, since the class only groups the nested types.
     */
    private DataObject() {
    }

    public enum AthBookFormatEnum {
        /**
         * nativeInt is the integer the engine expects, e.g. PDF passes 2. It happens to equal the
         * declaration order, but callers should use nativeInt rather than ordinal() so that
         * reordering the constants cannot change what is sent.
         */
        EPUB(0), TXT(1), PDF(2), UMD(3), ONLINE(4);

        public final int nativeInt;

        AthBookFormatEnum(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    /**
     * 解密密钥；key 为 null 表示无密钥
     */
    public static class AthDecryptKey {
        public int type;
        public byte[] key;
        public String extra;

        public AthDecryptKey() {
        }

        /**
         * Stores the array reference, not a copy, so later changes to the caller's key bytes show
         * through this object.
         */
        public AthDecryptKey(int type, byte[] key, String extra) {
            this.type = type;
            this.key = key;
            this.extra = extra;
        }
    }

    /**
     * 书中一个位置：context 为章节索引（-1 表示无效），startPos / endPos 为章内偏移，data 为该处文字
     */
    public static class AthKeyPoint {
        public int context;
        public int startPos;
        public int endPos;
        public String data;

        public AthKeyPoint() {
        }

        /**
         * Takes its values in field order: chapter index, start offset, end offset and text.
         */
        public AthKeyPoint(int context, int startPos, int endPos, String data) {
            this.context = context;
            this.startPos = startPos;
            this.endPos = endPos;
            this.data = data;
        }
    }

    public static class AthRectArea {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public AthRectArea() {
        }

        /**
         * Arguments run left, top, right, bottom, in the same order as the fields.
         */
        public AthRectArea(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public static class AthMargin {
        public int top;
        public int right;
        public int bottom;
        public int left;

        public AthMargin() {
        }

        /**
         * Unlike AthRectArea, the arguments run top, right, bottom, left. For example, new
         * AthMargin(1, 2, 3, 4) sets top 1, right 2, bottom 3 and left 4.
         */
        public AthMargin(int top, int right, int bottom, int left) {
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.left = left;
        }
    }

    public static class AthFontParam {
        public int optBits;
        /**
         * Defaults to 1 rather than 0, so an untouched param carries a proportion of 1.
         */
        public float faceProportion = 1f;
    }

    public static class AthStyleParam {
        /**
         * May be null, since no default margin object is created.
         */
        public AthMargin margin;
        public String fontCJK;
        public String fontWesten;
        public float indentCJK;
        public float paraGap;
        public float lineHeight;
        public int align;
    }

    public static class AthChapterInfo {
        public int index;
        public String name;
        public String uri;
        public int pageCount;
    }

    public static class AthChapterListItem {
        public int index;
        public String name;
        public String uri;
    }

    public static class AthToc {
        public String title;
        public String uri;
        public int level;
        public int chapterIndex;
    }

    public static class AthLine {
        public AthKeyPoint keyPoint;
        public AthRectArea rect;
        public String text;
    }

    public static class AthSentenceStruct {
        public AthKeyPoint keyPoint;
        public String text;
    }

    public static class AthBookmark {
        public int chapterIndex;
        public int offset;
        public String uri;
    }

    public static class AthBookMetaData {
        public String title;
        public String author;
        public String publisher;
        public String language;
        public String identifier;
    }

    public static class AthBookCopyRightPageInfo {
        public String title;
        public String content;
    }

    public static class AthPaginateRetInfo {
        public int pageCount;
        public int pageWidth;
        public int pageHeight;
    }

    /**
     * 页面中的对象；objectType 2 为链接，3 为图片
     */
    public static class AthObject {
        public int objectType;
        public AthRectArea rect;
        public AthImageInfo image;
        public AthHrefInfo href;
    }

    /**
     * optionBits：1 有本地地址，4 封面，8 在线图片
     */
    public static class AthImageInfo {
        public int optionBits;
        public String uri;
        public String localPath;
        public String onlineUrl;
    }

    public static class AthHrefInfo {
        public String uriInBook;
        public String url;
    }

    public static class AthFuncCtrl {
        public int flags;
    }

    public static class AthSearchParam {
        public String keyword;
        public int startChapter;
        public int maxResults;
    }

    public static class AthRenderEx {
        public int backgroundColor;
        public int foregroundColor;
    }

    public static class AthCtMatrix {
        /**
         * Starts as the 3x3 identity stored row by row. The array is public, so any holder of the
         * object can change it in place.
         */
        public float[] values = {1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};
    }

    public static class AthCachedChapterData {
        public String uri;
        public byte[] data;
    }

    public static class AthBufferCanvasParam {
        public long buffer;
        public int width;
        public int height;
        public int stride;
    }
}
