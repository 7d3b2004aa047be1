/*
 * Turns an AthenaBook into rendered page bitmaps and tracks the reading position as chapter index,
 * page index and a key point holding text offsets. init must run first and setPageSize before any
 * render, because the bitmap and the page rectangle used for key point lookups are created there.
 * Each render call goes through renderChapterPage, which moves the saved position, or
 * prepareRenderPage, which leaves the position fields alone. Chapters are paginated on demand and
 * their page counts are cached. Page images are scheduled for download over WiFi, and
 * onLoadFinished re-renders the current page when they arrive. shadow() makes a second provider
 * that shares the book, caches and downloader but draws into its own bitmap.
 */
package com.calteno.open.reader.render;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.athena.AthenaBook;
import com.bravadex.athena.DataObject;
import com.calteno.open.reader.api.OnResLoadListener;
import com.calteno.open.reader.api.render.IRenderDataProvider;
import com.calteno.open.reader.api.render.RenderResult;
import com.calteno.open.reader.download.DownloadManager;
import com.calteno.open.reader.statistic.StatisticHelper;
import com.calteno.open.reader.util.CollectionUtils;
import com.calteno.open.reader.util.FileUtils;
import com.calteno.open.reader.util.LogUtils;
import com.calteno.open.reader.util.NetUtils;
import com.calteno.open.reader.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 阅读器页面资源提供者
 * <p>
 * 主要负责处理排版渲染的线程安全调用，统计上报，以及远程图片的下载相关功能
 */
public class RenderDataProvider implements IRenderDataProvider, DownloadManager.OnDownloadListener {
    private static final String LD_TAG = "RenderDataProvider";
    /**
     * 书籍ID
     */
    private String bookId;
    /**
     * 书籍
     */
    private AthenaBook book;
    /**
     * 当前章节的URI
     */
    private String chapterUri;
    /**
     * 保存的章节序号
     * <p>
     * 也是从0开始
     */
    private int chapterIndex = -1;
    /**
     * 章节总数
     */
    private int chapterCount = -1;
    /**
     * 保存的页码
     */
    private int pageIndex = -1;
    /**
     * 章节总页数
     */
    private int pageCount = -1;
    /**
     * 书籍文件根目录
     */
    private String ocfPath;
    /**
     * 图片资源总根目录
     */
    private String localRoot;
    /**
     * 远程图片的下载域名
     */
    private String onlineRoot;
    /**
     * 是否跳过文件存在检测
     */
    private boolean skipFileCheck;
    /**
     * 章节文件存在性的缓存
     * <p>
     * 与 {@link #shadow()} 创建的对象共享
     */
    private Map<String, Boolean> fileExistsCache;
    /**
     * 已排版章节的页数，key 为章节序号，value 为页数
     * <p>
     * 与 {@link #shadow()} 创建的对象共享
     */
    private Map<Integer, Integer> chapterPageCounts;
    /**
     * 排版的内容在此 Bitmap 上绘制
     */
    private Bitmap renderBitmap;
    /**
     * 排版宽度对应的矩形坐标
     */
    private DataObject.AthRectArea pageRect;
    /**
     * 图片等远程资源下载管理器
     */
    private DownloadManager downloadManager;
    /**
     * 资源下载监听器
     */
    private OnResLoadListener resLoadListener;
    /**
     * 标记是否为 {@link #shadow()} 创建的对象
     */
    private boolean isShadow;
    /**
     * 渲染结果构建器
     */
    private RenderResult.Builder resultBuilder;
    /**
     * 阅读进度对应的关键点信息
     */
    private DataObject.AthKeyPoint keyPoint;

    /**
     * Calls destroy first, so calling it again on the same object stops the old downloader and
     * empties the old caches. It also clears resLoadListener, so setListener has to be called
     * after init. A negative chapter count returns false with only book and bookId set. The
     * downloader, result builder and caches are then left unset. chapterIndex and pageIndex are
     * not reset here.
     */
    public boolean init(@NonNull AthenaBook athenaBook, @Nullable String bookId, @NonNull String localRoot, @Nullable String onlineRoot, boolean skipFileCheck) {
        destroy();
        this.book = athenaBook;
        this.bookId = bookId;
        this.book.postOpenEPubInitLayoutOptions(274);
        this.chapterCount = book.getChapterCount();
        if (this.chapterCount < 0) {
            return false;
        }
        this.ocfPath = book.getOcfPath();
        this.localRoot = localRoot;
        this.skipFileCheck = skipFileCheck;
        this.onlineRoot = onlineRoot;
        this.downloadManager = new DownloadManager(bookId);
        // One builder is kept for the object's lifetime and reused by every render call. Values
        // set by one call can therefore appear in later results that do not set them again.
        this.resultBuilder = new RenderResult.Builder().setChapterCount(this.chapterCount);
        this.fileExistsCache = new HashMap<>();
        // Keys are chapter indexes and values are their page counts. releaseDistantChapters
        // removes entries as the reader moves, so the map usually holds only a few chapters.
        this.chapterPageCounts = new HashMap<>(4);
        return true;
    }

