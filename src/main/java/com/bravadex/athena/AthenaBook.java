/*
 * Wraps one native book handle, kept as a long, and forwards each operation to a static Athena
 * call with that handle as the first argument. openLocalBook and openCachedBook first close any
 * handle already held, then store the new one. A zero handle means no book is open. Every
 * handle-based public method calls checkBookIsOpen first, so calling one before a successful open
 * or after close throws IllegalStateException. Required reference arguments are null-checked only
 * after that. The shorter overloads delegate to the full ones, passing null for ctrl, matrix,
 * render extras or neighbor bookmark, or 0 for layer and line offsets.
 */
package com.bravadex.athena;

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
import com.bravadex.athena.DataObject.AthFuncCtrl;
import com.bravadex.athena.DataObject.AthKeyPoint;
import com.bravadex.athena.DataObject.AthLine;
import com.bravadex.athena.DataObject.AthObject;
import com.bravadex.athena.DataObject.AthPaginateRetInfo;
import com.bravadex.athena.DataObject.AthRectArea;
import com.bravadex.athena.DataObject.AthRenderEx;
import com.bravadex.athena.DataObject.AthSearchParam;
import com.bravadex.athena.DataObject.AthSentenceStruct;
import com.bravadex.athena.DataObject.AthToc;

import java.util.ArrayList;
import java.util.Objects;

public class AthenaBook {
    static {
        AthenaLoader.autoLoadLibrary();
    }

    /**
     * Opaque native handle, 0 when no book is open. Only the two open methods set it to non-zero
     * and only close resets it to 0; isOpen and checkBookIsOpen read it.
     */
    protected long mNativeBook = 0L;

    public AthenaBook() {
    }

    /**
     * Releases a handle the caller never closed once the object is finalized; because close skips
     * a zero handle, an earlier explicit close makes this a no-op.
     */
    @Override
    protected void finalize() {
        close();
        try {
            // Anything thrown by the superclass finalizer is caught and ignored, so the close
            // above is not undone or reported.
            super.finalize();
        } catch (Throwable t) {
        }
    }

    /**
     * Throws NullPointerException for a null uri; an empty string passes and reaches native code
     * unchanged.
     */
    private void checkUriIsNotNull(String uri) throws NullPointerException {
        Objects.requireNonNull(uri, "uri\u53c2\u6570\u4e0d\u5e94\u5f53\u4e3a\u7a7a");
    }

    /**
     * Guard used by every handle-based method, so a zero handle never reaches the native side
     * through these methods.
     */
    private void checkBookIsOpen() throws IllegalStateException {
        if (mNativeBook == 0L) {
            throw new IllegalStateException("\u4e66\u7c4d\u672a\u6b63\u786e\u6253\u5f00");
        }
    }

    /**
     * Same null check for bookmarks, used by getChapterByBookmark, getChapterPageByBookmark and
     * getLineByBookmark; repaginateChapter deliberately accepts a null neighbor bookmark and does
     * not call it.
     */
    private void checkBookmarkParamIsNotNull(AthBookmark bookmark) throws NullPointerException {
        Objects.requireNonNull(bookmark, "bookmark\u53c2\u6570\u4e0d\u5e94\u5f53\u4e3a\u7a7a");
    }

    /**
     * Null check shared by getKeypointByRect, getSelectedLinesByRect and
     * getSelectedSentencesByRect; the rectangle's contents are not validated.
     */
    private void checkRectParamIsNotNull(AthRectArea area) throws NullPointerException {
        Objects.requireNonNull(area, "rect\u53c2\u6570\u4e0d\u5e94\u5f53\u4e3a\u7a7a");
    }

    /**
     * Null check shared by paginateCachedChapter and setCachedChapterData.
     */
    private void checkAthCachedChapterDataParamIsNotNull(AthCachedChapterData data)
            throws NullPointerException {
        Objects.requireNonNull(data, "data\u53c2\u6570\u4e0d\u5e94\u5f53\u4e3a\u7a7a");
    }

