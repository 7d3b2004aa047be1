/*
 * Tracks which page is current and tells registered listeners when the user enters a different
 * one. enterPage turns an Activity and page name into a URI through the adapter and matches it
 * against the page config. It then moves the current page info to previous and stores the new one,
 * under a lock on this manager. Listeners run after the lock is released. Both listener lists are
 * copy-on-write, so registering or clearing during a notification does not change the loop already
 * in progress.
 */
package com.alibaba.android.poplayer.trigger

import android.app.Activity
import com.alibaba.android.poplayer.model.PopConfig
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 触发器管理器
 * 负责管理页面触发机制和监听器
 */
class TriggerManager(private val triggerAdapter: ITriggerAdapter) {

    // 当前页面信息
    @Volatile
    private var currentPageInfo: PageTriggerInfo? = null

    // 上一个页面信息
    @Volatile
    private var previousPageInfo: PageTriggerInfo? = null

    // 页面进入监听器
    private val pageEnterListeners = CopyOnWriteArrayList<(PageTriggerInfo, String) -> Unit>()

    // 页面离开监听器
    private val pageLeaveListeners = CopyOnWriteArrayList<(PageTriggerInfo) -> Unit>()

    /**
     * 清空所有监听器
     */
    fun clearListeners() {
        pageEnterListeners.clear()
        pageLeaveListeners.clear()
    }

    /**
     * 用户进入页面时调用，用于尝试触发 PopLayer
     *
     * @param activity 用户刚进入的 Activity
     * @param pageName Activity 的名称
     */
    fun enterPage(activity: Activity?, pageName: String = "") {
        // 检查 Activity 是否为空或正在结束
        if (activity == null || activity.isFinishing) {
            return
        }

        // 创建新的页面触发信息
        val newPageTriggerInfo = PageTriggerInfo.create(activity, pageName)
        
        // 生成当前页面的 URI
        val uri = triggerAdapter.generateUri(activity, pageName)

        // 匹配页面配置
        val currentPage = PopConfig.currentMatchPage(uri)

        // The current page's URI is rebuilt from its stored info so the two matched pages can be
        // compared; if the earlier Activity has been collected, the adapter receives a null
        // activity.
        synchronized(this) {
            // 获取当前页面的页面信息
            val curPageTriggerInfo = currentPageInfo
            
            // 获取当前页面的 PopPage（如果有）
            val curPage = curPageTriggerInfo?.let {
                val curUri = triggerAdapter.generateUri(it.activity, it.pageName)
                PopConfig.currentMatchPage(curUri)
            }
            
            // 如果页面相同，直接返回
            if (curPage != null && curPage == currentPage) {
                // Returning here skips both the state swap and the listener calls; when the
                // earlier entry matched no page (curPage is null), entering always goes ahead,
                // even if the new page also has no match.
                return
            }

            // 保存当前页面为上一个页面
            previousPageInfo = currentPageInfo
            // 更新当前页面
            currentPageInfo = newPageTriggerInfo
        }

        // 通知监听器
        for (listener in pageEnterListeners) {
            listener(newPageTriggerInfo, uri)
        }
    }

    /**
     * 获取当前页面 URI
     *
     * @return 由适配器根据当前页面信息生成的 URI
     */
    fun getCurrentPageUri(): String {
        return triggerAdapter.generateUri(currentPageInfo?.activity, currentPageInfo?.pageName)
    }

    /**
     * 注册页面进入监听器
     *
     * @param listener 监听器回调，接收 PageTriggerInfo 和 uri
     */
    fun registerPageEnterListener(listener: (PageTriggerInfo, String) -> Unit) {
        pageEnterListeners.add(listener)
    }

    /**
     * 获取当前页面触发信息
     * 
     * @return 当前页面触发信息，未设置时返回 null
     */
    fun getCurrentPageInfo(): PageTriggerInfo? {
        return currentPageInfo
    }
    
    /**
     * 重置当前页面信息
     */
    fun resetCurrentPage() {
        synchronized(this) {
            currentPageInfo = null
            previousPageInfo = null
        }
    }

    companion object
}
