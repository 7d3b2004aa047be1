/*
 * Callback that receives the URL of an image whose download task has finished.
 */
package com.alibaba.doraemon.impl.image.imageknife.glide.lwp;

public interface LwpImageDownloadTaskDoneListener {

    void onTaskDone(String imageURL);//下载完成的任务
}