    /**
     * 获取指定页所有层的object对象
     */
    public ArrayList<AthObject> athGetAllObjectsInfo(int chapterIndex, int pageIndex) throws IllegalStateException {
        checkBookIsOpen();
        // The last argument is fixed at 0 here rather than taken from the caller.
        return Athena.athGetAllObjectsInfo(mNativeBook, chapterIndex, pageIndex, 0);
    }

    /**
     * 检测本地书籍解密密钥是否正确
     */
    public boolean checkDecryptKey() throws IllegalStateException {
        checkBookIsOpen();
        return Athena.athCheckDecryptKey(mNativeBook);
    }

    /**
     * 关闭书籍对象，建议在AthenaBook对象不需要后手动调用，释放native内存
     */
    public void close() {
        // Frees the native book once and zeroes the handle, so repeated calls from user code, from
        // the open methods and from finalize never close the same handle twice.
        if (mNativeBook != 0L) {
            Athena.athCloseBook(mNativeBook);
            mNativeBook = 0L;
        }
    }

    /**
     * 释放指定chapterIndex中页文本内存
     */
    public void depaginateChapter(int chapterIndex) throws IllegalStateException {
        checkBookIsOpen();
        Athena.athDepaginateChapter(mNativeBook, chapterIndex);
    }

    /**
     * 导出指定章节的纯文本
     *
     */
    public String exportChapterText(int chapterIndex, int lineGap) throws IllegalStateException {
        checkBookIsOpen();
        return Athena.athExportChapterText(mNativeBook, chapterIndex, lineGap);
    }

    /**
     * 导出对象媒体文件数据
     *
     * @param uri object对象的唯一标识，从AthObject中的 uri 字段获取
     * @param dstPath 导出的文件路径
     *
     */
    public boolean exportObjectRawData(String uri, String dstPath)
            throws IllegalStateException, NullPointerException {
        // The open check runs before the argument checks, so with no open book and null arguments
        // the caller gets IllegalStateException rather than NullPointerException.
        checkBookIsOpen();
        checkUriIsNotNull(uri);
        // Checked after uri, so when both are null the exception message refers to uri.
        Objects.requireNonNull(dstPath, "dstPath\u53c2\u6570\u4e0d\u5e94\u5f53\u4e3a\u7a7a");
        return Athena.athExportObjectRawData(mNativeBook, uri, dstPath);
    }

    /**
     * 生成指定范围的虚拟章节
     *
     * @param chapterIndex 该值大于-1时有效，含起始位置
     *
     */
    public int generateChapters(int chapterIndex, AthFuncCtrl ctrl) throws IllegalStateException {
        checkBookIsOpen();
        // ctrl is passed through unchecked and may be null, as the shorter overloads pass.
        return Athena.athGenerateChapters(mNativeBook, chapterIndex, ctrl);
    }

    /**
     * 生成虚拟章节
     *
     */
    public int generateChapters() throws IllegalStateException {
        // Passes -1, which the chapterIndex parameter doc treats as not in effect, together with a
        // null ctrl.
        return generateChapters(-1, null);
    }

    /**
     * 生成指定范围的虚拟章节
     *
     * @param chapterIndex 该值大于-1时有效，含起始位置
     *
     */
    public int generateChapters(int chapterIndex) throws IllegalStateException {
        return generateChapters(chapterIndex, null);
    }

    /**
     * 获取指定页可拖选的书签对象
     *
     * @param lineX 行偏移X坐标
     * @param lineY 行偏移Y坐标
     *
     */
    public AthBookmark getBookmark(int chapterIndex, int pageIndex, int lineX, int lineY)
            throws IllegalStateException {
        checkBookIsOpen();
        return Athena.athGetBookmark(mNativeBook, chapterIndex, pageIndex, lineX, lineY);
    }

