/*
 * Wraps one IBookReader and the IRenderDataProvider of the currently open book, converting dp
 * sizes and coordinates to pixels before passing them on. The expected order is initBook, then
 * openBookFromCache, then render, page-turn and update calls; while no book is open the render and
 * update calls return null. Page turns are posted to ThreadManager and run under a lock on this
 * object that releaseResources also takes, and their single result comes back on the UI thread
 * through ReadCallback. Resource loads that finish after a render arrive later as RenderResults
 * through ContentCallback.
 */
package com.calteno.open.flutter.reader;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.athena.DataObject;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.reader.api.IBookReader;
import com.calteno.open.reader.api.OnResLoadListener;
import com.calteno.open.reader.api.ReaderEntry;
import com.calteno.open.reader.api.config.ConfigBean;
import com.calteno.open.reader.api.render.IRenderDataProvider;
import com.calteno.open.reader.api.render.RenderResult;
import com.calteno.open.reader.render.OnlineResData;
import com.calteno.open.reader.util.StringUtils;
import com.calteno.open.reader.util.UIUtils;

public final class ReadManager {
    /**
     * Set by initBook and cleared by destroyBookReader; it is null again after a failed init,
     * which makes openBookFromCache return false.
     */
    private IBookReader bookReader;
    /**
     * Provider for the open book, replaced by openBookFromCache and nulled by releaseResources;
     * every rendering method checks it for null first.
     */
    private IRenderDataProvider renderDataProvider;
    /**
     * Receives late content updates from the main provider's listener; stored only when initBook
     * succeeds.
     */
    private ContentCallback callback;
    /**
     * Page size in pixels, applied to the reader in initBook and to each provider that
     * openBookFromCache creates.
     */
    private int pageWidth;
    private int pageHeight;

    /**
     * Width and height arrive in dp and are kept in pixels.
     */
    ReadManager(float width, float height) {
        pageWidth = UIUtils.dpToPx(width);
        pageHeight = UIUtils.dpToPx(height);
    }

