/*
 * Singleton factory for the media floating bubble. createConfig places it near the screen bottom
 * with a reset location, align flag 1, drag flag 2, floating type 5 and collapse/expand extra
 * statuses. createView reuses the view the floating manager already holds for type 5 and builds a
 * new one, with an Article converter, only when none exists.
 */
package com.alibaba.android.uc.service.floating.media;

import android.content.Context;

import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.floating.STFeedsFloatingManager;
import com.alibaba.android.uc.service.floating.audio.AudioFloatingView;
import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.android.uc.service.floating.base.config.FloatingExtraStatus;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingView;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingViewFactory;
import com.alibaba.android.uc.service.floating.media.converter.CommonMediaConverter;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class MediaFloatingViewFactory implements IFloatingViewFactory {

  /**
   * Both values are read once when the singleton is built, so later screen-height changes are not
   * reflected.
   */
  private int screenHeight = SystemInfo.INSTANCE.getScreenHeight(STAppContext.getAppContext());
  private int startYBottomMargin = ResHelper.getDimenInt(R.dimen.st_audio_floating_start_y_bottom_margin);

  /**
   * INSTANCE is created when InstanceHolder is first touched, that is on the first getInstance
   * call.
   */
  private interface InstanceHolder {

    MediaFloatingViewFactory INSTANCE = new MediaFloatingViewFactory();

  }

  public static MediaFloatingViewFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public FloatingConfig createConfig() {
    // Start Y keeps the bubble's bottom startYBottomMargin above the screen bottom: a 2000 px
    // screen, 150 px HEIGHT and 100 px margin give 1750.
    return new FloatingConfig.Builder()
        .setStartY(screenHeight - AudioFloatingView.HEIGHT - startYBottomMargin)
        .setResetLocation(true)
        .setAlignFlags(1)
        .setDragFlags(2)
        .setFloatingType(5)
        .setExtraStatuses(FloatingExtraStatus.COLLAPSE, FloatingExtraStatus.EXPAND)
        .build();
  }

  @Override
  public MediaFloatingView createView(Context context) {
    IFloatingView view = STFeedsFloatingManager.getInstance().getFloatingView(5);
    if (view instanceof MediaFloatingView) {
      return (MediaFloatingView) view;
    } else {
      MediaFloatingView mediaFloatingView = new MediaFloatingView(context);
      mediaFloatingView.registerConverter(Article.class, new CommonMediaConverter());
      return mediaFloatingView;
    }
  }
}
