/*
 * Supplies the layer-building half of every page style factory and leaves matchStyle and
 * createContainer to subclasses. Each of the four layer methods first asks the process-wide
 * ILayoutCreator held in a static field. It falls back to an empty LinearLayout wrapped in a
 * provider when no creator is set or the creator returns null. The service provider is built from
 * the observer and context alone, so the page config and the creator play no part in it.
 */
package com.calteno.open.hybrid.style.factory.basic;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.hybrid.style.factory.IBizStyleFactory;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;
import com.calteno.open.hybrid.style.service.ServiceProvider;
import com.calteno.open.hybrid.style.view.ExtraLayoutProvider;
import com.calteno.open.hybrid.style.view.ILayoutProvider;
import com.calteno.open.hybrid.style.view.IWebViewLayout;
import com.calteno.open.hybrid.style.view.LayoutProviderAdapter;
import com.calteno.open.hybrid.style.view.basic.ILayoutCreator;

public abstract class BaseBizStyleFactory implements IBizStyleFactory {

    /**
     * Static, so one creator is shared by every factory instance and every page, and setting it
     * changes the result of all later calls on any factory.
     */
    protected static ILayoutCreator sLayoutCreator;

    /**
     * There is no guard here: passing null clears the creator and sends all four layer methods
     * back to their empty defaults.
     */
    public static void setLayoutCreator(ILayoutCreator layoutCreator) {
        sLayoutCreator = layoutCreator;
    }


    @NonNull
    @Override
    public ILayoutProvider<? extends View> createTitleBar(@NonNull Context context, @NonNull BizParamConfig config, @NonNull IObserver observer) {
        // Reading the static field once into a local keeps the null check and the call on the same
        // creator, even if setLayoutCreator runs in between.
        ILayoutCreator layoutCreator = sLayoutCreator;
        if (layoutCreator != null) {
            ILayoutProvider<? extends View> titleBar = layoutCreator.createTitleBar(context, config, observer);
            if (titleBar != null) {
                return titleBar;
            }
        }
        // A null title bar from the creator ends here too, so callers always get a non-null
        // provider, as the @NonNull contract requires.
        return new LayoutProviderAdapter<>(new LinearLayout(context));
    }

    @NonNull
    @Override
    public ILayoutProvider<? extends View> createToolBar(@NonNull Context context, @NonNull BizParamConfig config, @NonNull IObserver observer) {
        ILayoutCreator layoutCreator = sLayoutCreator;
        if (layoutCreator != null) {
            ILayoutProvider<? extends View> toolBar = layoutCreator.createToolBar(context, config, observer);
            if (toolBar != null) {
                return toolBar;
            }
        }
        // The same fallback as the title bar: an empty LinearLayout, so a page without a creator
        // still gets a non-null toolbar.
        return new LayoutProviderAdapter<>(new LinearLayout(context));
    }

    @NonNull
    @Override
    public ILayoutProvider<? extends View> createContentLayer(@NonNull Context context, @NonNull BizParamConfig config, @NonNull IObserver observer) {
        ILayoutCreator layoutCreator = sLayoutCreator;
        if (layoutCreator != null) {
            ILayoutProvider<? extends View> contentLayer = layoutCreator.createContentLayer(context, config, observer);
            if (contentLayer != null) {
                return contentLayer;
            }
        }
        // The same fallback applies to the content layer when no creator is set or it returns
        // null.
        return new LayoutProviderAdapter<>(new LinearLayout(context));
    }

    @NonNull
    @Override
    public ExtraLayoutProvider createExtraLayer(@NonNull Context context, @NonNull BizParamConfig config, @NonNull IObserver observer) {
        ILayoutCreator layoutCreator = sLayoutCreator;
        if (layoutCreator != null) {
            ExtraLayoutProvider extraLayer = layoutCreator.createExtraLayer(context, config, observer);
            if (extraLayer != null) {
                return extraLayer;
            }
        }
        // The fallback extra layer is also an empty LinearLayout, pinned to the TOP gravity.
        return new ExtraLayoutProvider(new LinearLayout(context), IWebViewLayout.ExtraInfoGravity.TOP);
    }

    @NonNull
    @Override
    public ServiceProvider createServiceProvider(@NonNull Context context, @NonNull IObserver observer) {
        // Only the observer and context feed the builder; overriding sLayoutCreator does not
        // change the service provider.
        return ServiceProvider.newBuilder()
                .observe(observer)
                .context(context)
                .build();
    }



}
