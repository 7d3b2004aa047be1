/*
 * Placeholder tile shown when a station list has nothing to show. It centres a no-content view,
 * then on its first pre-draw pass asks SpaceMonitorUtils how much room it has and repositions that
 * view to match. bindData is empty because the tile carries no station data.
 */
package com.alibaba.android.uc.business.tvstation.tvb.list.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alibaba.android.uc.bizwidget.common.STCommonNoContentView;
import com.alibaba.android.uc.business.tvstation.tvb.SpaceMonitorUtils;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STTvbEmptyItemView extends AbstractTvbItemView {
  private View emptyView;

  public STTvbEmptyItemView(Context context) {
    super(context);
    initView(context);
  }

  private void initView(Context context) {
    emptyView = new STCommonNoContentView(context);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    addView(emptyView, layoutParams);

    // Registered from the constructor, so the adjustment runs once, on the first pre-draw pass.
    observePreDraw();
  }

  private void observePreDraw() {
    ViewTreeObserver viewTreeObserver = getViewTreeObserver();
    // A dead observer cannot take listeners, so the tile then keeps its plain centred layout.
    if (viewTreeObserver == null || !viewTreeObserver.isAlive()) {
      return;
    }
    viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        if (getViewTreeObserver() != null && getViewTreeObserver().isAlive()) {
          // Removing the listener first makes it one-shot; the layout changes below trigger
          // another pass that would otherwise repeat the adjustment.
          getViewTreeObserver().removeOnPreDrawListener(this);
        }
        adjustEmptyPosition();
        // Returning true lets the current frame draw.
        return true;
      }
    });
  }

  private void adjustEmptyPosition() {
    SpaceMonitorUtils.monitor(this, new SpaceMonitorUtils.OnMonitorResult() {
      @Override
      public void result(int totalHeight, boolean spaceEnough) {
        // With enough room the view stays centred and is nudged up by 20dp. Otherwise it drops
        // vertical centring and sits a third of the spare height down: totalHeight 900 and a 300px
        // view give a top margin of 200.
        if (spaceEnough) {
          FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
          layoutParams.topMargin = -ResHelper.dpToPxI(20.0F);
          emptyView.setLayoutParams(layoutParams);
        } else {
          FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
          layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
          layoutParams.topMargin = (totalHeight - emptyView.getMeasuredHeight()) / 3;
          emptyView.setLayoutParams(layoutParams);
        }
      }
    });
  }

  @Override
  public void bindData(STTVBStation station, STTVBStationGroup stationGroup, boolean selected, int position) {

  }
}
