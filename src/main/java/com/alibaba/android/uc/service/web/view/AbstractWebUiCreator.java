/*
 * Builds the title bar, tool bar, divider views and web container background for a hybrid web page
 * from a BizParamConfig. A bar is created only when its custom config entry exists and is not
 * hidden; otherwise a null view is wrapped. The anonymous LayoutProviderAdapter subclasses check
 * mView before using it, so a missing bar turns their calls into no-ops. Tool bar construction is
 * delegated to ToolbarFactory, which picks the circle or default style from the bar type.
 */
package com.alibaba.android.uc.service.web.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.service.web.view.titlebar.TitleBar;
import com.alibaba.android.uc.service.web.view.titlebar.WebTitleBaritemBuilder;
import com.alibaba.android.uc.service.web.view.toolbar.AbstractToolBar;
import com.alibaba.android.uc.service.web.view.toolbar.CircleToolBar;
import com.alibaba.android.uc.service.web.view.toolbar.CircleToolBarItemBuilder;
import com.alibaba.android.uc.service.web.view.toolbar.DefaultToolBar;
import com.alibaba.android.uc.service.web.view.toolbar.DefaultToolBarItemBuilder;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.hybrid.style.model.BizConfigUrlHelper;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;
import com.calteno.open.hybrid.style.view.ILayoutProvider;
import com.calteno.open.hybrid.style.view.IWebViewLayout;
import com.calteno.open.hybrid.style.view.LayoutProviderAdapter;
import com.calteno.open.hybrid.style.view.basic.ILayoutCreator;

import java.util.List;

/**
 * {@link ILayoutCreator} base implementation
 */
public abstract class AbstractWebUiCreator implements ILayoutCreator {

    /**
     * Returns a provider even when no title bar is built, wrapping null, so callers always get a
     * non-null provider.
     */
    @Override
    public ILayoutProvider<? extends View> createTitleBar(Context context, BizParamConfig bizConfig, IObserver observer) {
        TitleBar titleBar = null;
        if (bizConfig != null && bizConfig.getCustomConfig() != null
                && bizConfig.getCustomConfig().getTitleBar() != null
                && !bizConfig.getCustomConfig().getTitleBar().isHidden()) {
            titleBar = new TitleBar(context, observer);
            titleBar.setOrientation(LinearLayout.HORIZONTAL);
            // The transparent bar type passes the alpha_0 resource along with the white color,
            // while any other type gets plain white.
            boolean isTransparent = BizConfigUrlHelper.isBarTypeOf(bizConfig, "biz_transparent");
            if (isTransparent) {
                titleBar.setBackgroundColor(ResHelper.getColor(R.integer.alpha_0, R.color.common_default_white_color));
            } else {
                titleBar.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
            }
            titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            STFeedsUtils.ignoreItemViewForceDark(titleBar);
            //添加子标签
            List<View> titleItem = WebTitleBaritemBuilder.createAllTitleItems(context, bizConfig.getCustomConfig().getTitleBar().getItems(), observer);
            // Item views are added in the order the builder returns them, and a null list leaves
            // the bar empty.
            if (titleItem != null) {
                for (View itemView : titleItem) {
                    STFeedsUtils.ignoreItemViewForceDark(itemView);
                    titleBar.addView(itemView);
                }
            }
        }
        final TitleBar finalBar = titleBar;
        return new LayoutProviderAdapter<TitleBar>(finalBar) {
            // bind and unbind register and unregister the title bar's listeners, so they belong in
            // pairs across the page lifecycle; both do nothing when no bar exists.
            @Override
            public void bind() {
                if (mView != null) {
                    mView.registerListener();
                }
            }

            @Override
            public void unbind() {
                if (mView != null) {
                    mView.unRegisterListener();
                }
            }

            // Commands are forwarded to the title bar; with no bar, false reports the command as
            // unhandled.
            @Override
            public boolean processCommand(int command, EventParams params, EventParams out) {
                if (mView != null) {
                    return mView.processCommand(command, params, out);
                }
                return false;
            }
        };
    }

    @Override
    public ILayoutProvider<? extends View> createToolBar(Context context, BizParamConfig bizConfig, IObserver observer) {
        // May be null when the tool bar config is absent or hidden; the adapter below handles
        // that.
        final AbstractToolBar toolBar = ToolbarFactory.buildToolBar(context, bizConfig, observer);
        return new LayoutProviderAdapter<AbstractToolBar>(toolBar) {

            // Command 1013 is checked before forwarding, so the tool bar itself never receives it;
            // this returns true only when a layout exists.
            @Override
            public boolean processCommand(int command, EventParams params, EventParams out) {
                // 收到该命令时隐藏工具栏
                if (getLayout() != null && command == 1013) {
                    getLayout().setVisibility(View.GONE);
                    return true;
                }
                if (mView != null) {
                    return mView.processCommand(command, params, out);
                }
                return false;
            }
        };
    }

