/*
 * A deprecated portrait full-screen video window that behaves like its parent window, except that
 * it wraps the inherited window callback in a dynamic proxy. The proxy drops window state change
 * notifications and forwards every other callback method to the original callback unchanged.
 */
package com.alibaba.android.uc.service.video.proxy;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback;
import com.calteno.open.video.MediaProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * <P>
 * 视频详情纵屏
 *
 */
@Deprecated
public class VideoFullPortraitScreenView extends VideoFullScreenWindow {

    public VideoFullPortraitScreenView(Context context, MediaProvider mediaProvider) {
        super(context, mediaProvider);
        // mWindowCallback is inherited and has to be set by the super constructor by this point,
        // because wrapWindowCallback expects a non-null target.
        setWindowCallBacks(wrapWindowCallback(mWindowCallback));
        setClickable(true);
    }

    private WindowCallback wrapWindowCallback(@NonNull WindowCallback mWindowCallback) {
        return (WindowCallback) Proxy.newProxyInstance(VideoFullPortraitScreenView.class.getClassLoader(), new Class<?>[]{WindowCallback.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Window state changes are swallowed; every other call goes to the wrapped callback.
                if ("onWindowStateChange".equals(method.getName())) {
                    return null;
                }
                // Method.invoke passes the arguments through as they are; an exception thrown by
                // the wrapped callback reaches the caller wrapped in an InvocationTargetException.
                return method.invoke(mWindowCallback, args);
            }
        });
    }

    @Override
    public void attachVideoView(View videoView) {
        super.attachVideoView(videoView);
    }
}
