/*
 * Exposes the engine through one static class that cannot be instantiated, and every call answers
 * as if no engine were loaded. Setters return the sInitialized flag, which only ever holds false.
 * Handle-based open calls return 0, lookups return null, -1 or a fresh empty list, and rendering
 * returns false. The setting calls still record base font size, zoom and screen size in volatile
 * statics, so the last value written is visible to any thread. Both athOpenBook overloads create
 * an AthenaBook and return it only when its open method reports success, so callers must handle a
 * null book.
 */
package com.bravadex.athena;

import androidx.annotation.Nullable;

import com.bravadex.athena.DataObject.AthBookCopyRightPageInfo;
import com.bravadex.athena.DataObject.AthBookFormatEnum;
import com.bravadex.athena.DataObject.AthBookMetaData;
import com.bravadex.athena.DataObject.AthBookmark;
import com.bravadex.athena.DataObject.AthBufferCanvasParam;
import com.bravadex.athena.DataObject.AthCachedChapterData;
import com.bravadex.athena.DataObject.AthChapterInfo;
import com.bravadex.athena.DataObject.AthChapterListItem;
import com.bravadex.athena.DataObject.AthCtMatrix;
import com.bravadex.athena.DataObject.AthDecryptKey;
import com.bravadex.athena.DataObject.AthFontParam;
import com.bravadex.athena.DataObject.AthFuncCtrl;
import com.bravadex.athena.DataObject.AthKeyPoint;
import com.bravadex.athena.DataObject.AthLine;
import com.bravadex.athena.DataObject.AthObject;
import com.bravadex.athena.DataObject.AthPaginateRetInfo;
import com.bravadex.athena.DataObject.AthRectArea;
import com.bravadex.athena.DataObject.AthRenderEx;
import com.bravadex.athena.DataObject.AthSearchParam;
import com.bravadex.athena.DataObject.AthSentenceStruct;
import com.bravadex.athena.DataObject.AthStyleParam;
import com.bravadex.athena.DataObject.AthToc;

import java.util.ArrayList;

/**
 * Stand-in for the Athena e-book layout engine (a native library that is not part of this build).
 * The engine entry points keep their signatures but the engine is reported as unavailable:
 * initialisation returns false, opening a book yields a 0 handle (so {@link AthenaBook} reports
 * the book as not open), queries return empty results and rendering returns false.
 * The engine-wide settings made before a book is opened are remembered so they can be read back.
 */
public class Athena {

    /**
     * Only athInitEngine and athDestroyEngine assign this flag, and both set it to false, so every
     * setter that returns it reports false. Being volatile, a read from any thread sees the latest
     * write.
     */
    private static volatile boolean sInitialized;
    /**
     * Last size passed to athSetBaseFontSize; it stays 0 until that method is called.
     */
    private static volatile int sBaseFontSize;
    /**
     * Last width and height passed to athSetScreen; both stay 0 until that method is called.
     */
    private static volatile int sScreenWidth;
    private static volatile int sScreenHeight;
    /**
     * Last baseZoom passed to athSetZoom; it starts at 1 rather than 0.
     */
    private static volatile float sZoom = 1f;

    /**
     * Private constructor, since the class holds only static entry points.
     */
    private Athena() {
    }

    /**
     * Returns false unconditionally, which matches the result of athInitEngine.
     */
    public static boolean isEngineAvailable() {
        return false;
    }

    // ---------------------------------------------------------------- engine

    public static boolean athInitEngine(String resourceDir, String cacheDir) {
        // Clears the flag rather than setting it, so later setters keep reporting false. Neither
        // resourceDir nor cacheDir is read.
        sInitialized = false;
        return false;
    }

    /**
     * Needs no prior init, because it only clears the flag; calling it repeatedly has the same
     * effect.
     */
    public static void athDestroyEngine() {
        sInitialized = false;
    }

    public static boolean athSetBaseFontSize(int size) {
        // The size is stored even though the engine reports not initialised. The return value is
        // the init flag, not whether the size took effect.
        sBaseFontSize = size;
        return sInitialized;
    }

    public static boolean athSetDefaultStyle(AthStyleParam styleParam) {
        // styleParam is not read; the result only mirrors the init flag.
        return sInitialized;
    }

    /**
     * Neither option nor value is stored; the result mirrors the init flag.
     */
    public static boolean athSetEnumOption(int option, int value) {
        return sInitialized;
    }

    public static void athSetRenderDebug(int debug) {
    }

    public static void athLayoutTypeFaceProportionAdjust(float proportion) {
    }

    /**
     * @return 字体名；引擎不可用时返回 null
     */
    @Nullable
    public static String athAddFontWithParams(String fontPath, AthFontParam fontParam) {
        // Returns null for any path and params, so a caller that keys fonts by the returned name
        // must null-check it.
        return null;
    }

