/*
 * Builds the view for one live-room tab from its menu type. createContentView first asks
 * createView for a fragment-backed view, using the fragment class that LiveMenuType maps the type
 * to. Only when that gives null does it fall back to a comment view for type 1, reused from
 * viewCache, or to a new web view for any other type. Theme settings for types 5 and 7 reach the
 * fragment as a JSON string in its arguments. clearCache drops the reused comment view.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.uc.business.liveroom.helper.LiveMenuType;
import com.alibaba.android.uc.business.liveroom.tabcontent.base.BaseLiveFragment;
import com.alibaba.android.uc.business.liveroom.tabcontent.base.FragmentViewHolder;
import com.alibaba.android.uc.business.liveroom.tabcontent.base.ILiveRoomView;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.ICommentConfig;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.LiveRoomCommentView;
import com.alibaba.android.uc.business.liveroom.tabcontent.web.LiveRoomWebView;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomProgramThemeConfig;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomSpeechThemeConfig;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomThemeConfig;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveMenu;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.WeakHashMap;

public class LiveRoomContentFactory {
    /**
     * Only type 1 is ever put here, so this map holds at most one entry.
     */
    private WeakHashMap<Integer, ILiveRoomView> viewCache = new WeakHashMap<>(1);

    /**
     * Package-private, so only code in this package, such as the pager adapter, can create a
     * factory.
     */
    LiveRoomContentFactory() {
        //仅内部创建
    }

    @Nullable
    private <T extends ILiveRoomView> T createView(Context context, int type, LiveRoomThemeConfig config) {
        BaseLiveFragment fragment = null;
        Class clazz = LiveMenuType.getFragmentType(type);
        if (clazz != null) {
            try {
                // Reflection needs an accessible no-arg constructor, and the cast assumes the
                // mapped class extends BaseLiveFragment.
                fragment = (BaseLiveFragment) clazz.newInstance();
                setThemeArguments(fragment,type,config);
            } catch (IllegalAccessException | InstantiationException e) {
                AssertUtil.fail(e);
            }
        }

        return fragment != null ? (T) new FragmentViewHolder(context, fragment) : null;
    }

    /**
     * Only types 5 and 7 get arguments. If the config or its sub-config is null, a
     * default-constructed config is serialized, so these fragments always receive a "theme_config"
     * string.
     */
    private void setThemeArguments(@NonNull Fragment fragment,int type,LiveRoomThemeConfig config) {
        if (5 == type){
            LiveRoomSpeechThemeConfig speechThemeConfig = config != null && config.getSpeechThemeConfig() != null ? config.getSpeechThemeConfig() :
                    new LiveRoomSpeechThemeConfig();
            Bundle bundle = new Bundle();
            bundle.putString("theme_config", GsonUtil.toJson(speechThemeConfig));
            fragment.setArguments(bundle);

        } else if(7 == type) {
            LiveRoomProgramThemeConfig programThemeConfig = config != null &&
                    config.getProgramThemeConfig() != null ? config.getProgramThemeConfig() : new LiveRoomProgramThemeConfig();
            Bundle bundle = new Bundle();
            bundle.putString("theme_config", GsonUtil.toJson(programThemeConfig));
            fragment.setArguments(bundle);
        }

    }

    <T extends ILiveRoomView> T createContentView(Context context, Article article, LiveMenu menu, String roomId, ICommentConfig config, LiveRoomThemeConfig themeConfig) {
        // The menu must be non-null.
        int type = menu.getType();
        ILiveRoomView view = createView(context, type,themeConfig);
        // A fragment mapping takes precedence over the fallbacks below.
        if (view != null) {
            return (T) view;
        }
        // Example: two calls for type 1 return the same LiveRoomCommentView until clearCache runs;
        // the article, roomId and config of the second call are ignored.
        if (1 == type) {
            ILiveRoomView cacheView = viewCache.get(type);
            if (cacheView == null) {
                cacheView = new LiveRoomCommentView(context, article, roomId, config,themeConfig != null ? themeConfig.getCommentConfig() : null);
                viewCache.put(type, cacheView);
            }
            return (T) cacheView;
        } else {
            // Other unmapped types get a fresh web view on every call and are not cached.
            return (T) new LiveRoomWebView(context, menu, article,themeConfig != null ? themeConfig.getWebThemeConfig() : null);
        }
    }

    void clearCache() {
        viewCache.clear();
    }
}