    @Override
    public void setListener(OnResLoadListener listener) {
        // The listener gets the re-rendered page from onLoadFinished. destroy clears it.
        this.resLoadListener = listener;
    }

    @Override
    public synchronized RenderResult setPageSize(int width, int height) {
        // Captured before the bitmap is replaced, because a bitmap already existing is what marks
        // that a page may be on screen and needs redrawing.
        boolean reset = null != renderBitmap;
        if (reset && !renderBitmap.isRecycled()) {
            renderBitmap.recycle();
        }
        renderBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        pageRect = new DataObject.AthRectArea(0, 0, width, height);
        return reset ? refreshRenderPage() : null;
    }

    @Override
    public synchronized DataObject.AthObject getPointInfo(int x, int y, int dir) {
        DataObject.AthObject info = null;
        Pair<Integer, Integer> page;
        if (dir == 0) {
            page = calculatePrePage();
            if (null != book && null != page && chapterIndex >= 0 && pageIndex >= 0) {
                info = book.getObjectInfoByPos(page.first, page.second, x, y);
            }
        } else if (dir == 1) {
            page = calculateNextPage();
            if (null != book && null != page && chapterIndex >= 0 && pageIndex >= 0) {
                info = book.getObjectInfoByPos(page.first, page.second, x, y);
            }
        } else {
            if (null != book && chapterIndex >= 0 && pageIndex >= 0) {
                info = book.getObjectInfoByPos(chapterIndex, pageIndex, x, y);
            }
        }
        return info;
    }

    @Override
    public synchronized RenderResult renderNextPage() {
        RenderResult result;
        pageIndex++;
        if (pageIndex < pageCount) {
            result = renderChapterPage(chapterUri, pageIndex, false);
        } else if (chapterIndex < chapterCount - 1) {
            String uri = book.getChapterURI(chapterIndex + 1);
            result = renderChapterPage(uri, 0, false);
        } else {
            // At the last page of the last chapter the increment is undone and nothing is
            // rendered. Math.max keeps pageIndex at 0 when the chapter has pageCount 0 because its
            // file is missing or it failed to paginate.
            chapterIndex = chapterCount - 1;
            pageIndex = Math.max(0, pageCount - 1);
            result = resultBuilder
                    .setChapterIndex(chapterIndex)
                    .setPageIndex(pageIndex)
                    .build();
        }
        return result;
    }

    @Override
    public synchronized RenderResult renderPrePage() {
        RenderResult result;
        pageIndex--;
        if (pageIndex >= 0) {
            result = renderChapterPage(chapterUri, pageIndex, false);
        } else if (chapterIndex > 0) {
            String uri = book.getChapterURI(chapterIndex - 1);
            result = renderChapterPage(uri, pageIndex, false);
        } else {
            // Already at the first page of the first chapter, so the position is pinned to 0,0 and
            // nothing is rendered.
            chapterIndex = 0;
            pageIndex = 0;
            result = resultBuilder
                    .setChapterIndex(chapterIndex)
                    .setPageIndex(pageIndex)
                    .build();
        }
        return result;
    }

    @Override
    public synchronized RenderResult refreshRenderPage() {
        return renderChapterPage(chapterUri, pageIndex, true);
    }

    @Override
    public synchronized RenderResult renderPage(String uri, int index) {
        if (index == Integer.MAX_VALUE) {
            return renderChapterPage(uri, -1, false);
        }
        keyPoint = new DataObject.AthKeyPoint(-1, index, index, null);
        return renderChapterPage(uri, 0, true);
    }

    @Override
    public synchronized RenderResult renderPageTheme(boolean forward) {
        RenderResult result;
        int page = pageIndex;
        int chapter = chapterIndex;
        page = forward ? page + 1 : page - 1;
        LogUtils.debug(LD_TAG, "renderPageTheme: " + forward + " index:" + chapter + " page:" + page);
        if (page >= 0) {
            result = prepareRenderPage(chapterUri, page, false);
        } else if (chapterIndex > 0) {
            String uri = book.getChapterURI(chapter - 1);
            result = prepareRenderPage(uri, page, false);
        } else {
            // Going backward from the first page of the first chapter returns a 0,0 result without
            // rendering.
            result = resultBuilder
                    .setChapterIndex(0)
                    .setPageIndex(0)
                    .build();
        }
        return result;
    }