    public static boolean athSetZoom(float baseZoom, float fontSize) {
        // Only baseZoom is kept and fontSize is ignored. For example, athSetZoom(1.5f, 20) leaves
        // sZoom at 1.5 and sBaseFontSize unchanged.
        sZoom = baseZoom;
        return sInitialized;
    }

    public static boolean athSetScreen(int width, int height) {
        // Each dimension is a separate volatile write, not one atomic update of the pair.
        sScreenWidth = width;
        sScreenHeight = height;
        return sInitialized;
    }

    public static boolean athSetDefaultColor(long backgroundColor, long foregroundColor) {
        // Neither colour is kept; the result mirrors the init flag.
        return sInitialized;
    }

    public static void athSetImageDarkenModeParams(int mode, int level) {
    }

    // ---------------------------------------------------------------- open / close

    /**
     * 打开在线缓存的书籍；失败返回 null
     */
    @Nullable
    public static AthenaBook athOpenBook(AthBookFormatEnum format, AthDecryptKey key, String bookPath, int bookVersion,
                                         String cacheRootDir) {
        // A new AthenaBook is created on each call and dropped when openCachedBook returns false.
        // The caller therefore receives either a book whose open succeeded or null.
        AthenaBook book = new AthenaBook();
        return book.openCachedBook(format, key, bookPath, bookVersion, cacheRootDir) ? book : null;
    }

    /**
     * 打开本地书籍；失败返回 null
     */
    @Nullable
    public static AthenaBook athOpenBook(String bookPath, AthDecryptKey key, String cacheRootDir, @Nullable AthFuncCtrl ctrl) {
        // Follows the same pattern as the cached overload; ctrl may be null and is passed on
        // unchanged.
        AthenaBook book = new AthenaBook();
        return book.openLocalBook(bookPath, key, cacheRootDir, ctrl) ? book : null;
    }

    public static long athOpenCachedBook(int format, String bookPath, int bookVersion, String cacheRootDir) {
        // The raw handle variants return 0. Every handle-taking method in this class ignores its
        // handle, so passing 0 on to them raises no error.
        return 0L;
    }

    public static long athOpenCachedBookWithKey(int format, AthDecryptKey key, String bookPath, int bookVersion,
                                                String cacheRootDir) {
        return 0L;
    }

    public static long athOpenLocalBook(String bookPath, AthDecryptKey key, String cacheRootDir, AthFuncCtrl ctrl) {
        return 0L;
    }

    /**
     * The handle is ignored, so closing 0, or closing the same handle twice, has no effect.
     */
    public static void athCloseBook(long book) {
    }

    public static boolean athCheckDecryptKey(long book) {
        // Returns false for any handle, whether checking or updating the key.
        return false;
    }

    public static boolean athUpdateDecryptKey(long book, AthDecryptKey key) {
        return false;
    }

    public static boolean athPostOpenEPubInitLayoutOptions(long book, int blankPageMode) {
        return false;
    }

    public static boolean athPostOpenEPubSetReplaceCopyRightBeforeInitLayoutOptions(long book, AthBookCopyRightPageInfo info) {
        return false;
    }

    // ---------------------------------------------------------------- book info

    @Nullable
    public static AthBookMetaData athGetMetaData(long book) {
        // Metadata and OCF path lookups return null, so callers must null-check before reading any
        // fields.
        return null;
    }

    @Nullable
    public static String athGetOcfPath(long book) {
        return null;
    }

    public static int athGetChapterCount(long book) {
        // Reports zero chapters, so loops bounded by this count run no iterations.
        return 0;
    }

    @Nullable
    public static AthChapterInfo athGetChapterInfo(long book, int chapterIndex) {
        return null;
    }

    public static ArrayList<AthChapterListItem> athGetChapterList(long book) {
        // A new mutable list is created on every call, so a caller may modify it without affecting
        // later results.
        return new ArrayList<>();
    }

    public static ArrayList<AthToc> athGetToc(long book) {
        return new ArrayList<>();
    }

    @Nullable
    public static String athGetChapterURI(long book, int chapterIndex) {
        return null;
    }

    public static int athGetChapterByURI(long book, String uri) {
        // All four URI and bookmark lookups return -1, a value distinct from index 0.
        return -1;
    }

    public static int athGetChapterPageByURI(long book, String uri) {
        return -1;
    }

    public static int athGetChapterByBookmark(long book, AthBookmark bookmark) {
        return -1;
    }

    public static int athGetChapterPageByBookmark(long book, AthBookmark bookmark) {
        return -1;
    }

    @Nullable
    public static AthBookmark athGetBookmark(long book, int chapterIndex, int pageIndex, int lineX, int lineY) {
        // Returns null: no chapter, page and line coordinates map to a bookmark.
        return null;
    }

    @Nullable
    public static AthLine athGetLineByBookmark(long book, AthBookmark bookmark) {
        // Line lookups by bookmark or URI return null.
        return null;
    }

