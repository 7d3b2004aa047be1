package com.calteno.open.book.bookshelf.model;

import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;

import java.util.Map;

/**
 *  定义了数据层对外提供的服务接口
 */
public interface IBookshelfModelProxy {

    /********************** 1、数据检查模块 **********************/

    /**
     * 判断书本是否加入到了书架中
     */
    @Method(name = BookShelfConstant.IN_BOOK_SHELF)
    void inBookshelf(Map<String, ?> params, ServiceCallback callback);

    /********************** 2、数据查询模块 **********************/

    /**
     * 查询书架的数据
     */
    @Method(name = BookShelfConstant.QUERY_BOOKSHELF)
    void queryBookshelf(Map<String, ?> params, ServiceCallback callback);

    /********************** 3、数据添加模块 **********************/

    /**
     * 添加书籍到书架
     */
    @Method(name = BookShelfConstant.ADD_BOOKS)
    void addBooks(Map<String, ?> params, ServiceCallback callback);

    /********************** 4、数据删除模块 **********************/

    /**
     * 从书架删除书籍
     */
    @Method(name = BookShelfConstant.DELETE_BOOKS)
    void deleteBooks(Map<String, ?> params, ServiceCallback callback);

    /**
     * 置顶书籍到书架
     */
    @Method(name = BookShelfConstant.PIN_BOOKS)
    void pinBooks(Map<String, ?> params, ServiceCallback callback);

    /********************** 5、数据修改模块 **********************/

    /**
     * 修改本地指定bookId数据的阅读时间
     */
    @Method(name = BookShelfConstant.UPDATE_READ_TIME)
    void updateReadTime(Map<String, ?> params, ServiceCallback callback);
}
