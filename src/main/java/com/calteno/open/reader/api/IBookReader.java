package com.calteno.open.reader.api;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.athena.DataObject;
import com.calteno.open.reader.api.config.ConfigBean;
import com.calteno.open.reader.api.render.IRenderDataProvider;
import com.calteno.open.reader.api.view.ReaderView;

import java.util.ArrayList;

/**
 * The only implementation shown keeps one shared current book. Opening any book closes the
 * previous one, and the query methods return null while nothing is open.
 */
public interface IBookReader {

    /**
     * 初始化
     *
     * @param configBean 初始化配置
     */
    boolean init(ConfigBean configBean);

    /**
     * 打开已下载书籍的阅读视图
     *
     * @param bookId         书籍id
     * @param context        上下文
     * @param filePath       书籍文件路径
     * @param decryptKey     书籍解密密钥
     * @param renderInfo     书籍渲染信息
     * @return 阅读视图对象
     */
    @NonNull
    ReaderView openCachedBookView(@NonNull String bookId, @NonNull Activity context, @NonNull String filePath, @Nullable String decryptKey, @Nullable String renderInfo, @Nullable String cachePath);

    /**
     * 打开本地书籍的阅读视图
     *
     * @param bookId     书籍id
     * @param context    上下文
     * @param filePath   书籍文件路径
     * @param decryptKey 书籍解密密钥
     * @return 阅读视图对象
     */
    @NonNull
    ReaderView openLocalBookView(@NonNull String bookId, @NonNull Activity context, @NonNull String filePath, @Nullable String decryptKey, @Nullable String renderInfo);

    /**
     * 打开已下载书籍，并提供解析后的数据
     *
     * @param bookId     书籍id
     * @param filePath   书籍文件路径
     * @param decryptKey 书籍解密密钥
     * @param renderInfo 书籍渲染信息
     */
    @Nullable
    IRenderDataProvider openCachedBook(@NonNull String bookId, @NonNull String filePath, @Nullable String decryptKey, @Nullable String renderInfo, @Nullable String cachePath);

    /**
     * 打开本地书籍，并提供解析后的数据
     */
    @Nullable
    IRenderDataProvider openLocalBook(@Nullable String bookId, @NonNull String epubPath, @Nullable String cachePath, @Nullable String booksPath);

    /**
     * 关闭书籍
     */
    void closeBook();

    /**
     * 释放资源
     */
    void destroy();

    /**
     * 获取书籍文件内部目录
     */
    @Nullable
    String getOcfPath();

    /**
     * 获取书籍目录
     */
    @Nullable
    ArrayList<DataObject.AthToc> getToc();

    /**
     * 获取矩形位置对应的文字信息索引值
     */
    ArrayList<DataObject.AthLine> getSelectedLinesByRect(int chapterId, int pageId, DataObject.AthRectArea athSelectedRectArea);

    /**
     * The size is turned into a zoom factor relative to base 20, rounded to one decimal. Returns
     * the engine's result.
     */
    boolean setFontSize(int size);

    /**
     * Page dimensions are passed to the engine unchanged. Returns the engine's result.
     */
    boolean setPageSize(int pageWidth, int pageHeight);

    /**
     * Resets the image darken parameters to zero before applying the colors. Returns the engine's
     * result.
     */
    boolean setThemeColor(long backgroundColor, long foregroundColor);
}
