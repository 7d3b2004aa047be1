package com.calteno.open.book.bookshelf.model;

import androidx.annotation.MainThread;

import com.calteno.open.book.bookshelf.model.bean.BookItemWrapper;

import java.util.List;

/**
 * 书架数据的更新监听
 */
public interface IBookshelfUpdateListener {

    /**
     * 数据发生变化的时候进行回调
     *
     * @param bookItems 接收到的数据结果
     */
    @MainThread
    void onDataSetChanged(List<BookItemWrapper> bookItems);

}
