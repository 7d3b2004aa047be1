/*
 * Builds a navigation request fluently. The with* methods fill one Bundle and set the animations,
 * context and bridge, uri names the target, and then push or get resolves the view. get asks the
 * bridge's view interceptor first, falls back to STNavigationManager by uri, and hands the bundle
 * and bridge to the view. push sends the result to the app's window manager only if it is an
 * AbsWindow.
 */
package com.alibaba.android.uc.framework.core.navi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.animation.Animation;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.schema.STSchemaHandler;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowAnimationWrapper;
import com.alibaba.android.uc.framework.core.environment.windowmanager.ocnfigura.LaunchMode;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;

public class Navigation {

    /**
     * One Bundle is shared by every with* call, and get and push hand this same instance to the
     * view and the window manager.
     */
    private Bundle bundle;
    private Animation popAnimation;
    private Animation pushAnimation;
    private String uri;
    private Context context;
    private NavigationBridge bridge;

    public Navigation(Context context){
        this.bundle = new Bundle();
        this.context = context;
    }

    public Navigation withParcelable(String key, Parcelable value){
        bundle.putParcelable(key, value);
        return this;
    }

    public Navigation withString(String key, String value){
        bundle.putString(key, value);
        return this;
    }

    public Navigation withInt(String key, int value){
        bundle.putInt(key, value);
        return this;
    }

    public Navigation withBoolean(String key, boolean value){
        bundle.putBoolean(key, value);
        return this;
    }

    public Navigation withFloat(String key, float value){
        bundle.putFloat(key,value);
        return this;
    }

    public Navigation withLong(String key, long value){
        bundle.putLong(key, value);
        return this;
    }

    public Navigation withBundle(String key, Bundle value){
        bundle.putBundle(key, value);
        return this;
    }

    public Navigation withMap(String key, HashMap<Object, Object> value){
        bundle.putSerializable(key, value);
        return this;
    }

    public Navigation withPopAnimation(Animation animation){
        popAnimation = animation;
        return this;
    }

    public Navigation withPushAnimation(Animation animation){
        pushAnimation = animation;
        return this;
    }

    /**
     * Replaces the constructor's context, which get and push then use for creating the view and
     * finding the window manager.
     */
    public Navigation withContext(Context context) {
        this.context = context;
        return this;
    }

    public Navigation withBridge(NavigationBridge bridge) {
        this.bridge = bridge;
        return this;
    }

    public Navigation uri(String uri){
        this.uri = uri;
        return this;
    }

    /**
     * Same as push(boolean) but also sets the launch mode before pushing. The custom animations
     * are attached only when simpleAnimation is true, and a view that is not an AbsWindow is not
     * pushed at all.
     */
    public void push(boolean simpleAnimation, LaunchMode launchMode) {
        INaviView naviView = get();
        if(naviView instanceof AbsWindow){
            if(simpleAnimation){
                if(pushAnimation != null){
                    ((AbsWindow) naviView).setPushAnimation(new WindowAnimationWrapper(pushAnimation));
                }
                if(popAnimation != null){
                    ((AbsWindow) naviView).setPopAnimation(new WindowAnimationWrapper(popAnimation));
                }
            }
            ((AbsWindow) naviView).setLaunchMode(launchMode);
            STAppContext.getWindowManager(context).pushWindow((AbsWindow)naviView, bundle, simpleAnimation);
        }
    }

    /**
     * Same path without touching the window's launch mode.
     */
    public void push(boolean simpleAnimation){
        INaviView naviView = get();
        if(naviView instanceof AbsWindow){
            if(simpleAnimation){
                if(pushAnimation != null){
                    ((AbsWindow) naviView).setPushAnimation(new WindowAnimationWrapper(pushAnimation));
                }
                if(popAnimation != null){
                    ((AbsWindow) naviView).setPopAnimation(new WindowAnimationWrapper(popAnimation));
                }
            }
            STAppContext.getWindowManager(context).pushWindow((AbsWindow) naviView, bundle, simpleAnimation);
        }
    }

    public void push(){
        // When isWindow2 reports true, no view is created here; this request is wrapped in a
        // bridge and passed to STSchemaHandler.openFeedsWindow under the name "common_window".
        // Otherwise it pushes with simple animation.
        if (WindowSwitchHelper.isWindow2()) {
            NavigationBridge bridge = NavigationBridge.newBuilder()
                .setNavigation(this)
                .build();
            STSchemaHandler.openFeedsWindow(context, "common_window", bridge);
        } else {
            push(true);
        }
    }

    /**
     * @return 对应的View
     */
    @Nullable
    public INaviView get(){
        INaviView naviView = null;
        // The bridge's interceptor gets the first chance to create the view, and a null result
        // falls through to the uri lookup.
        if(bridge != null && bridge.viewInterceptor() != null){
            naviView = bridge.viewInterceptor().createView(context);
        }

        if (naviView == null) {
            naviView = STNavigationManager.getInstance().createView(context, uri);
        }
        AssertUtil.mustNotNull(naviView);

        // If neither source produced a view, a hosting Activity is finished as a fallback, the uri
        // is traced with a message, and callers receive null.
        if(naviView == null){
            if(context instanceof Activity){//兜底
                ((Activity) context).finish();
            }
            STFeedsTraceUtils.info("window2_navigation",
                TOCTrackerMsgBean.builder()
                    .addInvokeArgs("uri", uri)
                    .setMsg("nav view is null!")
                    .build());
            return null;
        }
        // Every resolved view gets the data, whichever source built it, before the bridge is
        // attached.
        naviView.setData(bundle);

        // Without a bridge, setBridge is never called.
        if(bridge != null){
            naviView.setBridge(bridge);
        }

        return naviView;
    }

}