    /**
     * Switches to the UI thread before calling onRead, because ReaderPlugin answers the Flutter
     * MethodChannel result inside onRead while turnPage produces its result in a ThreadManager
     * task.
     */
    private void notifyRead(@NonNull ReadCallback readCallback, final RenderResult result) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                readCallback.onRead(result);
            }
        });
    }

    /**
     * 释放资源
     */
    synchronized void releaseResources() {
        // The lock is shared with the page-turn task, so the provider is never destroyed in the
        // middle of a turn. The reader is only closed, not destroyed, so another book can be
        // opened without a new initBook.
        if (renderDataProvider != null) {
            renderDataProvider.destroy();
            renderDataProvider = null;
        }
        if (bookReader != null) {
            bookReader.closeBook();
        }
    }

    /**
     * 释放阅读器
     */
    void destroyBookReader() {
        // After this, openBookFromCache returns false until initBook runs again; the render
        // provider is left alone, so full teardown calls releaseResources first.
        if (bookReader != null) {
            bookReader.destroy();
            bookReader = null;
        }
    }

    /**
     * 获取正文路径
     */
    String getContentPath() {
        // Requires bookReader to be set, that is a successful initBook.
        return bookReader.getOcfPath();
    }

    /**
     * Hit-tests a point given in dp and returns its object type with a payload string, or null
     * when nothing usable is there.
     */
    Pair<Integer, String> getPointObject(float locX, float locY, int direction) {
        if (renderDataProvider == null) {
            return null;
        }
        Logger.d(ReaderPlugin.TAG, "getPointInfo:" + direction);
        DataObject.AthObject object = renderDataProvider.getPointInfo(UIUtils.dpToPx(locX), UIUtils.dpToPx(locY), direction);
        if (object == null) {
            return null;
        }
        int objectType = object.objectType;
        String data = null;
        // Only types 3 and 2 can produce data; any other type leaves data null and ends in a null
        // return.
        switch (objectType) {
            // 图片
            case 3: {
                if (object.image != null) {
                    int optionBits = object.image.optionBits;
                    // The image path is used only when bit value 4 is clear and bit value 1 is
                    // set: optionBits 1 yields localPath, while 5 or 0 yields nothing.
                    boolean isCover = (optionBits & 4) != 0;
                    boolean hasLocalUri = (optionBits & 1) != 0;
                    if (!isCover && hasLocalUri) {
                        data = object.image.localPath;
                    }
                }
                break;
            }
            // 链接
            case 2: {
                if (object.href != null) {
                    data = object.href.uriInBook;
                }
                break;
            }
        }
        // A null or empty payload counts as no hit, so callers never receive a pair with empty
        // data.
        if (!StringUtils.isEmpty(data)) {
            return new Pair<>(objectType, data);
        } else {
            return null;
        }
    }

    /**
     * On failure the reader is destroyed so bookReader is null again; on success the pixel page
     * size is applied and the callback kept.
     */
    boolean initBook(ConfigBean configBean, ContentCallback callback) {
        bookReader = ReaderEntry.getBookReader();
        final boolean result = bookReader.init(configBean);
        if (result) {
            bookReader.setPageSize(pageWidth, pageHeight);
            this.callback = callback;
        } else {
            destroyBookReader();
        }
        return result;
    }

    boolean openBookFromCache(@NonNull String ocfPath, @NonNull String skeletonPath,
                              @Nullable String cdnUrl, @Nullable String urlParam) {
        if (bookReader == null) {
            return false;
        }
        //释放上一本书的渲染资源
        releaseResources();
        IRenderDataProvider dataProvider = bookReader.openCachedBook(ocfPath, skeletonPath, cdnUrl, urlParam, "");
        // Stored even when null, so after a failed open all render calls return null instead of
        // using the previous book.
        renderDataProvider = dataProvider;
        if (dataProvider == null) {
            return false;
        }
        // The new provider gets the current pixel page size, and its listener forwards late
        // resource loads to the ContentCallback kept by initBook, if any.
        dataProvider.setPageSize(pageWidth, pageHeight);
        dataProvider.setListener(new OnResLoadListener() {
            @Override
            public void onResLoadFinished(OnlineResData onlineResData, RenderResult result) {
                if (callback != null) {
                    callback.onContentUpdate(result);
                }
            }
        });
        return true;
    }

    /**
     * Renders synchronously on the caller's thread; null when no book is open.
     */
    RenderResult renderPage(String chapterUri, int pos) {
        if (renderDataProvider != null) {
            return renderDataProvider.renderPage(chapterUri, pos);
        }
        return null;
    }

    /**
     * Reports exactly once through readCallback.onRead on the UI thread, with null when no book is
     * open.
     */
    void turnPage(final boolean isNext, final boolean needRender, @NonNull final ReadCallback readCallback) {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                synchronized (ReadManager.this) {
                if (renderDataProvider != null) {
                    RenderResult readState;
                    // When needRender is true the main provider itself advances and its late loads
                    // go to the ContentCallback from initBook; when false a shadow provider
                    // renders, and its late loads go to this readCallback's onContentUpdate.
                    if (needRender) {
                        if (isNext) {
                            readState = renderDataProvider.renderNextPage();
                        } else {
                            readState = renderDataProvider.renderPrePage();
                        }
                    } else {
                        IRenderDataProvider dataProvider = renderDataProvider.shadow();
                        dataProvider.setListener(new OnResLoadListener() {
                            @Override
                            public void onResLoadFinished(OnlineResData onlineResData, RenderResult result) {
                                //携带返回数据回调
                                readCallback.onContentUpdate(result);
                            }
                        });
                        if (isNext) {
                            readState = dataProvider.renderNextPage();
                        } else {
                            readState = dataProvider.renderPrePage();
                        }
                    }
                    notifyRead(readCallback, readState);
                } else {
                    notifyRead(readCallback, null);
                }
                }
            }
        });
    }

    /**
     * Logs the status code of the theme page, or "error" when the result is null.
     */
    RenderResult renderThemePage(boolean isNext) {
        RenderResult renderResult = null;
        if (renderDataProvider != null) {
            renderResult = renderDataProvider.renderPageTheme(isNext);
            Logger.d(ReaderPlugin.TAG, "renderPageTheme:" + (renderResult == null ? "error" :
                    renderResult.getStatusCode()));
        }
        return renderResult;
    }

    /**
     * Sets the size on the reader, then refreshRenderPage re-renders the current page with it.
     */
    RenderResult updateFontSize(int fontSize) {
        RenderResult renderResult = null;
        if (renderDataProvider != null) {
            bookReader.setFontSize(fontSize);
            renderResult = renderDataProvider.refreshRenderPage();
        }
        return renderResult;
    }

    /**
     * The stored pixel size also applies to providers opened later; the value returned is the
     * provider's setPageSize result.
     */
    RenderResult updatePageSize(float width, float height) {
        RenderResult renderResult = null;
        if (bookReader != null && renderDataProvider != null) {
            pageWidth = UIUtils.dpToPx(width);
            pageHeight = UIUtils.dpToPx(height);
            bookReader.setPageSize(pageWidth, pageHeight);
            renderResult = renderDataProvider.setPageSize(pageWidth, pageHeight);
        }
        return renderResult;
    }

    RenderResult updateThemeColor(long titleColor, long bgColor) {
        RenderResult renderResult = null;
        if (bookReader != null && renderDataProvider != null) {
            bookReader.setThemeColor(titleColor, bgColor);
            renderResult = renderDataProvider.refreshRenderPage();
            Logger.d(ReaderPlugin.TAG, "update theme:" + renderResult);
        }
        return renderResult;
    }

    /**
     * Receives RenderResults for resource loads that finish after the initial render.
     */
    interface ContentCallback {
        void onContentUpdate(RenderResult result);
    }

    /**
     * onRead carries the single reply to turnPage, and onContentUpdate still gets late loads from
     * a shadow render.
     */
    interface ReadCallback extends ContentCallback {
        void onRead(RenderResult result);
    }

}
