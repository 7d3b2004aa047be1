/*
 * Holds one page-entry event: a weak reference to the Activity, the page name, and the Activity
 * class name, which defaults to the class of the referenced Activity when the object is built.
 * Because the reference is weak, the Activity can be collected, so the activity property may later
 * return null while activityClassName still keeps the class name.
 */
package com.alibaba.android.poplayer.trigger

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * 页面触发信息
 * 用于统一各种页面触发方式的信息格式
 * 
 * @property activityRef 页面所在的 Activity 弱引用（可为空）
 * @property pageName 页面名称（String 类型）
 * @property activityClassName Activity 的类名（用于页面匹配）
 */
class PageTriggerInfo(
    val activityRef: WeakReference<Activity>? = null,
    val pageName: String = "",
    val activityClassName: String? = activityRef?.get()?.javaClass?.name
) {
    
    /**
     * 获取 Activity（通过弱引用）
     */
    val activity: Activity? get() = activityRef?.get()
    
    /**
     * Equality and hashCode use only pageName, so two entries with the same name from different
     * Activity classes are equal, while isSamePage also requires matching class names.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageTriggerInfo) return false
        // 只比较 pageName
        return pageName == other.pageName
    }
    
    override fun hashCode(): Int {
        // 只用 pageName 计算 hashCode
        return 31 * pageName.hashCode()
    }
    
    /**
     * 判断两个 PageTriggerInfo 是否指向同一个页面
     */
    fun isSamePage(other: PageTriggerInfo?): Boolean {
        if (other == null) return false
        return activityClassName == other.activityClassName && pageName == other.pageName
    }
    
    override fun toString(): String {
        return "PageTriggerInfo(pageName=$pageName)"
    }
    
    companion object {
        /**
         * 从 Activity 创建 PageTriggerInfo
         */
        fun create(activity: Activity?, pageName: String = ""): PageTriggerInfo {
            return PageTriggerInfo(
                activityRef = activity?.let { WeakReference(it) },
                pageName = pageName,
                activityClassName = activity?.javaClass?.name
            )
        }
    }
}
