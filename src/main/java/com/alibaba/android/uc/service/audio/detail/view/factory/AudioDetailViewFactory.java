/*
 * Maps a Business value to a custom IAudioPlayerView class and builds the view for that business.
 * Registration keeps the first class given for each business. get falls back to
 * BasePlayerViewApplier for businesses with no registered class. For registered ones it creates
 * the class reflectively through a constructor that takes only a Context.
 */
package com.alibaba.android.uc.service.audio.detail.view.factory;

import android.content.Context;

import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 音频详情页面Factory
 **/
public class AudioDetailViewFactory {

    /**
     * Shared by the whole process through the static field; the shown code only adds entries and
     * never removes them.
     */
    private static Map<Business, Class<? extends IAudioPlayerView>> registry = new HashMap<>();

    /**
     * 默认样式个性化设置
     */
    private static IAudioPlayerView createDefaultView(Context ctx) {
        IAudioPlayerView playerView = new BasePlayerViewApplier(ctx);
        return playerView;
    }

    @SuppressWarnings("unchecked")
    public static <T extends IAudioPlayerView>T get(Context ctx, Business business) {
        if (business == null) {
            return null;
        }
        Class<? extends IAudioPlayerView> playerViewClass = registry.get(business);
        if (playerViewClass == null) {
            return (T) createDefaultView(ctx);
        } else {
            return (T) ReflectionHelper.getObjectByConstructor(playerViewClass.getName(),
                    new Class[]{Context.class},
                    new Object[]{ctx});
        }
    }


    /**
     * A null business, or one that is already registered, is ignored, so a later call cannot
     * replace the first class.
     */
    public static <T extends IAudioPlayerView> void register(Business business, Class<T> clazz) {
        if (business != null && !registry.containsKey(business)) {
            registry.put(business, clazz);
        }
    }
}