    /**
     * 计算上一页的章节序号和页码，无法计算时返回 null
     */
    private Pair<Integer, Integer> calculatePrePage() {
        Pair<Integer, Integer> page;
        if (pageIndex >= 0 && chapterIndex >= 0) {
            // The page count comes straight from the book rather than from chapterPageCounts, and
            // a positive count is needed to stay in the same chapter.
            int pageNu = book.paginateChapter(chapterIndex, null);
            if (pageNu > 0 && pageIndex - 1 >= 0) {
                int newPage = pageIndex - 1;
                LogUtils.debug(LD_TAG, "calculatePrePageIndex 1 chapter: " + chapterIndex + " page:" + newPage);
                page = new Pair<>(chapterIndex, newPage);
            } else if (chapterCount > 0 && chapterIndex - 1 >= 0) {
                int newChapter = chapterIndex - 1;
                int newPage;
                String uri = book.getChapterInfo(newChapter).uri;
                if (isChapterReady(uri)) {
                    newPage = book.paginateChapter(newChapter, null);
                } else {
                    newPage = -1;
                }
                // A positive count n gives the last page n-1. A count of 0 or less gives page 0.
                newPage = newPage > 0 ? newPage - 1 : 0;
                LogUtils.debug(LD_TAG, "calculatePrePageIndex 2 chapter: " + newChapter + " page:" + newPage);
                page = new Pair<>(newChapter, newPage);
            } else {
                page = null;
            }
        } else {
            page = null;
        }
        return page;
    }

    /**
     * 计算下一页的章节序号和页码，无法计算时返回 null
     */
    private Pair<Integer, Integer> calculateNextPage() {
        Pair<Integer, Integer> page;
        if (pageIndex >= 0 && chapterIndex >= 0) {
            int pageNu = book.paginateChapter(chapterIndex, null);
            if (pageNu > 0 && pageIndex + 1 < pageNu) {
                int newPage = pageIndex + 1;
                LogUtils.debug(LD_TAG, "calculateNextPageIndex 1 chapter: " + chapterIndex + " page:" + newPage);
                page = new Pair<>(chapterIndex, newPage);
            } else if (chapterCount > 0 && chapterIndex + 1 < chapterCount) {
                int newChapter = chapterIndex + 1;
                int newPage = 0;
                LogUtils.debug(LD_TAG, "calculateNextPageIndex 2 chapter: " + newChapter + " page:" + newPage);
                page = new Pair<>(newChapter, newPage);
            } else {
                page = null;
            }
        } else {
            page = null;
        }
        return page;
    }

    @Override
    public IRenderDataProvider shadow() {
        RenderDataProvider dataProvider = new RenderDataProvider();
        dataProvider.isShadow = true;
        dataProvider.bookId = this.bookId;
        dataProvider.localRoot = this.localRoot;
        dataProvider.book = this.book;
        dataProvider.chapterUri = this.chapterUri;
        dataProvider.chapterIndex = this.chapterIndex;
        dataProvider.chapterCount = this.chapterCount;
        dataProvider.pageIndex = this.pageIndex;
        dataProvider.pageCount = this.pageCount;
        dataProvider.ocfPath = this.ocfPath;
        dataProvider.skipFileCheck = this.skipFileCheck;
        dataProvider.fileExistsCache = this.fileExistsCache;
        dataProvider.chapterPageCounts = this.chapterPageCounts;
        dataProvider.renderBitmap = Bitmap.createBitmap(renderBitmap.getWidth(), renderBitmap.getHeight(), renderBitmap.getConfig());
        dataProvider.pageRect = this.pageRect;
        dataProvider.onlineRoot = this.onlineRoot;
        dataProvider.downloadManager = this.downloadManager;
        // A missing key point becomes one with offsets 0 and context -1.
        if (null == keyPoint) {
            LogUtils.debug(LD_TAG, "shadow error mAthKeyPoint is null");
            dataProvider.keyPoint = new DataObject.AthKeyPoint(-1, 0, 0, null);
        } else {
            // A separate copy is needed because renderChapterPage and prepareRenderPage write
            // startPos and endPos into the saved key point object. Sharing it would let one
            // provider's renders shift the other's offsets.
            dataProvider.keyPoint = new DataObject.AthKeyPoint(keyPoint.context, keyPoint.startPos, keyPoint.endPos, keyPoint.data);
        }
        // The current result is built and turned into a fresh builder, so the copy starts with the
        // same chapter fields. Its bitmap is cleared so the copy's results never point at this
        // object's bitmap.
        dataProvider.resultBuilder = this.resultBuilder.build()
                .newBuilder()
                .setChapterCount(this.chapterCount)
                .setBitmap(null);
        return dataProvider;
    }

