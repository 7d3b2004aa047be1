package com.calteno.open.book.bookshelf.model;

/**
 * 结果回调
 *
 * @param <T> T
 */
public interface IBookshelfResult<T> {

    /**
     * 结果回调
     *
     * @param result 返回的结果
     */
    void onResult(T result);

}
