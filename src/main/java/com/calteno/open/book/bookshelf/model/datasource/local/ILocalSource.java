package com.calteno.open.book.bookshelf.model.datasource.local;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.book.bookshelf.model.bean.BookItemWrapper;
import com.calteno.open.book.bookshelf.model.datasource.bean.UpdateBookRequest;

import java.util.List;

/**
 * Local data source.
 * 本地数据源。
 */
public interface ILocalSource {

    /**
     * Add books to bookshelf.
     * 添加书籍。
     */
    boolean addBooks(@Nullable List<BookItemWrapper> data, boolean isNeedClear);

    /**
     * Delete books.
     * 删除书籍。
     */
    boolean deleteBooks(@Nullable List<String> itemIds);

    /**
     * Whether it's in bookshelf list.
     * 是否在书架列表。
     */
    boolean inBookshelf(@NonNull String itemId);

    /**
     * Query bookshelf books.
     * 查询书架书籍。
     */
    List<BookItemWrapper> queryBooks(int size);

    /**
     * Replace books to bookshelf.
     * 替换书籍。
     */
    boolean replaceBooks(@Nullable List<String> itemIds);

    /**
     * add books to bookshelf.
     */
    boolean addBooks(@Nullable List<String> data);

    /**
     * Update read time.
     * 更新阅读时间。
     */
    boolean updateReadTime(@NonNull UpdateBookRequest bookRequest);
}
