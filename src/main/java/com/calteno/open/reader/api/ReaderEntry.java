/*
 * Entry point that returns the single shared BookReader as an IBookReader; the class itself cannot
 * be instantiated.
 */
package com.calteno.open.reader.api;

import com.calteno.open.reader.BookReader;

/**
 * 阅读器入口类
 */
public final class ReaderEntry {
    private ReaderEntry() {
    }

    /**
     * 获取书籍阅读对象
     */
    public static IBookReader getBookReader() {
        return BookReader.getInstance();
    }
}
