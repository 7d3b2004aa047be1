/*
 * Turns raw touch events on a view into a single-tap callback. onTouch feeds each event to a
 * GestureDetector, whose callback forwards only onSingleTapUp to the VideoEmbedGestureListener
 * given to the constructor. Scrolls and flings report as unhandled, and long presses and
 * show-press do nothing.
 */
package com.calteno.open.video.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public class VideoEmbedOnTouchWrapper implements View.OnTouchListener {
  @NonNull
  private final GestureDetector gestureDetector;
  /**
   * Field initialisers run before the constructor body, so this exists when the detector is built;
   * it reads gestureListener only when a tap arrives.
   */
  GestureDetector.OnGestureListener gestureCallback = new GestureDetector.OnGestureListener() {
    @Override
    public boolean onDown(MotionEvent e) {
      // Returning true makes the detector, and so onTouch, consume ACTION_DOWN, which keeps the
      // view receiving the rest of the gesture; without it onSingleTapUp would not fire.
      return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      // The listener may be null; taps are then still consumed but reported to nobody.
      if (gestureListener != null) {
        gestureListener.onSingleTapUp();
      }
      return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      return false;
    }
  };
  private final VideoEmbedGestureListener gestureListener;

  public VideoEmbedOnTouchWrapper(Context context, VideoEmbedGestureListener gestureListener) {
    this.gestureListener = gestureListener;
    this.gestureDetector = new GestureDetector(context, gestureCallback);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // The return value tells the view whether the event was consumed.
    return gestureDetector.onTouchEvent(event);
  }

  public interface VideoEmbedGestureListener {
    void onSingleTapUp();
  }
}