    @Override
    public View getBottomBarDivider(Context context) {
        return createDividerView(context);
    }

    @Override
    public View getTopBarDivider(Context context) {
        return createDividerView(context);
    }

    /**
     * A null config or custom config leaves the container background as it was; a video config id
     * gets white, and anything else gets gray03.
     */
    @Override
    public void updateWebViewLayout(IWebViewLayout layout, BizParamConfig paramConfig) {
        if (paramConfig != null && paramConfig.getCustomConfig() != null) {
            if (BizConfigUrlHelper.isVideoBizConfigId(paramConfig.getCustomConfig().getConfigId())) {
                layout.getContainer().setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
            } else {
                layout.getContainer().setBackgroundColor(ResHelper.getColor(R.color.common_default_gray03_color));
            }
        }
    }


    /**
     * Each call makes a new full-width view with gray10 color and infoflow_common_dimen_05 height,
     * so the top and bottom dividers are separate views and never share one view between two
     * parents.
     */
    private View createDividerView(Context context) {
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05)));
        view.setBackgroundResource(R.color.common_default_gray10_color);
        STFeedsUtils.ignoreItemViewForceDark(view);
        return view;
    }


    /**
     * Holds only static builders and has a private constructor, so it cannot be instantiated.
     */
    public static final class ToolbarFactory {

        private ToolbarFactory() {
            // Not Used
        }

        /**
         * Returns null unless the tool bar config exists and is not hidden. A bar type of exactly
         * "biz_circle" selects the circle bar; any other value, including null, selects the
         * default bar.
         */
        @Nullable
        static AbstractToolBar buildToolBar(@NonNull Context context, @Nullable BizParamConfig bizConfig, IObserver observer) {
            AbstractToolBar toolBar = null;
            if (bizConfig != null && bizConfig.getCustomConfig() != null
                    && bizConfig.getCustomConfig().getToolBar() != null
                    && !bizConfig.getCustomConfig().getToolBar().isHidden()) {
                if ("biz_circle".equals(bizConfig.getCustomConfig().getToolBar().getBarType())) {
                    toolBar = createCircleToolBar(context, bizConfig, observer);
                } else {
                    toolBar = createDefaultToolBar(context, bizConfig, observer);
                }
            }
            return toolBar;
        }

        /**
         * Expects a bizConfig with a non-null custom config and tool bar, which buildToolBar
         * checks before calling. Item views are added in the builder's order, and a null list
         * leaves the bar empty.
         */
        @NonNull
        static AbstractToolBar createCircleToolBar(@NonNull Context context, @NonNull BizParamConfig bizConfig, IObserver observer) {
            CircleToolBar circleToolBar = new CircleToolBar(context);
            circleToolBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            STFeedsUtils.ignoreItemViewForceDark(circleToolBar);
            //添加子标签
            List<View> viewItems = CircleToolBarItemBuilder.createAllToolItems(context, bizConfig,
                    bizConfig.getCustomConfig().getToolBar().getItems(), observer);
            if (viewItems != null) {
                for (View itemView : viewItems) {
                    STFeedsUtils.ignoreItemViewForceDark(itemView);
                    circleToolBar.addView(itemView);
                }
            }
            return circleToolBar;
        }

        /**
         * Same preconditions and item handling as createCircleToolBar, but builds a DefaultToolBar
         * with DefaultToolBarItemBuilder.
         */
        @NonNull
        static AbstractToolBar createDefaultToolBar(@NonNull Context context, @NonNull BizParamConfig bizConfig, IObserver observer) {
            DefaultToolBar defaultToolBar = new DefaultToolBar(context);
            defaultToolBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            STFeedsUtils.ignoreItemViewForceDark(defaultToolBar);
            //添加子标签
            List<View> viewItems = DefaultToolBarItemBuilder.createAllToolItems(context, bizConfig,
                    bizConfig.getCustomConfig().getToolBar().getItems(), observer);
            if (viewItems != null) {
                for (View itemView : viewItems) {
                    STFeedsUtils.ignoreItemViewForceDark(itemView);
                    defaultToolBar.addView(itemView);
                }
            }
            return defaultToolBar;
        }
    }
}