    /**
     * 获取指定页可拖选的书签对象
     *
     */
    public AthBookmark getBookmark(int chapterIndex, int pageIndex) throws IllegalStateException {
        // Uses line offset 0,0.
        return getBookmark(chapterIndex, pageIndex, 0, 0);
    }

    /**
     * 获取书签对应的章节序号
     *
     */
    public int getChapterByBookmark(AthBookmark bookmark) throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        checkBookmarkParamIsNotNull(bookmark);
        // The bookmark is passed as given after the null check; whether it belongs to this book is
        // not verified here.
        return Athena.athGetChapterByBookmark(mNativeBook, bookmark);
    }

    /**
     * 获取链接对应的章节序号
     *
     */
    public int getChapterByURI(String uri) throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        checkUriIsNotNull(uri);
        return Athena.athGetChapterByURI(mNativeBook, uri);
    }

    /**
     * 获取书籍章节数
     *
     */
    public int getChapterCount() throws IllegalStateException {
        checkBookIsOpen();
        return Athena.athGetChapterCount(mNativeBook);
    }

    /**
     * 获取章节信息
     *
     */
    public AthChapterInfo getChapterInfo(int chapterIndex) throws IllegalStateException {
        checkBookIsOpen();
        return Athena.athGetChapterInfo(mNativeBook, chapterIndex);
    }

    /**
     * 获取章节列表
     *
     */
    public ArrayList<AthChapterListItem> getChapterList() throws IllegalStateException {
        checkBookIsOpen();
        return Athena.athGetChapterList(mNativeBook);
    }

    /**
     * 根据书签获取章节页码
     *
     */
    public int getChapterPageByBookmark(AthBookmark bookmark)
            throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        checkBookmarkParamIsNotNull(bookmark);
        return Athena.athGetChapterPageByBookmark(mNativeBook, bookmark);
    }

    /**
     * 获取uri对应的章节页码
     *
     */
    public int getChapterPageByURI(String uri) throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        checkUriIsNotNull(uri);
        return Athena.athGetChapterPageByURI(mNativeBook, uri);
    }

    /**
     * 获取章节的唯一标识uri
     *
     */
    public String getChapterURI(int chapterIndex) throws IllegalStateException {
        checkBookIsOpen();
        return Athena.athGetChapterURI(mNativeBook, chapterIndex);
    }

    /**
     * 获取指定矩形区域的关键点对象
     *
     */
    public ArrayList<AthKeyPoint> getKeypointByRect(int chapterIndex, int pageIndex, AthRectArea rect)
            throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        // chapterIndex and pageIndex are not range-checked in Java; out-of-range values go
        // straight to native code.
        checkRectParamIsNotNull(rect);
        return Athena.athGetKeypointByRect(mNativeBook, chapterIndex, pageIndex, rect);
    }

    /**
     * 获取书签所在文本行对象
     *
     */
    public AthLine getLineByBookmark(AthBookmark bookmark)
            throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        checkBookmarkParamIsNotNull(bookmark);
        return Athena.athGetLineByBookmark(mNativeBook, bookmark);
    }

    /**
     * 根据URI获取文本行
     *
     */
    public AthLine getLineByURL(String uri) throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        checkUriIsNotNull(uri);
        return Athena.athGetLineByURL(mNativeBook, uri);
    }

    /**
     * 获取当前书籍的元数据
     */
    public AthBookMetaData getMetaData() throws IllegalStateException {
        checkBookIsOpen();
        return Athena.athGetMetaData(mNativeBook);
    }

    /**
     * 获取指定坐标分层的object对象信息
     *
     * @param layerIndex 该值为0时返回内容层object、大于0时返回层叠层object
     * @param offsetX 指定X坐标
     * @param offsetY 指定Y坐标
     *
     */
    public AthObject getObjectInfoByLayerPos(int chapterIndex, int pageIndex, int layerIndex, int offsetX, int offsetY)
            throws IllegalStateException {
        checkBookIsOpen();
        // Forwards to the native call named ByPos, passing the layer index through; layer 0
        // selects the content layer per the parameter doc.
        return Athena.athGetObjectInfoByPos(mNativeBook, chapterIndex, pageIndex, layerIndex, offsetX, offsetY);
    }

    /**
     * 获取指定坐标的内容层object对象信息
     *
     * @param offsetX 指定X坐标
     * @param offsetY 指定Y坐标
     *
     */
    public AthObject getObjectInfoByPos(int chapterIndex, int pageIndex, int offsetX, int offsetY)
            throws IllegalStateException {
        // Fixes layerIndex at 0, the content layer.
        return getObjectInfoByLayerPos(chapterIndex, pageIndex, 0, offsetX, offsetY);
    }

    /**
     * 获取引擎缓存中的object对象资源文件
     *
     * @param uri object对象的唯一标识，从AthObject中的 uri 字段获取
     *
     */
    public byte[] getObjectRawData(String uri) throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        checkUriIsNotNull(uri);
        // Returns the bytes from the engine cache; exportObjectRawData is the variant that writes
        // to a path instead.
        return Athena.athGetObjectRawData(mNativeBook, uri);
    }

    /**
     * 获取指定页指定 layer 的 object 对象
     *
     * @param chapterIndex 章节索引
     * @param pageIndex 指定页索引
     * @param layerIndex 该值为0时返回内容层object、大于0时返回层叠层object
     *
     */
    public ArrayList<AthObject> getObjectsInfo(int chapterIndex, int pageIndex, int layerIndex)
            throws IllegalStateException {
        checkBookIsOpen();
        return Athena.athGetObjectsInfo(mNativeBook, chapterIndex, pageIndex, layerIndex);
    }

    /**
     * 获取当前书籍的 ocf 路径
     */
    public String getOcfPath() throws IllegalStateException {
        checkBookIsOpen();
        return Athena.athGetOcfPath(mNativeBook);
    }

    /**
     * 获取分页信息
     *
     */
    public AthPaginateRetInfo getPaginateRetInfo(int pageWidth, int pageHeightIgnoreBar)
            throws IllegalStateException {
        checkBookIsOpen();
        // pageHeightIgnoreBar is forwarded as-is; no check that width or height is positive.
        return Athena.athGetPaginateRetInfo(mNativeBook, pageWidth, pageHeightIgnoreBar);
    }

    /**
     * 获取 AthKeyPoint 包含的所有文本行
     *
     */
    public ArrayList<AthLine> getSelectedLinesByKeypoint(AthKeyPoint keypoint)
            throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        // Only null is rejected; a keypoint from another book or search is passed through.
        Objects.requireNonNull(keypoint, "keypoint\u53c2\u6570\u4e0d\u5e94\u5f53\u4e3a\u7a7a");
        return Athena.athGetSelectedLinesByKeypoint(mNativeBook, keypoint);
    }

    /**
     * 获取指定矩形区域文本行对象
     *
     */
    public ArrayList<AthLine> getSelectedLinesByRect(int chapterIndex, int pageIndex, AthRectArea rect)
            throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        checkRectParamIsNotNull(rect);
        return Athena.athGetSelectedLinesByRect(mNativeBook, chapterIndex, pageIndex, rect);
    }

    /**
     * 获取指定起止坐标之间的文本句子对象
     *
     * @param startX 指定起始X坐标
     * @param startY 指定起始Y坐标
     * @param endX 指定结束X坐标
     * @param endY 指定结束Y坐标
     *
     */
    public ArrayList<AthSentenceStruct> getSelectedSentencesByPoint(int chapterIndex, int pageIndex, int startX, int startY,
                                                    int endX, int endY) throws IllegalStateException {
        checkBookIsOpen();
        // Start and end coordinates are forwarded in the given order; no swapping or clamping is
        // done here.
        return Athena.athGetSelectedSentencesByPoint(mNativeBook, chapterIndex, pageIndex, startX, startY, endX, endY);
    }

    /**
     * 获取指定矩形区域文本句子对象
     *
     * @param rect 指定区域范围
     *
     */
    public ArrayList<AthSentenceStruct> getSelectedSentencesByRect(int chapterIndex, int pageIndex, AthRectArea rect)
            throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        checkRectParamIsNotNull(rect);
        return Athena.athGetSelectedSentencesByRect(mNativeBook, chapterIndex, pageIndex, rect);
    }

    /**
     * 获取目录
     *
     */
    public ArrayList<AthToc> getToc() throws IllegalStateException {
        checkBookIsOpen();
        return Athena.athGetToc(mNativeBook);
    }

    /**
     * 检查book是否成功打开
     *
     */
    public boolean isOpen() {
        // Only reports whether the handle is non-zero; it does not query the native side.
        return (mNativeBook != 0L);
    }

    /**
     * 打开在线缓存的书籍
     *
     * @param cacheRootDir 在线书缓存根目录
     *
     */
    public boolean openCachedBook(AthBookFormatEnum format, AthDecryptKey key, String bookPath, int bookVersion,
                                  String cacheRootDir) {
        // Closing first means a failed open still leaves the object closed: the previous book is
        // released and isOpen returns false.
        close();
        // Picks the keyless native open when the key object or its key field is null, for example
        // a key object whose key is null opens without a key. format is dereferenced without a
        // check, so a null format throws NullPointerException after the previous book has already
        // been closed.
        if (key == null || key.key == null) {
            mNativeBook = Athena.athOpenCachedBook(format.nativeInt, bookPath, bookVersion, cacheRootDir);
        } else {
            mNativeBook = Athena.athOpenCachedBookWithKey(format.nativeInt, key, bookPath, bookVersion, cacheRootDir);
        }
        // Success is judged only by a non-zero handle from native code.
        return mNativeBook != 0L;
    }

    /**
     * 打开本地书籍
     *
     * @param bookPath 本地书籍绝对路径
     * @param decryptKey 本地书籍解密密钥
     * @param cacheRootDir 本地书籍缓存根目录
     * @param ctrl 本地书籍打开过程控制开关
     *
     */
    public boolean openLocalBook(String bookPath, AthDecryptKey decryptKey, String cacheRootDir,
                                 AthFuncCtrl ctrl) {
        close();
        // Unlike openCachedBook, decryptKey and ctrl are passed straight through, possibly null,
        // and there is no keyless branch.
        mNativeBook = Athena.athOpenLocalBook(bookPath, decryptKey, cacheRootDir, ctrl);
        return mNativeBook != 0L;
    }

    /**
     * 对采用在线流式输出章节数据的书籍进行分页
     *
     */
    public int paginateCachedChapter(int chapterIndex, AthCachedChapterData cachedChapterData,
                                     AthFuncCtrl ctrl) throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        // Only the chapter data must be non-null; ctrl may be null, as the two-argument overload
        // passes.
        checkAthCachedChapterDataParamIsNotNull(cachedChapterData);
        return Athena.athPaginateCachedChapter(mNativeBook, chapterIndex, cachedChapterData, ctrl);
    }

    /**
     * 对采用在线流式输出章节数据的书籍进行分页
     *
     */
    public int paginateCachedChapter(int chapterIndex, AthCachedChapterData cachedChapterData)
            throws IllegalStateException, NullPointerException {
        return paginateCachedChapter(chapterIndex, cachedChapterData, null);
    }

    /**
     * 对已加载数据的某个指定章节分页
     *
     */
    public int paginateChapter(int chapterIndex, AthFuncCtrl ctrl) throws IllegalStateException {
        checkBookIsOpen();
        // ctrl may be null; no check that chapterIndex is within getChapterCount.
        return Athena.athPaginateChapter(mNativeBook, chapterIndex, ctrl);
    }

    /**
     * 对已加载数据的某个指定章节分页
     *
     */
    public int paginateChapter(int chapterIndex) throws IllegalStateException {
        return paginateChapter(chapterIndex, null);
    }

    /**
     * 初始化设置
     *
     */
    public boolean postOpenEPubInitLayoutOptions(int blankPageMode) throws IllegalStateException {
        checkBookIsOpen();
        // blankPageMode is forwarded unchecked.
        return Athena.athPostOpenEPubInitLayoutOptions(mNativeBook, blankPageMode);
    }

    public boolean postOpenEPubSetReplaceCopyRightBeforeInitLayoutOptions(AthBookCopyRightPageInfo copyright)
            throws IllegalStateException {
        checkBookIsOpen();
        return Athena.athPostOpenEPubSetReplaceCopyRightBeforeInitLayoutOptions(mNativeBook, copyright);
    }

    /**
     * 渲染指定页面内容到canvasBitmap上
     *
     * @param canvasBitmap 渲染窗口绑定的Bitmap对象
     *
     */
    public boolean renderPage(int chapterIndex, int pageIndex, Object canvasBitmap,
                        AthCtMatrix transformMatrix, AthRenderEx renderEx,
                        AthFuncCtrl ctrl) throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        // Only null is rejected for the bitmap; transformMatrix, renderEx and ctrl may each be
        // null, as the three-argument overload shows.
        Objects.requireNonNull(canvasBitmap, "canvasBitmap\u53c2\u6570\u4e0d\u5e94\u5f53\u4e3a\u7a7a");
        return Athena.athRenderPage(mNativeBook, chapterIndex, pageIndex, canvasBitmap, transformMatrix, renderEx, ctrl);
    }

    /**
     * 渲染指定页面内容到canvasBitmap上
     *
     */
    public boolean renderPage(int chapterIndex, int pageIndex, Object canvasBitmap)
            throws IllegalStateException, NullPointerException {
        // Renders with no transform, render extras or control object.
        return renderPage(chapterIndex, pageIndex, canvasBitmap, null, null, null);
    }

    /**
     * 渲染指定页面内容，并导出渲染结果到字节数组中
     *
     */
    public boolean renderPageToBuffer(int chapterIndex, int pageIndex, AthBufferCanvasParam bufferCanvas,
                                      AthCtMatrix transformMatrix, AthRenderEx renderEx,
                                      AthFuncCtrl ctrl) throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        // The buffer parameter object must be non-null; matrix, extras and ctrl may be null.
        Objects.requireNonNull(bufferCanvas, "bufferCanvas\u53c2\u6570\u4e0d\u5e94\u5f53\u4e3a\u7a7a");
        return Athena.athRenderPageToBuffer(mNativeBook, chapterIndex, pageIndex, bufferCanvas, transformMatrix, renderEx, ctrl);
    }

    /**
     * 渲染指定页面内容，并导出渲染结果到字节数组中
     *
     */
    public boolean renderPageToBuffer(int chapterIndex, int pageIndex, AthBufferCanvasParam bufferCanvas)
            throws IllegalStateException, NullPointerException {
        return renderPageToBuffer(chapterIndex, pageIndex, bufferCanvas, null, null, null);
    }

    /**
     * 渲染指定页面生成图片
     *
     * @param absolutePath 生成图片绝对路径
     *
     */
    public boolean renderPageToImageFile(int chapterIndex, int pageIndex, String absolutePath,
                                         AthFuncCtrl ctrl) throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        // Checks the output path before rendering, so a null path fails before native code runs.
        Objects.requireNonNull(absolutePath, "imgPath\u53c2\u6570\u4e0d\u5e94\u5f53\u4e3a\u7a7a");
        return Athena.athRenderPageToImageFile(mNativeBook, chapterIndex, pageIndex, absolutePath, ctrl);
    }

    /**
     * 根据指定的邻近书签重新对章节分页
     *
     */
    public int repaginateChapter(int chapterIndex, AthBookmark neighborBookmark, AthFuncCtrl ctrl)
            throws IllegalStateException {
        checkBookIsOpen();
        // neighborBookmark is deliberately not null-checked; the one-argument overload passes null
        // for it and for ctrl.
        return Athena.athRepaginateChapter(mNativeBook, chapterIndex, neighborBookmark, ctrl);
    }

    /**
     * 重新对章节分页
     *
     */
    public int repaginateChapter(int chapterIndex) throws IllegalStateException {
        return repaginateChapter(chapterIndex, null, null);
    }

    /**
     * 保存在线书中已缓存的资源文件
     *
     * @param innerUri 资源文件的原始包内uri
     *
     */
    public boolean saveCachedOnlineFile(String innerUri, String realUri)
            throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        // Both strings are checked together, and one NullPointerException is thrown if either is
        // null.
        if (innerUri == null || realUri == null) {
            throw new NullPointerException("innerUrl\u3001cachedPath\u53c2\u6570\u4e0d\u5e94\u5f53\u4e3a\u7a7a");
        }
        return Athena.athSaveCachedOnlineFile(mNativeBook, innerUri, realUri);
    }

    /**
     * 搜索关键字在原文中所有的句子
     *
     */
    public ArrayList<AthKeyPoint> search(AthSearchParam searchParam, AthFuncCtrl ctrl)
            throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        // searchParam must be non-null; ctrl may be null, as the one-argument overload passes.
        Objects.requireNonNull(searchParam, "param\u53c2\u6570\u4e0d\u5e94\u5f53\u4e3a\u7a7a");
        return Athena.athSearch(mNativeBook, searchParam, ctrl);
    }

    /**
     * 搜索关键字在原文中所有的句子
     *
     */
    public ArrayList<AthKeyPoint> search(AthSearchParam searchParam)
            throws IllegalStateException, NullPointerException {
        return search(searchParam, null);
    }

    /**
     * set cached chapter data
     *
     */
    public boolean setCachedChapterData(int chapterIndex, AthCachedChapterData cachedChapterData)
            throws IllegalStateException, NullPointerException {
        checkBookIsOpen();
        // Same null rule as paginateCachedChapter; this call only hands the data to the book, and
        // the return value reports native success.
        checkAthCachedChapterDataParamIsNotNull(cachedChapterData);
        return Athena.athSetCachedChapterData(mNativeBook, chapterIndex, cachedChapterData);
    }

    /**
     * 更新解密密钥
     *
     */
    public boolean updateDecryptKey(AthDecryptKey decryptKey) throws IllegalStateException {
        checkBookIsOpen();
        // The key is forwarded unchecked, so a null key reaches the native update; checkDecryptKey
        // can be used afterwards to test it.
        return Athena.athUpdateDecryptKey(mNativeBook, decryptKey);
    }

    /**
     * 自动创建章节目录并分页
     *
     */
    public int autoCreateAndPaginateCatalogChapter(AthFuncCtrl ctrl) throws IllegalStateException {
        checkBookIsOpen();
        // ctrl may be null; the one-argument overload passes null.
        return Athena.athAutoCreateAndPaginateCatalogChapter(mNativeBook, ctrl);
    }

    /**
     * 自动创建章节目录并分页
     *
     */
    public int autoCreateAndPaginateCatalogChapter() throws IllegalStateException {
        return autoCreateAndPaginateCatalogChapter(null);
    }

    /**
     * 批量获取内容层的object对象
     *
     */
    public ArrayList<AthObject> getObjectsInfo(int chapterIndex, int pageIndex) throws IllegalStateException {
        // Same as the three-argument overload with layer 0, the content layer.
        return getObjectsInfo(chapterIndex, pageIndex, 0);
    }
}