    @Override
    public void destroy() {
        if (!isShadow) {
            if (null != downloadManager) {
                downloadManager.destroy();
            }
            if (null != fileExistsCache) {
                fileExistsCache.clear();
            }
            if (null != chapterPageCounts) {
                chapterPageCounts.clear();
            }
        }
        bookId = null;
        keyPoint = null;
        downloadManager = null;
        fileExistsCache = null;
        chapterPageCounts = null;
        book = null;
        chapterUri = null;
        ocfPath = null;
        onlineRoot = null;
        renderBitmap = null;
        resLoadListener = null;
        resultBuilder = null;
    }

    @Override
    public synchronized void onLoadFinished(OnlineResData onlineResData) {
        if (null == book || !book.isOpen()) {
            return;
        }
        if (LogUtils.IS_DEBUG) {
            LogUtils.debug(LD_TAG, "第 ", String.valueOf(onlineResData.chapterIndex + 1), " 章，", "第 ", String.valueOf(onlineResData.pageIndex + 1), " 页的资源下载完成，做资源绑定");
        }
        // Every downloaded file is bound to the book under its image uri, whatever page is showing
        // now, so later renders of that page include the images.
        for (String key : onlineResData.cachePaths.keySet()) {
            book.saveCachedOnlineFile(key, onlineResData.cachePaths.get(key));
        }
        boolean newPage = onlineResData.pageIndex == pageIndex;
        // The redraw happens only if the download's chapter and page still match the saved
        // position. Otherwise the bound files are used the next time that page is rendered.
        if (onlineResData.chapterIndex == chapterIndex && newPage) {
            if (LogUtils.IS_DEBUG) {
                LogUtils.debug(LD_TAG, "第 ", String.valueOf(chapterIndex + 1), " 章，", "第 ", String.valueOf(pageIndex + 1), " 页的资源下载完成，重新渲染");
            }
            StatisticHelper.statisticStart();
            renderBitmap.eraseColor(Color.TRANSPARENT);
            boolean renderOk = book.renderPage(chapterIndex, pageIndex, renderBitmap, null, null, null);
            StatisticHelper.statisticRenderPage(renderOk, bookId, chapterUri);
            if (null != resLoadListener) {
                // Uses the same status rule as the render methods: 0 if the render succeeded, 4 if
                // it failed.
                int status = renderOk ? 0 : 4;
                RenderResult result = resultBuilder.setStatusCode(status).setBitmap(renderBitmap).build();
                resLoadListener.onResLoadFinished(onlineResData, result);
            }
        } else {
            if (LogUtils.IS_DEBUG) {
                LogUtils.debug(LD_TAG, "第 ", String.valueOf(onlineResData.chapterIndex + 1), " 章，", "第 ", String.valueOf(onlineResData.pageIndex + 1), " 页的资源下载完成", "但页面已经变为 ", String.valueOf(chapterIndex + 1), " 章，", "第 ", String.valueOf(pageIndex + 1), " 页不重新渲染");
            }
        }
    }

