/*
 * Stateless helpers for a pop-layer feature. They measure the screen and system bars in pixels,
 * parse colors with a fallback, read a server-or-device clock, turn a fetch result into an
 * OperationData, and produce an MD5 hex digest. getAvailableHeight combines the status-bar,
 * navigation-bar and screen-height helpers, and both bar helpers fall back to dpToPx when the
 * system dimension is missing. handleOperationResult parses the JSON through GsonUtil, then copies
 * the top-level scene into the nested objects and tags each config copy with type 0 or 1. Nothing
 * is cached, so every call reads resources or services again.
 */
package com.alibaba.android.poplayer.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import android.view.WindowManager
import com.alibaba.android.poplayer.model.OperationData
import com.calteno.open.base.model.fetcher.OperationDataFetchResult
import com.calteno.open.base.service.ITimeService
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.service.hub.ServiceHub
import com.calteno.open.service.hub.protocol.IService
import java.security.MessageDigest

/**
 * PopLayer 工具类
 * 提供弹层相关的工具方法
 */
object PopLayerUtils {

    /**
     * 使用WindowMetrics API 获取屏幕尺寸
     * @param context 上下文环境
     * @return 屏幕尺寸点 (x为宽度, y为高度)
     */
    private fun getScreenSize(context: Context): Point {
        // The safe cast yields null when the service is not a WindowManager, which sends the
        // method to the DisplayMetrics branch instead of throwing.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager

        return if (windowManager != null) {
            // On API 30 and above the size is the current window's bounds. Below that it comes
            // from the deprecated Display.getSize, so the two paths can report different sizes on
            // the same device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // API 30+ 使用 WindowMetrics
                val metrics = windowManager.currentWindowMetrics
                val bounds = metrics.bounds
                Point(bounds.width(), bounds.height())
            } else {
                // 低版本使用传统方式
                val displaySize = Point()
                @Suppress("DEPRECATION")
                windowManager.defaultDisplay.getSize(displaySize)
                displaySize
            }
        } else {
            // 从DisplayMetrics获取屏幕尺寸
            val width = context.resources.displayMetrics.widthPixels
            val height = context.resources.displayMetrics.heightPixels
            Point(width, height)
        }
    }

    /**
     * 安全解析颜色字符串
     * @param colorString 颜色字符串 (如 #FF0000, #E80000FF 等)
     * @param defaultColor 默认颜色
     * @return 解析后的颜色值，如果解析失败返回默认颜色
     */
    fun parseColor(colorString: String?, defaultColor: Int = Color.parseColor("#80000000")): Int {
        // Null or empty input returns the default without calling Color.parseColor. A malformed
        // string makes Color.parseColor throw, and the catch maps that to the default too. The
        // default itself is a half-transparent black.
        return try {
            if (colorString.isNullOrEmpty()) {
                defaultColor
            } else {
                Color.parseColor(colorString)
            }
        } catch (_: Exception) {
            defaultColor
        }
    }

    /**
     * 将dp转换为像素
     * @param context 上下文
     * @param dp dp值
     * @return 对应的像素值
     */
    fun dpToPx(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px. Negative dp values truncate toward zero
        // instead.
        return (dp * density + 0.5f).toInt()
    }

    /**
     * 获取屏幕可用高度（不包括状态栏和导航栏）
     */
    fun getAvailableHeight(context: Context): Int {
        val statusBarHeight = getStatusBarHeight(context)
        val navigationBarHeight = getNavigationBarHeight(context)
        val totalHeight = getScreenHeight(context)
        // For example, 2400 − 84 − 132 = 2184. The navigation-bar height is subtracted whether or
        // not a bar is currently shown.
        return totalHeight - statusBarHeight - navigationBarHeight
    }

    /**
     * 获取Activity的DecorView
     */
    fun getDecorView(activity: Activity?): ViewGroup? {
        // Returns null when the activity or its window is null, or when the decor view is not a
        // ViewGroup.
        return activity?.window?.decorView as? ViewGroup
    }

    /**
     * 获取服务器时间（如果可用），否则使用系统时间
     * @return 当前时间戳（毫秒）
     */
    fun getLwpOrSystemTime(): Long {
        // 使用LWP服务获取服务器时间
        val service: IService = ServiceHub.getService(ITimeService::class.java)
        val timeService = service as ITimeService?
        val serverTime = timeService?.currentServerTimeMillis() ?: 0L
        // A missing time service, or a server time of zero or less, falls back to the device
        // clock. Any positive server value always wins.
        return if (serverTime > 0L) serverTime else System.currentTimeMillis()
    }

    /**
     * 获取导航栏高度
     * @param context 上下文环境
     * @return 导航栏高度（像素）
     */
    fun getNavigationBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier(
            "navigation_bar_height",
            "dimen",
            "android"
        )
        // getIdentifier returns 0 when the dimension is not found, which selects the 48 dp
        // fallback.
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            // 如果获取失败，返回默认值（约48dp转换为像素）
            dpToPx(context, 48)
        }
    }

    /**
     * 获取屏幕高度
     * @param context 上下文环境
     * @return 屏幕高度（像素）
     */
    fun getScreenHeight(context: Context): Int = getScreenSize(context).y

    /**
     * 获取屏幕宽度
     * @param context 上下文环境
     * @return 屏幕宽度（像素）
     */
    fun getScreenWidth(context: Context): Int = getScreenSize(context).x

    /**
     * 获取状态栏高度
     * @param context 上下文环境
     * @return 状态栏高度（像素）
     */
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier(
            "status_bar_height",
            "dimen",
            "android"
        )
        // Same lookup rule as the navigation bar: a zero id selects the 24 dp fallback.
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            // 如果获取失败，返回默认值（约24dp转换为像素）
            dpToPx(context, 24)
        }
    }

    /**
     * 处理操作执行结果，解析JSON并构建OperationData对象
     *
     * @param fetchResult 拉取操作数据的结果
     * @return OperationData 解析后的操作数据对象，失败返回 null
     */
    fun handleOperationResult(fetchResult: OperationDataFetchResult?): OperationData? {
        if (fetchResult == null) {
            return null
        }

        val operationData: OperationData?
        return when (fetchResult.status) {
            // Only these three statuses read the payload, so a timed-out fetch still uses whatever
            // JSON it carries. Every other status returns null.
            OperationDataFetchResult.FetchStatus.SUCCESS,
            OperationDataFetchResult.FetchStatus.TIMEOUT,
            OperationDataFetchResult.FetchStatus.CACHE -> {
                val operationDataJson = fetchResult.operationData
                // A null or empty JSON string yields null without calling the parser.
                if (TextUtils.isEmpty(operationDataJson)) {
                    operationData = null
                } else {
                    // If parsing returns null, the let block is skipped and null is returned.
                    operationData = GsonUtil.parse(operationDataJson, OperationData::class.java)

                    operationData?.let { opData ->
                        // 为内层对象设置 currentScene
                        opData.popLayerInfo?.currentScene = opData.currentScene
                        opData.floatingBall?.currentScene = opData.currentScene

                        // 处理 popLayerInfo 的 config
                        val popLayer = opData.popLayerInfo
                        // Replaces the pop-layer list with copies whose type is 0, leaving the
                        // parsed originals untouched. A null list stays null.
                        if (popLayer != null) {
                            // 复制 popLayerInfo.popLayerConfigList 中的配置并设置 locType
                            popLayer.popLayerConfigList = opData.popLayerInfo
                                ?.popLayerConfigList
                                ?.map { config ->
                                    config.copy(type = 0)
                                }
                        }

                        // 复制 floatingBall.popLayerConfigList 中的配置并设置 locType
                        val floatingBall = opData.floatingBall
                        if (floatingBall != null) {
                            // Floating-ball configs get the same treatment with type 1, so the two
                            // sources can still be told apart after they are merged elsewhere.
                            floatingBall.popLayerConfigList = opData.floatingBall
                                ?.popLayerConfigList
                                ?.map { config ->
                                    config.copy(type = 1)
                                }
                        }
                    }
                }
                operationData
            }
            else -> null
        }
    }

    /**
     * 计算字符串的MD5哈希值
     * @param input 输入字符串
     * @return MD5哈希值的16进制字符串
     */
    fun md5Hash(input: String): String {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            // Kotlin's toByteArray encodes as UTF-8, and an MD5 digest is always 16 bytes, so
            // take(16) keeps every byte. Each byte, negative ones included, prints as two
            // lowercase hex digits, giving 32 characters.
            val hashBytes = digest.digest(input.toByteArray())
            // 转换为16进制字符串
            hashBytes.take(16).joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            // 如果MD5不可用，返回原字符串
            input
        }
    }
}
