/*
 * Runs the chat module's one-time setup and keeps a static slot for the host's image-click
 * handler. init hands an LLMChatImageHandler to AFMInitializer.init and registers the card-group
 * and card tag handlers with the CustomTagRegistry singleton. The image-click handler is stored
 * separately and can be set or read before or after init.
 */
package com.alibaba.android.dingtalkim.llmchat;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalkim.llmchat.customtag.CustomTagRegistry;
import com.alibaba.android.dingtalkim.llmchat.customtag.card.CardTagHandler;
import com.alibaba.android.dingtalkim.llmchat.customtag.cardgroup.CardGroupTagHandler;
import com.alibaba.android.dingtalkim.llmchat.handler.LLMChatImageHandler;
import com.alibaba.android.dingtalkim.llmchat.model.ImageClickData;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.gallaren.afm.AFMInitializer;

/**
 * LLM 对话模块初始化器
 * 负责初始化所有依赖组件，使用LLMChatImageHandler来处理AFM的图片业务逻辑
 */
public class LLMChatInitializer {

    private static transient IpChange $ipChange;
    /**
     * Null until setImageClickHandler is called; the getter returns whatever was last set, which
     * may be null.
     */
    private static ImageClickHandler imageClickHandler;
    /**
     * Set to true before the setup steps run, so every later init call does nothing, even one made
     * with a different Context.
     */
    private static boolean initialized;

    /**
     * 图片点击事件处理器
     * 宿主可以实现此接口来处理图片点击事件
     */
    public interface ImageClickHandler {
        /**
         * 处理图片点击事件
         *
         * @param activity       当前 Activity
         * @param imageClickData 图片数据
         */
        void onImageClicked(Activity activity, ImageClickData imageClickData);
    }

    public static ImageClickHandler getImageClickHandler() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "78022") ? (ImageClickHandler) ipChange.ipc$dispatch("78022", new Object[0]) : imageClickHandler;
    }

    public static void init(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78025")) {
            ipChange.ipc$dispatch("78025", new Object[]{context});
        } else if (!initialized) {
            initialized = true;
            AFMInitializer.init(context, null, new LLMChatImageHandler(), null);
            // These registrations run only on the first init call, so repeated init calls do not
            // register the handlers again.
            CustomTagRegistry.getInstance().register(new CardGroupTagHandler());
            CustomTagRegistry.getInstance().register(new CardTagHandler());
        }
    }

    public static void setImageClickHandler(ImageClickHandler handler) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78026")) {
            ipChange.ipc$dispatch("78026", new Object[]{handler});
        } else {
            imageClickHandler = handler;
        }
    }
}