    /**
     * 渲染不是当前页的页面，不改变保存的阅读位置
     */
    private synchronized RenderResult prepareRenderPage(String uri, int page, boolean needCreateReadPoint) {
        if (null == book || StringUtils.isEmpty(uri)) {
            return resultBuilder.setStatusCode(5).build();
        }
        int index = book.getChapterByURI(uri);
        if (index < 0) {
            if (LogUtils.IS_DEBUG) {
                LogUtils.debug(LD_TAG, "预渲染 第 ", String.valueOf(index + 1), " 章节序号失败");
            }
            return resultBuilder.setChapterUri(uri)
                    .setChapterIndex(index)
                    .setStatusCode(2)
                    .build();
        } else {
            if (!isChapterReady(uri)) {
                if (LogUtils.IS_DEBUG) {
                    LogUtils.debug(LD_TAG, "预渲染 第 ", String.valueOf(index + 1), " 章文件 ", uri, " 不存在");
                }
                DataObject.AthChapterInfo info = book.getChapterInfo(index);
                return resultBuilder.setChapterUri(uri)
                        .setChapterIndex(index)
                        .setChapterTitle(null == info ? "" : info.name)
                        .setPageCount(0)
                        .setPageIndex(0)
                        .setPageStartOffset(0)
                        .setPageEndOffset(0)
                        .setStatusCode(1)
                        .build();
            }
            int pageCount;
            // A chapter is paginated only once until it is released. A negative count counts as
            // failure: the chapter's layout is released and a status 3 result with zero counts is
            // returned. On success the count is cached and image downloads for the chapter are
            // scheduled.
            if (!chapterPageCounts.containsKey(index)) {
                if (LogUtils.IS_DEBUG) {
                    LogUtils.debug(LD_TAG, "预渲染 排版第 ", String.valueOf(index + 1), " 章");
                }
                StatisticHelper.statisticStart();
                pageCount = book.paginateChapter(index, null);
                boolean paginateOk = pageCount >= 0;
                StatisticHelper.statisticPaginate(paginateOk, bookId, uri);
                if (!paginateOk) {
                    book.depaginateChapter(index);
                    if (LogUtils.IS_DEBUG) {
                        LogUtils.debug(LD_TAG, "预渲染 第 ", String.valueOf(index + 1), " 章排版失败");
                    }
                    DataObject.AthChapterInfo info = book.getChapterInfo(index);
                    return resultBuilder.setChapterUri(uri)
                            .setChapterIndex(index)
                            .setChapterTitle(null == info ? "" : info.name)
                            .setPageCount(0)
                            .setPageIndex(0)
                            .setPageStartOffset(0)
                            .setPageEndOffset(0)
                            .setStatusCode(3)
                            .build();
                }
                chapterPageCounts.put(index, pageCount);
                resultBuilder.setPageCount(pageCount);
                downloadChapterImages(uri, index);
            } else {
                pageCount = chapterPageCounts.get(index);
                resultBuilder.setPageCount(pageCount);
            }
            resultBuilder.setChapterUri(uri);
            if (LogUtils.IS_DEBUG) {
                LogUtils.debug(LD_TAG, "预渲染 重置第 ", String.valueOf(index + 1), " 章阅读章节信息");
            }
            DataObject.AthChapterInfo info = book.getChapterInfo(index);
            resultBuilder.setChapterIndex(index).setChapterTitle(null == info ? "" : info.name);
            // A negative page means the last page. For example, with 8 pages, -1 becomes 7.
            int wantPage = page < 0 ? pageCount - 1 : page;
            renderBitmap.eraseColor(Color.TRANSPARENT);
            StatisticHelper.statisticStart();
            boolean renderOk = book.renderPage(index, wantPage, renderBitmap, null, null, null);
            LogUtils.debug(LD_TAG, "prepareRenderPage: " + renderOk + " index:" + index + " page:" + wantPage);
            StatisticHelper.statisticRenderPage(renderOk, bookId, uri);
            if (isShadow) {
                LogUtils.debug(LD_TAG, "prepareRenderPage shadow!!!");
            }
            // The offsets come from the rendered page's first key point when it has one. If
            // needCreateReadPoint is set and the saved point has context other than -1, the saved
            // start offset is carried onto it. If the page has no key point, the saved point is
            // used instead. On page 0 its offsets become 0. In the same chapter its start becomes
            // end-1, so endPos 300 gives 299. For another chapter, pages wantPage down to 1 are
            // searched, and the result may be null.
            DataObject.AthKeyPoint pos1 = keyPoint;
            DataObject.AthKeyPoint pos2 = findKeyPoint(index, wantPage);
            if (null != pos1) {
                if (null == pos2) {
                    if (wantPage > 0) {
                        if (pos1.context != index) {
                            for (int i = wantPage; i > 0; i--) {
                                pos1 = findKeyPoint(index, i);
                                if (null != pos1) {
                                    break;
                                }
                            }
                        } else {
                            pos1.startPos = Math.max(pos1.endPos - 1, 0);
                        }
                    } else {
                        pos1.endPos = pos1.startPos = 0;
                    }
                } else {
                    if (needCreateReadPoint && pos1.context != -1) {
                        pos2.startPos = pos1.startPos;
                    }
                    pos1 = pos2;
                }
            } else {
                pos1 = pos2;
            }
            LogUtils.debug(LD_TAG, "prepareRenderPage athkeypoint start pos: " +
                    (null != pos1 ? pos1.startPos : -1) +
                    " end pos: " +
                    (null != pos1 ? pos1.endPos : -1));
            // Both offsets are -1 when no key point was found.
            return resultBuilder.setStatusCode(renderOk ? 0 : 4)
                    .setPageIndex(wantPage)
                    .setPageStartOffset(null == pos1 ? -1 : pos1.startPos)
                    .setPageEndOffset(null == pos1 ? -1 : pos1.endPos)
                    .setBitmap(renderBitmap)
                    .build();
        }
    }

