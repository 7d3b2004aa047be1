/*
 * Declares the integer ids of photo-browser events as interface constants, which are implicitly
 * public, static and final. The values lie between 1010 and 1030, with gaps and no repeats, and
 * their declaration order is not numeric order.
 */
package com.alibaba.android.uc.business.browser.util;

public interface EventId {

    int PhtotBrowserSavePhoto2AlbumStatusId = 1010;//保存成功后通知相册更新页面

    int PhtotBrowserCloseWindowByTapId = 1011;//单击关闭弹窗

    int PhtotBrowserPhotoLoadId = 1012;//图片加载

    int PhtotBrowserPhotoLoadErrorId = 1013;//图片加载失败

    int PhtotBrowserPhotoLoadProgress = 1015;//下载进度

    int PhtotBrowserPhotoLoadSuccess = 1016;//下载完成

    int PhtotBrowserSaveGif2AlbumId = 1017;//保存GIF到相册内

    int PhtotBrowserOpenWindowId = 1018;//打开窗口

    int PhtotBrowserSavePhoto2AlbumId = 1019;//保存Photo2相册

    int PhotoBrowserOnResume = 1022;

    int PhotoBrowserBackClick = 1025;

    /**
     * This value sits after 1025 in the listing; only the number identifies the event, not its
     * position.
     */
    int PhotoBrowserSaveClick = 1024;

    int PhotoBrowserMoreClick = 1026;

    int PhotoBrowserShareClick = 1027;

    int PhtotBrowserCloseWindowByFling = 1028;//滑动关闭

    int PhotoBrowserOnPause = 1029;//pause

    int PhotoBrowserThumbnailLoadFinish = 1030;//预览图

}