    @Nullable
    public static AthLine athGetLineByURL(long book, String uri) {
        return null;
    }

    @Nullable
    public static String athExportChapterText(long book, int chapterIndex, int lineGap) {
        // Text export returns null, and athExportObjectRawData writes nothing to dstPath and
        // returns false.
        return null;
    }

    public static boolean athExportObjectRawData(long book, String uri, String dstPath) {
        return false;
    }

    @Nullable
    public static byte[] athGetObjectRawData(long book, String uri) {
        // Returns null rather than an empty array, so callers must test for null before reading
        // the length.
        return null;
    }

    public static boolean athSaveCachedOnlineFile(long book, String innerUri, String realUri) {
        // Returns false without saving anything under innerUri or realUri.
        return false;
    }

    // ---------------------------------------------------------------- pagination

    public static int athPaginateChapter(long book, int chapterIndex, AthFuncCtrl ctrl) {
        // Every pagination call returns 0 pages, including repagination, cached-data pagination,
        // chapter generation and catalog creation.
        return 0;
    }

    public static int athRepaginateChapter(long book, int chapterIndex, AthBookmark neighbor, AthFuncCtrl ctrl) {
        return 0;
    }

    /**
     * Does nothing for any chapter index.
     */
    public static void athDepaginateChapter(long book, int chapterIndex) {
    }

    public static int athPaginateCachedChapter(long book, int chapterIndex, AthCachedChapterData data, AthFuncCtrl ctrl) {
        return 0;
    }

    public static boolean athSetCachedChapterData(long book, int chapterIndex, AthCachedChapterData data) {
        // Returns false and does not keep the data.
        return false;
    }

    public static int athGenerateChapters(long book, int chapterIndex, AthFuncCtrl ctrl) {
        return 0;
    }

    public static int athAutoCreateAndPaginateCatalogChapter(long book, AthFuncCtrl ctrl) {
        return 0;
    }

    @Nullable
    public static AthPaginateRetInfo athGetPaginateRetInfo(long book, int pageWidth, int pageHeight) {
        // Returns null: there is no pagination result for any page size.
        return null;
    }

    // ---------------------------------------------------------------- objects / selection / search

    public static ArrayList<AthObject> athGetObjectsInfo(long book, int chapterIndex, int pageIndex, int layerIndex) {
        // Object, keypoint, line and sentence queries each return a new empty list, never null, so
        // callers can iterate them directly.
        return new ArrayList<>();
    }

    public static ArrayList<AthObject> athGetAllObjectsInfo(long book, int chapterIndex, int pageIndex, int layerIndex) {
        return new ArrayList<>();
    }

    @Nullable
    public static AthObject athGetObjectInfoByPos(long book, int chapterIndex, int pageIndex, int layerIndex, int x, int y) {
        // The hit-test finds no object at any (x, y) on any layer.
        return null;
    }

    public static ArrayList<AthKeyPoint> athGetKeypointByRect(long book, int chapterIndex, int pageIndex, AthRectArea rect) {
        return new ArrayList<>();
    }

    public static ArrayList<AthLine> athGetSelectedLinesByKeypoint(long book, AthKeyPoint keyPoint) {
        return new ArrayList<>();
    }

    public static ArrayList<AthLine> athGetSelectedLinesByRect(long book, int chapterIndex, int pageIndex, AthRectArea rect) {
        return new ArrayList<>();
    }

    public static ArrayList<AthSentenceStruct> athGetSelectedSentencesByPoint(long book, int chapterIndex, int pageIndex,
                                                                              int startX, int startY, int endX, int endY) {
        return new ArrayList<>();
    }

    public static ArrayList<AthSentenceStruct> athGetSelectedSentencesByRect(long book, int chapterIndex, int pageIndex,
                                                                             AthRectArea rect) {
        return new ArrayList<>();
    }

    public static ArrayList<AthKeyPoint> athSearch(long book, AthSearchParam param, AthFuncCtrl ctrl) {
        // Search yields no keypoints, whatever the keyword, start chapter, result limit or ctrl.
        return new ArrayList<>();
    }

    // ---------------------------------------------------------------- rendering

    public static boolean athRenderPage(long book, int chapterIndex, int pageIndex, Object canvasBitmap,
                                        AthCtMatrix matrix, AthRenderEx renderEx, AthFuncCtrl ctrl) {
        // All three render targets report false, and canvasBitmap, buffer and image path are left
        // untouched.
        return false;
    }

    public static boolean athRenderPageToBuffer(long book, int chapterIndex, int pageIndex, AthBufferCanvasParam buffer,
                                                AthCtMatrix matrix, AthRenderEx renderEx, AthFuncCtrl ctrl) {
        return false;
    }

    public static boolean athRenderPageToImageFile(long book, int chapterIndex, int pageIndex, String path, AthFuncCtrl ctrl) {
        return false;
    }
}
