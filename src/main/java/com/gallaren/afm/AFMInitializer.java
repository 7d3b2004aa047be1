/*
 * Sets up AFM's shared state in one call. It stores the Context in ContextHolder, then passes each
 * of the three optional handlers to EventHandlerManager. ContextHolder.getContext() returns null
 * until a Context has been set this way.
 */
package com.gallaren.afm;

import android.content.Context;

import androidx.annotation.Nullable;

import com.gallaren.afm.handler.BackgroundTaskHandler;
import com.gallaren.afm.handler.EventHandlerManager;
import com.gallaren.afm.handler.ImageHandler;
import com.gallaren.afm.handler.LogHandler;

/**
 * AFM 初始化：设置 Context 和可替换的后台任务、图片加载、日志处理器（传 null 使用默认实现）
 */
public class AFMInitializer {

    /**
     * Has only static members, so it is never instantiated.
     */
    private AFMInitializer() {
    }

    public static void init(Context context, @Nullable BackgroundTaskHandler taskHandler,
                            @Nullable ImageHandler imageHandler, @Nullable LogHandler logHandler) {
        // Each argument is passed on unchanged; a null context clears the stored Context.
        ContextHolder.setContext(context);
        EventHandlerManager.setBackgroundTaskHandler(taskHandler);
        EventHandlerManager.setImageHandler(imageHandler);
        EventHandlerManager.setLogHandler(logHandler);
    }
}
