/*
 * Opens one book at a time in the Athena engine and returns either a render-data provider or a
 * ReaderView that opens the book later. The single shared instance keeps the open AthenaBook in
 * mAthenaBook, and every open call closes the previous book first. Because of that, the table of
 * contents, OCF path and line-selection queries use the most recently opened book and return null
 * when none is open. Font size, page size and colours go straight to static Athena calls without
 * checking for an open book.
 */
package com.calteno.open.reader;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.athena.Athena;
import com.bravadex.athena.AthenaBook;
import com.bravadex.athena.DataObject;
import com.calteno.open.reader.api.IBookReader;
import com.calteno.open.reader.api.config.ConfigBean;
import com.calteno.open.reader.api.render.IRenderDataProvider;
import com.calteno.open.reader.api.view.ReaderView;
import com.calteno.open.reader.config.ConfigManager;
import com.calteno.open.reader.render.RenderDataProviderFactory;
import com.calteno.open.reader.statistic.StatisticHelper;
import com.calteno.open.reader.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BookReader implements IBookReader {
    /**
     * Set by the open methods and cleared by closeBook; null means no book is open.
     */
    public AthenaBook mAthenaBook;

    private BookReader() {
    }

    /**
     * The instance is created the first time getInstance touches this holder, and JVM class
     * initialisation makes that happen only once, even across threads.
     */
    private interface SingletonHolder {
        BookReader instance = new BookReader();
    }

    public static final BookReader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns null for a null or empty key; otherwise the key string's bytes, in the platform
     * default charset, become the key.
     */
    private DataObject.AthDecryptKey createDecryptKey(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        // 使用类型 5 的密钥，内容为字符串的字节
        return new DataObject.AthDecryptKey(5, key.getBytes(), null);
    }

    /**
     * Captures the arguments so that the book is opened only when execute runs, not when the view
     * is built.
     */
    private IOpenBookTask createCachedBookTask(String bookId, String filePath, String decryptKey, String renderParam, String cachePath) {
        return new IOpenBookTask() {
            @Override
            public IRenderDataProvider execute() {
                return openCachedBook(bookId, filePath, decryptKey, renderParam, cachePath);
            }
        };
    }

    /**
     * The fourth argument reaches openLocalBook as its fourth parameter, booksPath, and decryptKey
     * arrives as its third parameter, from which the key is built.
     */
    private IOpenBookTask createLocalBookTask(String bookId, String filePath, String decryptKey, String cachePath) {
        return new IOpenBookTask() {
            @Override
            public IRenderDataProvider execute() {
                return openLocalBook(bookId, filePath, decryptKey, cachePath);
            }
        };
    }


    @Override
    public boolean init(ConfigBean configBean) {
        return ConfigManager.init(configBean);
    }

    @NonNull
    @Override
    public ReaderView openCachedBookView(@NonNull String bookId, @NonNull Activity context, @NonNull String filePath, @Nullable String decryptKey, @Nullable String renderParam, @Nullable String cachePath) {
        return new ReaderView(context, createCachedBookTask(bookId, filePath, decryptKey, renderParam, cachePath));
    }

    @NonNull
    @Override
    public ReaderView openLocalBookView(@NonNull String bookId, @NonNull Activity context, @NonNull String filePath, @Nullable String decryptKey, @Nullable String renderParam) {
        return new ReaderView(context, createLocalBookTask(bookId, filePath, decryptKey, renderParam));
    }

    @Nullable
    @Override
    public IRenderDataProvider openCachedBook(@NonNull String bookId, @NonNull String filePath, @Nullable String decryptKey, @Nullable String renderParam, @Nullable String cachePath) {
        StatisticHelper.statisticStart();
        // Closing first releases any earlier book, since mAthenaBook holds only one.
        closeBook();
        mAthenaBook = Athena.athOpenBook(
                DataObject.AthBookFormatEnum.EPUB,
                createDecryptKey(decryptKey),
                filePath,
                -1,
                cachePath);
        // The open is recorded for statistics whether it succeeded or failed.
        StatisticHelper.statisticOpenBook(mAthenaBook != null, bookId);
        if (mAthenaBook == null) {
            return null;
        }
        // Unlike openLocalBook, which passes true, this passes false as the last factory argument.
        return RenderDataProviderFactory.create(mAthenaBook, bookId, filePath, renderParam, false);
    }

    @Override
    public void closeBook() {
        if (mAthenaBook != null) {
            mAthenaBook.close();
            // Clearing the field stops later getters from calling into a closed book.
            mAthenaBook = null;
        }
    }

    @Override
    public void destroy() {
        ConfigManager.destroy();
    }

    @Nullable
    @Override
    public String getOcfPath() {
        if (mAthenaBook != null) {
            return mAthenaBook.getOcfPath();
        }
        return null;
    }

    @Nullable
    @Override
    public ArrayList<DataObject.AthToc> getToc() {
        if (mAthenaBook != null) {
            return mAthenaBook.getToc();
        }
        return null;
    }

    @Nullable
    @Override
    public IRenderDataProvider openLocalBook(@NonNull String bookId, @NonNull String epubPath, @Nullable String cachePath, @Nullable String booksPath) {
        StatisticHelper.statisticStart();
        closeBook();
        mAthenaBook = Athena.athOpenBook(epubPath, createDecryptKey(cachePath), booksPath, null);
        StatisticHelper.statisticOpenBook(mAthenaBook != null, bookId);
        if (mAthenaBook == null) {
            return null;
        }
        return RenderDataProviderFactory.create(mAthenaBook, bookId, epubPath, null, true);
    }

    @Override
    public ArrayList<DataObject.AthLine> getSelectedLinesByRect(int chapterId, int pageId, DataObject.AthRectArea athSelectedRectArea) {
        if (mAthenaBook != null) {
            return mAthenaBook.getSelectedLinesByRect(chapterId, pageId, athSelectedRectArea);
        }
        return null;
    }

    @Override
    public boolean setFontSize(int size) {
        // Scales size against the base of 20 and rounds half up to one decimal: 24 gives 1.2, and
        // 25 gives 1.25, which rounds to 1.3.
        float fontSize = new BigDecimal(size * 1.0f / ReaderConst.DEFAULT_BASE_FONT_SIZE).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        // The base zoom is the display density, so the engine receives the density and the
        // relative font scale.
        return Athena.athSetZoom(ReaderConst.DEFAULT_BASE_ZOOM, fontSize);
    }

    @Override
    public boolean setPageSize(int pageWidth, int pageHeight) {
        return Athena.athSetScreen(pageWidth, pageHeight);
    }
    @Override
    public boolean setThemeColor(long backgroundColor, long foregroundColor) {
        Athena.athSetImageDarkenModeParams(0, 0);
        return Athena.athSetDefaultColor(backgroundColor, foregroundColor);
    }
}
