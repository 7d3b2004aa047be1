package com.calteno.open.book.bookshelf.model;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.book.bookshelf.model.datasource.bean.ModifyResponse;
import com.calteno.open.book.bookshelf.model.datasource.bean.QueryBookRequest;
import com.calteno.open.book.bookshelf.model.datasource.bean.QueryBooksResponse;
import com.calteno.open.book.bookshelf.model.datasource.bean.ResponseWrapper;
import com.calteno.open.book.bookshelf.model.datasource.bean.UpdateBookRequest;

import java.util.List;

/**
 * <p>书架数据接口定义
 * <p>现在支持的功能包括：
 * <ul>
 *    <li>自己书架中添加和删除</li>
 *    <li>将书加到顶部，即置顶</li>
 *    <li>查询是否加入到了书架中</li>
 *    <li>获取我的书架的数据（分页加载）</li>
 * </ul>
 *
 */
public interface IBookshelfModel {

    /**
     * 加入到书架中
     *
     * @param bookIds  书本的唯一id
     * @param callback 结果回调
     */
    void addBooks(@NonNull List<String> bookIds,
                  @Nullable IBookshelfResult<List<String>> callback);

    /**
     * 从书架中移除
     *
     * @param bookIds  书本的唯一id
     * @param callback 结果回调
     */
    void deleteBooks(@NonNull List<String> bookIds,
                     @Nullable IBookshelfResult<List<String>> callback);

    /**
     * 加入到书架置顶
     *
     * @param bookIds  书本的唯一id
     * @param pin      是否置顶
     * @param callback 结果回调
     */
    void pinBooks(@NonNull List<String> bookIds,
                  boolean pin,
                  @Nullable IBookshelfResult<ResponseWrapper<ModifyResponse>> callback);

    /**
     * 判断书本是否加入到了书架中
     *
     * @param bookId   书本的唯一id
     * @param callback 回调
     */
    void inBookshelf(@NonNull String bookId,
                     @NonNull IBookshelfResult<Boolean> callback);

    /**
     * 查询书架数据，仅仅是异步请求
     *
     * @param request           请求的参数
     * @param bookshelfCallback 结果回调
     */
    void queryBookshelf(@NonNull QueryBookRequest request,
                        @NonNull IBookshelfResult<QueryBooksResponse> bookshelfCallback);

    /**
     * 查询是否有更多的数据
     */
    boolean queryBookshelfHasMore();

    /**
     * 更新阅读时间
     *
     * @param request  更新阅读时间的请求
     * @param callback 结果回调
     */
    void updateReadTime(@NonNull UpdateBookRequest request,
                        @Nullable IBookshelfResult<Boolean> callback);

    /**
     * 注册更新监听
     *
     * @param listener 更新监听
     */
    @MainThread
    void registerUpdateListener(@NonNull IBookshelfUpdateListener listener);

    /**
     * 反注册更新监听
     */
    @MainThread
    void unregisterUpdateListener(@NonNull IBookshelfUpdateListener listener);

    /**
     * 初始化
     *
     * @param builder 构建者对象
     */
    void initialize(@NonNull BookshelfModelBuilder builder);

    /**
     * 切换用户
     */
    void switchUser();

    /**
     * 更新全部书架条目
     */
    void updateAllBookshelfItems();

}
