/*
 * Stand-in for com.mpaas.mriver.api.app.MriverApp (Mriver mini-app container, the maker's SDK; a
 * host, not served): the stack of running mini-apps. Apps started through Mriver.startApp are
 * pushed here as RunningApp records with the pages the container opened (the app type is the start parameter appType, a
 * mini-app's by default); exit() removes them and destroys the app's engine. Each page's context holds the manager of
 * its embedded native views.
 */
package com.mpaas.mriver.api.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.embedview.IEmbedViewManager;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.Node;

import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class MriverApp {

    private static final Stack<App> APP_STACK = new Stack<>();
    private static final AtomicLong NODE_IDS = new AtomicLong(1);

    public static Stack getAppStack() {
        return APP_STACK;
    }

    public static App findAppByAppId(String appId) {
        if (appId == null) {
            return null;
        }
        synchronized (APP_STACK) {
            for (int i = APP_STACK.size() - 1; i >= 0; i--) {
                App app = APP_STACK.get(i);
                if (appId.equals(app.getAppId())) {
                    return app;
                }
            }
        }
        return null;
    }

    /**
     * Records a started app; a second start of the same app brings its record to the top.
     */
    public static App push(String appId, Bundle startParams, Bundle sceneParams) {
        synchronized (APP_STACK) {
            App existing = findAppByAppId(appId);
            if (existing != null) {
                APP_STACK.remove(existing);
                APP_STACK.push(existing);
                return existing;
            }
            RunningApp app = new RunningApp(appId, startParams, sceneParams);
            APP_STACK.push(app);
            return app;
        }
    }

    /** The container opens a page of a started app; it becomes the app's active page. */
    public static AppPage pushPage(App app, String url) {
        AppPage page = new AppPage(app, url);
        if (app instanceof RunningApp) {
            ((RunningApp) app).pages.add(page);
        }
        return page;
    }

    /** One page of a running app, drawn by the render its engine made for it. */
    public static final class AppPage implements Page {
        private final long nodeId = NODE_IDS.getAndIncrement();
        private final App app;
        private final String url;
        private final Map<Class<?>, Object> data = new ConcurrentHashMap<>();
        private volatile Render render;
        private final IEmbedViewManager embedViews = new IEmbedViewManager.PageViews(this);
        private final PageContext context = new PageContext() {
            @Override
            public TitleBar getTitleBar() {
                return null;
            }

            @Override
            public IEmbedViewManager getEmbedViewManager() {
                return embedViews;
            }
        };

        AppPage(App app, String url) {
            this.app = app;
            this.url = url;
        }

        @Override
        public PageContext getPageContext() {
            return context;
        }

        public void setRender(Render render) {
            this.render = render;
        }

        @Override
        public App getApp() {
            return app;
        }

        @Override
        public Render getRender() {
            return render;
        }

        @Override
        public String getPageURI() {
            return url;
        }

        @Override
        public Bundle getStartParams() {
            return app.getStartParams();
        }

        @Override
        public Bundle getSceneParams() {
            return app.getSceneParams();
        }

        @Override
        public long getNodeId() {
            return nodeId;
        }

        @Override
        public Node getParentNode() {
            return app;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Node> T bubbleFindNode(Class<T> type) {
            return type.isInstance(this) ? (T) this : app.bubbleFindNode(type);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getData(Class<T> type) {
            return (T) data.get(type);
        }

        @Override
        public <T> void setData(Class<T> type, T value) {
            if (value == null) {
                data.remove(type);
            } else {
                data.put(type, value);
            }
        }
    }

    private static final class RunningApp implements App {
        private final List<Page> pages = new CopyOnWriteArrayList<>();
        private final long nodeId = NODE_IDS.getAndIncrement();
        private final String appId;
        private final Bundle startParams;
        private final Bundle sceneParams;
        private final Map<Class<?>, Object> data = new ConcurrentHashMap<>();

        RunningApp(String appId, Bundle startParams, Bundle sceneParams) {
            this.appId = appId;
            this.startParams = startParams == null ? new Bundle() : startParams;
            this.sceneParams = sceneParams == null ? new Bundle() : sceneParams;
        }

        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        public String getAppVersion() {
            return startParams.getString("nbversion", startParams.getString("version"));
        }

        @Override
        public String getAppType() {
            return startParams.getString("appType", "TINY_APP");
        }

        @Override
        public boolean isTinyApp() {
            return true;
        }

        @Override
        public Bundle getStartParams() {
            return startParams;
        }

        @Override
        public Bundle getSceneParams() {
            return sceneParams;
        }

        @Override
        public Page getActivePage() {
            return pages.isEmpty() ? null : pages.get(pages.size() - 1);
        }

        @Override
        public Page getPageByIndex(int index) {
            return index >= 0 && index < pages.size() ? pages.get(index) : null;
        }

        @Override
        public int getAlivePageCount() {
            return pages.size();
        }

        @Override
        public void exit() {
            synchronized (APP_STACK) {
                APP_STACK.remove(this);
            }
            RVEngine engine = getData(RVEngine.class);
            if (engine != null) {
                engine.destroy();
            }
        }

        @Override
        public long getNodeId() {
            return nodeId;
        }

        @Override
        public Node getParentNode() {
            return null;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Node> T bubbleFindNode(Class<T> type) {
            return type.isInstance(this) ? (T) this : null;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getData(Class<T> type) {
            return (T) data.get(type);
        }

        @Override
        public <T> void setData(Class<T> type, T value) {
            if (value == null) {
                data.remove(type);
            } else {
                data.put(type, value);
            }
        }
    }
}
