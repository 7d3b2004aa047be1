/*
 * Process-wide entry point for page preloading that forwards each call to the PreloadInterface
 * held by a WebViewPrealodFactory. The constructor asks the factory to create that implementation
 * once, so later getPreloadInterface calls return it. Where the factory or implementation is null,
 * the calls fall back to fixed results: -1 for navigation and preloading, false for recycling,
 * null for the view, and nothing for the void calls.
 */
package com.alibaba.lightapp.runtime.preload;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.dingtalk.runtimebase.models.PreloadModel;

public class PreloadManager {

    private WebViewPrealodFactory factory = new WebViewPrealodFactory();
    /**
     * volatile for the double-checked lazy init in getInstance. The second null check inside the
     * lock stops two threads from both constructing an instance, and volatile makes the finished
     * object visible to threads that skip the lock.
     */
    private static volatile PreloadManager instance;

    public static PreloadManager getInstance() {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager();
                }
            }
        }
        return instance;
    }


    private PreloadManager() {
        // Must run before any delegating method, since getPreloadInterface only returns what
        // createPreloadImpl stored.
        factory.createPreloadImpl();
    }

    //清理预加载页面
    public void clearPreloadPage() {
        if (factory != null) {
            PreloadInterface preloadImpl = factory.getPreloadInterface();
            if (preloadImpl != null) {
                preloadImpl.clearPreloadPage();
            }
        }
    }

    /**
     * 获取界面状态
     * @param oInfo
     * return 相应的整型的值（根据其他接入方的需建议定义常量，从100开始避免与预加载冲突(1,2,3...)）
     */
    public int getPageStatus(Object oInfo) {
        if (factory != null) {
            PreloadInterface preloadImpl = factory.getPreloadInterface();
            // Status 0 is returned for a null oInfo, or a null factory, without calling the
            // implementation.
            if (oInfo != null) {
                return preloadImpl.getPageStatus(oInfo);
            }
        }
        return 0;

    }

    /**
     * 获取页面的视图
     */
    public View getPreloadView(PreloadModel model) {
        if (factory != null) {
            PreloadInterface preloadImpl = factory.getPreloadInterface();
            if (preloadImpl != null) {
                return preloadImpl.getPreloadView(model);
            }
        }
        return null;
    }

    //点击跳转到预加载页面
    public int navToPreloadPage(Context context, PreloadModel model) {
        if (factory != null) {
            PreloadInterface preloadImpl = factory.getPreloadInterface();
            if (preloadImpl != null) {
                return preloadImpl.navToPreloadPage(context, model);
            }
        }
        // -1 signals that no implementation handled the navigation; preloadPage uses the same
        // value.
        return -1;
    }

    //将页面发送到后台
    public void postPreloadPageKeepAlive(Bundle bundle) {
        if (factory != null) {
            PreloadInterface preloadImpl = factory.getPreloadInterface();
            if (preloadImpl != null) {
                preloadImpl.postPreloadPageKeepAlive(bundle);
            }
        }
    }

    //执行预加载
    public int preloadPage(PreloadModel model) {
        if (factory != null) {
            PreloadInterface preloadImpl = factory.getPreloadInterface();
            if (preloadImpl != null) {
                return preloadImpl.preloadPage(model);
            }
        }
        return -1;
    }

    //回收页面
    public boolean recyclePreloadPage(PreloadModel model) {
        if (factory != null) {
            PreloadInterface preloadImpl = factory.getPreloadInterface();
            if (preloadImpl != null) {
                return preloadImpl.recyclePreloadPage(model);
            }
        }
        return false;
    }


    /**
     * new model 刷新数据
     * @param activity 页面所在的界面
     * @param bundle
     */
    public void updatePreloadModel(Activity activity, Bundle bundle) {
        if (factory != null) {
            PreloadInterface preloadImpl = factory.getPreloadInterface();
            if (preloadImpl != null) {
                preloadImpl.updatePreloadModel(activity, bundle);
            }
        }
    }

}
