/*
 * Reports through a callback whether an image URL can be loaded from Glide's caches alone. The
 * request is submitted with onlyRetrieveFromCache, so an image that is not already cached fails
 * instead of being downloaded. A failure gives false plus a remote log entry, and a success gives
 * true.
 */
package com.alibaba.android.poplayer.utils

import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.log.Logger

/**
 * 图片缓存检测工具类
 * 
 * 通过检测 Glide 只从缓存加载的回调来判断图片是否成功预加载
 * 如果 Glide 加载成功，说明图片已经在缓存中，可以直接顺滑展示
 */
object ImageCacheChecker {
    
    private const val TAG = "ImageCacheChecker"
    
    /**
     * 通过检测 Glide 回调来判断图片缓存状态（异步版本）
     * 
     * 使用 Glide 加载图片，如果加载成功且来自缓存，则认为图片已预加载
     * 异步回调结果，不阻塞调用线程
     * 
     * @param imageUrl 图片 URL
     * @param callback 异步回调函数，当图片检测完成时调用
     */
    fun isImagePreloadedAsync(imageUrl: String, callback: (Boolean) -> Unit) {
        // An empty URL is answered with false at once, on the calling thread, without starting a
        // Glide request.
        if (imageUrl.isEmpty()) {
            Logger.d(TAG, "isImagePreloadedAsync: URL is empty")
            callback(false)
            return
        }

        // 使用 Glide 加载图片，设置只从缓存加载，不触发网络下载
        Glide.with(Foundation.getApplication())
            .load(imageUrl)
            .onlyRetrieveFromCache(true)  // 只从缓存获取，不触发下载
            .listener(object : com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable> {
                override fun onLoadFailed(
                    e: com.bumptech.glide.load.engine.GlideException?,
                    model: Any?,
                    target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    PopLayerRemoteLogger.logImageCheckFailed(imageUrl)
                    callback(false)
                    return false  // false 表示让 Glide 继续处理错误
                }

                override fun onResourceReady(
                    resource: android.graphics.drawable.Drawable,
                    model: Any,
                    target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>,
                    dataSource: com.bumptech.glide.load.DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // 加载成功，说明图片已在缓存中
                    callback(true)
                    // After success is reported, the submitted target is cleared through a
                    // main-looper post rather than inside the listener, which releases the loaded
                    // resource; returning false leaves Glide to finish delivering the result to
                    // that target.
                    Handler(Looper.getMainLooper()).post {
                        Glide.with(Foundation.getApplication()).clear(target)
                    }
                    return false  // false 表示让 Glide 继续处理图片
                }
            })
            .submit()
    }
    

}
