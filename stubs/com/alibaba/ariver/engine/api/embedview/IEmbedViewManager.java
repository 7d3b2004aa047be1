/*
 * Stand-in for the Ariver engine API (com.alibaba.ariver, the maker's mini-app container SDK; not
 * served): the manager of a page's embedded native views. The container registers the view types it
 * offers (register); each page's manager makes a view of a registered type for an element, bound to
 * the page, keeps it by the element's id and releases it.
 */
package com.alibaba.ariver.engine.api.embedview;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface IEmbedViewManager {

    /** A new view of the type for the page's element viewId; null when no view of the type is registered. */
    BaseEmbedView createView(String type, String viewId);

    BaseEmbedView findViewById(String viewId);

    void releaseView(String viewId);

    /** The view types the container offers, by the element's type. */
    static void register(String type, Class<? extends BaseEmbedView> view) {
        PageViews.TYPES.put(type, view);
    }

    /** The views of one page. */
    final class PageViews implements IEmbedViewManager {
        static final Map<String, Class<? extends BaseEmbedView>> TYPES = new ConcurrentHashMap<>();

        private final Page page;
        private final Map<String, BaseEmbedView> views = new ConcurrentHashMap<>();

        public PageViews(Page page) {
            this.page = page;
        }

        @Override
        public BaseEmbedView createView(String type, String viewId) {
            Class<? extends BaseEmbedView> viewType = type == null ? null : TYPES.get(type);
            if (viewType == null || viewId == null) {
                return null;
            }
            try {
                BaseEmbedView view = viewType.getDeclaredConstructor().newInstance();
                view.init(page);
                views.put(viewId, view);
                return view;
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }

        @Override
        public BaseEmbedView findViewById(String viewId) {
            return viewId == null ? null : views.get(viewId);
        }

        @Override
        public void releaseView(String viewId) {
            BaseEmbedView view = viewId == null ? null : views.remove(viewId);
            if (view != null) {
                view.onDestroy();
            }
        }
    }
}