    /**
     * 渲染章节指定的页面并保存为当前阅读位置，如果本章没排版过，会先排版
     */
    private synchronized RenderResult renderChapterPage(String uri, int page, boolean isSameChapter) {
        if (null == book || StringUtils.isEmpty(uri)) {
            return resultBuilder.setStatusCode(5).build();
        }
        int index = book.getChapterByURI(uri);
        if (index < 0) {
            if (LogUtils.IS_DEBUG) {
                LogUtils.debug(LD_TAG, "第 ", String.valueOf(index + 1), " 章节序号失败");
            }
            return resultBuilder.setChapterUri(uri)
                    .setChapterIndex(index)
                    .setStatusCode(2)
                    .build();
        } else {
            if (!isChapterReady(uri)) {
                if (LogUtils.IS_DEBUG) {
                    LogUtils.debug(LD_TAG, "第 ", String.valueOf(index + 1), " 章文件 ", uri, " 不存在");
                }
                chapterUri = uri;
                chapterIndex = index;
                pageCount = 0;
                pageIndex = 0;
                DataObject.AthChapterInfo info = book.getChapterInfo(index);
                return resultBuilder.setChapterUri(uri)
                        .setChapterIndex(index)
                        .setChapterTitle(null == info ? "" : info.name)
                        .setPageCount(0)
                        .setPageIndex(0)
                        .setPageStartOffset(0)
                        .setPageEndOffset(0)
                        .setStatusCode(1)
                        .build();
            }
            // Moving from chapter 5 to 6 with {4, 5} cached drops 4 (distance 2) and keeps 5. The
            // release is forced, clearing every cached layout including this chapter's, when
            // isSameChapter is set or when the previous position had pageCount 0. A shadow only
            // ever does forced releases.
            releaseDistantChapters(index, isSameChapter || pageCount == 0);
            if (!chapterPageCounts.containsKey(index)) {
                if (LogUtils.IS_DEBUG) {
                    LogUtils.debug(LD_TAG, "排版第 ", String.valueOf(index + 1), " 章");
                }
                StatisticHelper.statisticStart();
                pageCount = book.paginateChapter(index, null);
                boolean paginateOk = pageCount >= 0;
                StatisticHelper.statisticPaginate(paginateOk, bookId, uri);
                if (!paginateOk) {
                    book.depaginateChapter(index);
                    if (LogUtils.IS_DEBUG) {
                        LogUtils.debug(LD_TAG, "第 ", String.valueOf(index + 1), " 章排版失败");
                    }
                    chapterUri = uri;
                    chapterIndex = index;
                    pageCount = 0;
                    pageIndex = 0;
                    DataObject.AthChapterInfo info = book.getChapterInfo(index);
                    return resultBuilder.setChapterUri(uri)
                            .setChapterIndex(index)
                            .setChapterTitle(null == info ? "" : info.name)
                            .setPageCount(0)
                            .setPageIndex(0)
                            .setPageStartOffset(0)
                            .setPageEndOffset(0)
                            .setStatusCode(3)
                            .build();
                }
                chapterPageCounts.put(index, pageCount);
                resultBuilder.setPageCount(pageCount);
                downloadChapterImages(uri, index);
            } else {
                pageCount = chapterPageCounts.get(index);
                resultBuilder.setPageCount(pageCount);
            }
            if (!StringUtils.equals(uri, chapterUri)) {
                chapterUri = uri;
                resultBuilder.setChapterUri(uri);
            }
            if (chapterIndex < 0 || chapterIndex != index) {
                if (LogUtils.IS_DEBUG) {
                    LogUtils.debug(LD_TAG, "重置第 ", String.valueOf(index + 1), " 章阅读章节信息");
                }
                chapterIndex = index;
                DataObject.AthChapterInfo info = book.getChapterInfo(index);
                resultBuilder.setChapterIndex(index).setChapterTitle(null == info ? "" : info.name);
            }
            // With isSameChapter set, the page is found from the saved key point. The chapter
            // fields above must already point at the target chapter because retrieveReadProgress
            // reads them. A negative result, such as -1 from renderPrePage, becomes the last page.
            // For example, with 15 pages it becomes 14.
            pageIndex = isSameChapter ? retrieveReadProgress(page) : page;
            if (pageIndex < 0) {
                pageIndex = pageCount - 1;
            }
            renderBitmap.eraseColor(Color.TRANSPARENT);
            StatisticHelper.statisticStart();
            boolean renderOk = book.renderPage(chapterIndex, pageIndex, renderBitmap, null, null, null);
            LogUtils.debug(LD_TAG, "renderPage: " + renderOk + " index:" + chapterIndex + " page:" + pageIndex);
            StatisticHelper.statisticRenderPage(renderOk, bookId, chapterUri);
            // The original provider gets callbacks through scheduleDownload. A shadow adds itself
            // as an extra listener for the page it just rendered, so its own onLoadFinished
            // compares the download against its own position.
            if (isShadow) {
                downloadManager.addExtentListener(chapterIndex, pageIndex, this);
            }
            // The new saved point is the page's first key point. If the page has none, the old
            // point is kept and adjusted. On page 0 its offsets become 0. In the same chapter its
            // start becomes end-1. For another chapter, pages pageIndex down to 1 are searched for
            // a point, which may leave it null. When refreshing with an old point whose context is
            // not -1, the old start offset is carried over, so the exact reading offset survives
            // repagination.
            DataObject.AthKeyPoint pos1 = keyPoint;
            keyPoint = findKeyPoint(chapterIndex, pageIndex);
            if (null != pos1) {
                if (null == keyPoint) {
                    keyPoint = pos1;
                    if (pageIndex > 0) {
                        if (pos1.context != chapterIndex) {
                            for (int i = pageIndex; i > 0; i--) {
                                keyPoint = findKeyPoint(chapterIndex, i);
                                if (null != keyPoint) {
                                    break;
                                }
                            }
                        } else {
                            pos1.startPos = Math.max(pos1.endPos - 1, 0);
                        }
                    } else {
                        pos1.endPos = pos1.startPos = 0;
                    }
                } else {
                    if (isSameChapter && pos1.context != -1) {
                        keyPoint.startPos = pos1.startPos;
                    }
                }
            }
            LogUtils.debug(LD_TAG, "renderPage athkeypoint start pos: " +
                    (null != keyPoint ? keyPoint.startPos : -1) +
                    " end pos: " +
                    (null != keyPoint ? keyPoint.endPos : -1));
            return resultBuilder.setStatusCode(renderOk ? 0 : 4)
                    .setPageIndex(pageIndex)
                    .setPageStartOffset(null == keyPoint ? -1 : keyPoint.startPos)
                    .setPageEndOffset(null == keyPoint ? -1 : keyPoint.endPos)
                    .setBitmap(renderBitmap)
                    .build();
        }
    }

