/*
 * Base tile for the station list that tells a tap from a drag. It listens to its own touches,
 * recording where the finger went down and where it lifted or was cancelled. When the move is
 * wider than the system touch slop it consumes the release, so the view's own click handling never
 * sees it. Subclasses supply bindData, which the list holder calls for each position.
 */
package com.alibaba.android.uc.business.tvstation.tvb.list.item;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;

public abstract class AbstractTvbItemView extends FrameLayout implements View.OnTouchListener {
  /**
   * Distance in pixels, scaled for the device, that a finger may travel and still count as a tap.
   */
  private int touchSlop;
  private float downX;
  private float downY;
  private float upX;
  private float upY;

  public AbstractTvbItemView(@NonNull Context context) {
    super(context);
    // Registering itself means onTouch sees each event before the view's onTouchEvent; returning
    // true there keeps the event from reaching it.
    this.setOnTouchListener(this);
    ViewConfiguration configuration = ViewConfiguration.get(context);
    touchSlop = configuration.getScaledTouchSlop();
  }

  /**
   * Called by the holder on every bind; subclasses that carry no data may leave it empty.
   */
  public abstract void bindData(STTVBStation station, STTVBStationGroup stationGroup, boolean selected, int position);

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        downY = event.getY();
        // Returning false on down leaves press and click handling to the view.
        return false;

      case MotionEvent.ACTION_CANCEL:
      // A cancel is measured the same way as a release.
      case MotionEvent.ACTION_UP:
        upX = event.getX();
        upY = event.getY();
        // Example: with a slop of 24px, down at (100, 50) and up at (100, 90) moves 40px
        // vertically, so the release is consumed and no click fires; a 10px move falls through to
        // return false.
        if (Math.abs(downX - upX) > touchSlop || Math.abs(downY - upY) > touchSlop) {
          // 防误触
          return true;
        }
        break;
    }
    return false;
  }
}
