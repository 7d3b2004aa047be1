package com.calteno.open.reader.api.render;

import androidx.annotation.NonNull;

import com.bravadex.athena.DataObject;
import com.calteno.open.reader.api.OnResLoadListener;

/**
 * 渲染数据服务提供接口
 */
public interface IRenderDataProvider {

    /**
     * 销毁渲染数据服务
     */
    void destroy();

    /**
     * 获取指定页面指定点的数据
     *
     * @param pageIndex 页面下标
     * @param x         x 轴的坐标
     * @param y         y 轴的坐标
     */
    DataObject.AthObject getPointInfo(int pageIndex, int x, int y);

    /**
     * 按照当前数据缓存刷新页面
     */
    @NonNull
    RenderResult refreshRenderPage();

    /**
     * 按照规则渲染进入下一页
     */
    @NonNull
    RenderResult renderNextPage();

    /**
     * 渲染指定下标的页面
     *
     * @param chapterUri 章节的路径
     * @param pageIndex  页码下标
     */
    @NonNull
    RenderResult renderPage(@NonNull String chapterUri, int pageIndex);

    /**
     * 更换页面主题文字颜色
     *
     * @param isNightMode 是否为夜间模式
     */
    @NonNull
    RenderResult renderPageTheme(boolean isNightMode);

    /**
     * 按照规则渲染进入上一页
     */
    @NonNull
    RenderResult renderPrePage();

    /**
     * 注册渲染数据服务监听
     *
     * @param listener 页面渲染监听
     */
    void setListener(OnResLoadListener listener);

    /**
     * 更改当前页的宽高
     *
     * @param width  宽
     * @param height 高
     */
    @NonNull
    RenderResult setPageSize(int width, int height);

    /**
     * 创建一个新的渲染数据接口
     */
    IRenderDataProvider shadow();
}
