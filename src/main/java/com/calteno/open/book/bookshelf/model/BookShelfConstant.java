package com.calteno.open.book.bookshelf.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 书架服务模块使用到的常量:
 * <p>
 * 1、服务名
 * <p>
 * 2、服务支持的方法
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BookShelfConstant {

    /**
     * 服务名
     */
    String SERVICE_NAME = "/biz/bookshelf";

    /**
     * 判断当前书本是否在书架中
     */
    String IN_BOOK_SHELF = "inBookshelf";

    /**
     * 查询全部的书架的数据
     */
    String QUERY_BOOKSHELF = "queryBookshelf";

    /**
     * 添加到书架
     */
    String ADD_BOOKS = "addBooks";

    /**
     * 从书架删除
     */
    String DELETE_BOOKS = "deleteBooks";

    /**
     * 置顶操作
     */
    String PIN_BOOKS = "pinBooks";

    /**
     * 更新当前的阅读时间
     */
    String UPDATE_READ_TIME = "updateReadTime";
}
