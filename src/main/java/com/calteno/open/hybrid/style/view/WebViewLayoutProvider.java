/*
 * Rebuilds a web page's surrounding layout whenever the business config changes. On each change it
 * unbinds the old pieces and gets a factory for the new config. That factory supplies a service
 * provider, title bar, tool bar, content layer, extra layer and container; the old container is
 * swapped out of the parent for the new one and the new pieces are bound. URLs given to
 * onUrlLoading are parsed into a config and handed to the listener set, to which this instance
 * adds itself at construction. Commands go first to the service provider, then to each layout
 * provider until one handles them.
 */
package com.calteno.open.hybrid.style.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.hybrid.style.factory.IBizStyleFactory;
import com.calteno.open.hybrid.style.factory.WebBizStyleManager;
import com.calteno.open.hybrid.style.model.BizConfigChangedListeners;
import com.calteno.open.hybrid.style.model.BizConfigUrlHelper;
import com.calteno.open.hybrid.style.model.IBizConfigChangedListener;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;
import com.calteno.open.hybrid.style.service.ServiceProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WebViewLayoutProvider implements IBizConfigChangedListener, IProcessor {
    private final Context context;
    private final IObserver observer;
    /**
     * Held in the order title bar, tool bar, extra layer, content layer; that order decides which
     * provider gets first claim on a command.
     */
    private final List<ILayoutProvider> layoutProviders = new ArrayList<>(8);
    private final BizConfigChangedListeners bizConfigListeners = new BizConfigChangedListeners();
    /**
     * Set by setParentContainer, which must run before the first config change, because
     * onBizConfigChanged dereferences this field.
     */
    private WeakReference<ViewGroup> parentContainer;

    private ILayoutProvider<? extends View> titleBar, toolBar, contentLayer;
    private ExtraLayoutProvider extraLayer;

    private ServiceProvider serviceProvider;

    private IWebViewLayout currentLayout;

    public WebViewLayoutProvider(Context context, IObserver observer) {
        this.context = context;
        this.observer = observer;

        addSubListener(this);
    }

    private void bind() {
        for (ILayoutProvider provider : layoutProviders) {
            provider.bind();
        }
    }

    private void unbind() {
        for (ILayoutProvider provider : layoutProviders) {
            provider.unbind();
        }
    }

    public void addSubListener(@NonNull IBizConfigChangedListener listener) {
        bizConfigListeners.addSubListener(listener);
    }


    /**
     * Unbinds the current providers but leaves them in the list.
     */
    public void destroy() {
        unbind();
    }

    @Override
    public void onBizConfigChanged(BizParamConfig oldConfig, BizParamConfig newConfig) {

        // Unbinds the providers still in the list from the previous config; on the first change
        // the list is empty and nothing happens.
        unbind();

        IBizStyleFactory factory = WebBizStyleManager.getInstance()
                .getFactory(newConfig);

        serviceProvider = factory.createServiceProvider(context, observer);

        this.titleBar = factory.createTitleBar(context, newConfig, observer);
        this.toolBar = factory.createToolBar(context, newConfig, observer);
        this.contentLayer = factory.createContentLayer(context, newConfig, observer);
        this.extraLayer = factory.createExtraLayer(context, newConfig, observer);

        layoutProviders.clear();
        layoutProviders.add(this.titleBar);
        layoutProviders.add(this.toolBar);
        layoutProviders.add(this.extraLayer);
        layoutProviders.add(this.contentLayer);

        IWebViewLayout layout = factory.createContainer(context, newConfig);
        layout.set(titleBar, contentLayer, toolBar, extraLayer);

        // Detaches the previous container from whatever ViewGroup holds it, so only the new
        // container ends up under the parent.
        if (currentLayout != null) {
            View oldContainer = currentLayout.getContainer();
            if (oldContainer != null && oldContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) oldContainer.getParent()).removeView(oldContainer);
            }
        }
        currentLayout = layout;

        ViewUtils.addViewSafe(parentContainer.get(), layout.getContainer());
        bind();
    }

    public void onUrlLoading(String url) {
        BizParamConfig style = BizConfigUrlHelper.parseBizParamConfig(url);
        bizConfigListeners.onBizStyleChanged(style);
    }

    @Override
    public boolean processCommand(int command, EventParams params, EventParams result) {

        // The service provider is set only after the first config change and is tried before any
        // layout provider.
        if (this.serviceProvider != null && this.serviceProvider.processCommand(command, params, result)) {
                return true;
        }

        for (IProcessor processor : layoutProviders) {
            if (processor.processCommand(command, params, result)) {
                return true;
            }
        }

        return false;
    }

    public void setParentContainer(ViewGroup parentContainer) {
        this.parentContainer = new WeakReference<>(parentContainer);
    }
}
