/*
 * Creates the article floating view and its window config. The start position is computed once
 * when the class loads, from the screen width, the big icon size and the side padding. Each
 * factory builds its own horizontal padding rect. createView reuses the manager's registered
 * floating view when it is an ArticleFloatingView and otherwise makes a new one.
 */
package com.alibaba.android.uc.service.floating.article;

import android.content.Context;
import android.graphics.Rect;

import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.floating.STFeedsFloatingManager;
import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingView;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingViewFactory;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ArticleFloatingViewFactory implements IFloatingViewFactory {
    public static int sdefault_x;
    public static int sdefault_y;

    /**
     * This is declared before the static block because static initializers run in textual order,
     * and the block reads it.
     */
    private static int leftRightPadding = ResHelper.getDimenInt(R.dimen.st_article_floating_left_right_padding);

    static {
        sdefault_y = ResHelper.getDimenInt(R.dimen.st_article_floating_y);
        // Example: screen 1080, big icon 150, padding 30 gives x = 900, so the icon's right edge
        // sits one padding from the screen edge. The value is fixed when the class loads.
        sdefault_x = (SystemInfo.INSTANCE.getScreenWidth(STAppContext.getAppContext()) - ResHelper.getDimenInt(R.dimen.st_article_floating_icon_big_size) - leftRightPadding);
    }

    private Rect padding;

    public ArticleFloatingViewFactory() {
        // Padding is set only on the left and right sides.
        this.padding = new Rect(leftRightPadding, 0, leftRightPadding, 0);
    }

    @Override
    public FloatingConfig createConfig() {
        return new FloatingConfig.Builder().setStartX(sdefault_x).setStartY(sdefault_y).setResetLocation(true)
                .setPadding(padding)
                .setAlignFlags(3)
                .setDragFlags(3)
                .setFloatingType(2)
                .build();
    }

    @Override
    public ArticleFloatingView createView(Context context) {
        IFloatingView floatingView = STFeedsFloatingManager.getInstance().getFloatingView(2);
        // If nothing is registered or the registered view is another type, a new view is built.
        if (!(floatingView instanceof ArticleFloatingView)) {
            return new ArticleFloatingView(context);
        }
        return (ArticleFloatingView) floatingView;
    }
}