    /**
     * 检查章节文件是否存在，存在的结果会被缓存
     */
    private boolean isChapterReady(String uri) {
        if (skipFileCheck) {
            return true;
        }
        // The cache is null after destroy, in which case every call goes to the disk.
        Boolean exists = null == fileExistsCache ? null : fileExistsCache.get(uri);
        if (null == exists || !exists) {
            int index = uri.indexOf("#");
            String path;
            if (index > 0) {
                path = uri.substring(0, index);
            } else {
                path = uri;
            }
            exists = FileUtils.exists(StringUtils.append(ocfPath)
                    .append(path)
                    .toString());
            if (!exists) {
                exists = FileUtils.exists(StringUtils.append(ocfPath)
                        .append(path)
                        .append(".enc")
                        .toString());
            }
            if (exists && null != fileExistsCache) {
                fileExistsCache.put(uri, true);
            }
        }
        return exists;
    }

    /**
     * 在 WiFi 下下载某章节的相关图片
     */
    private void downloadChapterImages(String uri, int index) {
        if (StringUtils.isEmpty(onlineRoot)) {
            return;
        }
        if (index >= 0 && pageCount > 0 && NetUtils.isWifi()) {
            long s = SystemClock.elapsedRealtime();
            for (int i = 0; i < pageCount; i++) {
                downloadPageImages(uri, index, i);
            }
            if (LogUtils.IS_DEBUG) {
                LogUtils.debug(LD_TAG, "检查章节插图下载耗时", String.valueOf(SystemClock.elapsedRealtime() - s), "毫秒");
            }
        }
    }

