/*
 * Contract for views that report their new and old width and height to a listener registered
 * through setOnSizeChangedListener.
 */
package cn.alrebex.android.videorecorder.ui.view;

import android.view.View;

public interface SizeChangedNotifier {
  public static interface Listener {
    void onSizeChanged(View view, int w, int h, int oldw, int oldh);
  }
  void setOnSizeChangedListener(Listener listener);
}