    /**
     * 下载一页上本地不存在的在线图片
     */
    private void downloadPageImages(String uri, int chapter, int page) {
        ArrayList<DataObject.AthObject> objList = book.athGetAllObjectsInfo(chapter, page);
        if (CollectionUtils.isEmpty(objList)) {
            return;
        }
        Map<String, String> urlList = new HashMap<>(objList.size());
        Map<String, String> cacheList = new HashMap<>(objList.size());
        for (DataObject.AthObject object : objList) {
            if (null != object.image &&
                    (object.image.optionBits & 8) == 8 &&
                    !StringUtils.isEmpty(object.image.onlineUrl) &&
                    !StringUtils.isEmpty(object.image.uri)) {
                String cacheFile = ocfPath + object.image.uri;
                if (FileUtils.exists(cacheFile)) {
                    continue;
                }
                cacheList.put(object.image.uri, cacheFile);
                String url = cacheFile.replace(localRoot, onlineRoot);
                urlList.put(object.image.uri, url);
            }
        }
        if (!CollectionUtils.isEmpty(urlList)) {
            OnlineResData onlineData = new OnlineResData(uri, chapter, page, urlList, cacheList);
            downloadManager.scheduleDownload(onlineData, this);
        }
    }

    /**
     * 释放与当前章节不相邻的章节排版，force 为 true 时全部释放
     */
    private void releaseDistantChapters(int index, boolean force) {
        if (CollectionUtils.isEmpty(chapterPageCounts)) {
            return;
        }
        Iterator<Map.Entry<Integer, Integer>> iterator = chapterPageCounts.entrySet().iterator();
        while (iterator.hasNext()) {
            int chapter = iterator.next().getKey();
            if ((!isShadow && Math.abs(index - chapter) > 1) || force) {
                if (LogUtils.IS_DEBUG) {
                    LogUtils.debug(LD_TAG, "当前第 ", String.valueOf(index), "章，销毁第 ", String.valueOf(chapter + 1), " 章");
                }
                book.depaginateChapter(chapter);
                iterator.remove();
            }
        }
    }

    /**
     * 按关键点偏移量二分查找阅读进度所在的页
     */
    private int retrieveReadProgress(int wantPage) {
        wantPage = Math.max(0, wantPage);
        int page;
        if (null == keyPoint) {
            LogUtils.debug(LD_TAG, "retrieveReadProgress mAthKeyPoint is null");
            page = wantPage;
        } else {
            int pos = keyPoint.startPos;
            if (pos <= 0) {
                page = book.getChapterPageByURI(chapterUri);
            } else {
                int left = 0;
                int right = pageCount - 1;
                int middle = (left + right) >> 1;
                StatisticHelper.statisticStart();
                while (left <= right) {
                    DataObject.AthKeyPoint point = findKeyPoint(chapterIndex, middle);
                    if (null == point) {
                        // 中间页没有关键点，向后和向前查找最近的有关键点的页
                        int next = middle + 1, prev = middle - 1;
                        while (next < pageCount) {
                            point = findKeyPoint(chapterIndex, next);
                            if (null != point) {
                                break;
                            }
                            next++;
                        }
                        // If the next page that has a key point still starts at or before the
                        // offset, the search continues from that page. Otherwise the right bound
                        // becomes the nearest earlier page that has a key point, or -1, which ends
                        // the loop.
                        if (null != point && pos >= point.startPos) {
                            left = next;
                        } else {
                            while (prev >= 0) {
                                point = findKeyPoint(chapterIndex, prev);
                                if (null != point) {
                                    break;
                                }
                                prev--;
                            }
                            right = prev;
                        }
                    } else {
                        if (pos >= point.endPos) {
                            middle++;
                            if (middle >= pageCount - 1) {
                                return pageCount - 1;
                            } else {
                                left = middle;
                            }
                        } else {
                            if (pos >= point.startPos) {
                                return middle;
                            } else {
                                middle--;
                                right = middle;
                            }
                        }
                    }
                    middle = (left + right) >> 1;
                }
                StatisticHelper.statisticPageAnchor(bookId, chapterUri);
                page = Math.min(wantPage, pageCount - 1);
            }
        }
        return page;
    }

    @Nullable
    private DataObject.AthKeyPoint findKeyPoint(int chapterIndex, int pageIndex) {
        ArrayList<DataObject.AthKeyPoint> keyPoints = book.getKeypointByRect(chapterIndex, pageIndex, pageRect);
        if (!CollectionUtils.isEmpty(keyPoints)) {
            DataObject.AthKeyPoint point = keyPoints.get(0);
            if (LogUtils.IS_DEBUG) {
                LogUtils.debug(LD_TAG, "第 ", String.valueOf(chapterIndex + 1), " 章文字题偏移量 ", String.valueOf(point.startPos), " 内容：", point.data.substring(0, Math.min(point.data.length(), 10)));
            }
            return point;
        }
        return null;
    }
}
