/*
 * A View that draws a text Layout built elsewhere instead of laying out text itself. setText
 * stores the text and passes it to the StaticLayoutManager singleton with the current maxWidth and
 * maxLines, so those setters must run first. The manager returns the finished Layout through
 * setTextLayout, either at once or from a posted task. onMeasure sizes the view to that Layout and
 * onDraw paints it. Color and typeface changes rebuild it via forceInvalidate.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard.textwrapper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.ui.widget.TextPaint;
import com.calteno.open.foundation.utils.text.StringUtil;

public class StaticLayoutView extends View implements IEventReceiver, ITextViewDelegate {

  /**
   * The text to display.
   */
  private CharSequence text;

  private Layout layout;

  private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

  /**
   * Used as the line limit when setMaxLines is never called.
   */
  private int maxLines = 5;

  /**
   * Size of the last accepted layout; setTextLayout compares against it to choose between
   * requestLayout and invalidate.
   */
  private int measuredWidth;
  private int measuredHeight;
  private int maxWidth;

  private boolean enableApplicationTypeface = true;

  /**
   * Guards against registering or unregistering twice for typeface broadcasts.
   */
  private boolean registered;

  public StaticLayoutView(Context context) {
    super(context);
    registerTypefaceChangeNotification();
  }
  protected void checkTypefaceChangeNotification() {
    if (enableApplicationTypeface) {
      registerTypefaceChangeNotification();
    } else {
      unregisterTypefaceChangeNotification();
    }
  }

    /**
     * Rebuilds only once a layout exists. Before the first layout the paint is simply read by the
     * first build, so changes made earlier still apply.
     */
    public void forceInvalidate() {
        if (layout != null) {
            String s = "";
            if (text != null) {
                s = text.toString();
            }
            StaticLayoutManager.getInstance().setLayout(s, this, maxWidth, maxLines);
        }
    }

    @Override
    public int getLineCount() {
        return layout != null ? layout.getLineCount() : 0;
    }

  public TextPaint getPaint() {
    return paint;
  }

  public boolean isEnableApplicationTypeface() {
    return enableApplicationTypeface;
  }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (layout != null) {
            layout.draw(canvas, null, null, 0);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout's size is used as is and the measure specs are ignored; a 300x80 layout
        // measures 300x80 even inside a narrower parent.
        if (layout != null) {
            setMeasuredDimension(layout.getWidth(), layout.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
  @Override
  public void onReceiveEvent(int id, Message msg) {
    // The paint is refreshed before the rebuild so the new layout uses the new typeface.
    if (id == BroadcastEventId.ApplicationId.ON_TYPEFACE_CHANGE) {
      paint.onTypefaceChange();
      requestLayout();
      forceInvalidate();
    }
  }

  protected void registerTypefaceChangeNotification() {
    if (!registered && enableApplicationTypeface) {
      BroadcastEventCenter eventCenter = BroadcastHub.get(getContext());
      if (eventCenter != null) {
        eventCenter.register(this, BroadcastEventId.ApplicationId.ON_TYPEFACE_CHANGE);
      }
      // Set even when no event center is found, so later calls do not try again.
      registered = true;
    }
  }

  /**
   * The paint is updated first; registration then follows the new value.
   */
  public void setEnableApplicationTypeface(boolean val) {
    paint.setEnableApplicationTypeface(val);
    enableApplicationTypeface = val;
    checkTypefaceChangeNotification();
  }

  @Override
  public void setMaxLines(int maxLines) {
    this.maxLines = maxLines;
  }

  @Override
  public void setMaxWidth(int maxWidth) {
    this.maxWidth = maxWidth;
  }

  @Override
  public void setText(CharSequence text) {
    this.text = text;
    StaticLayoutManager.getInstance().setLayout(text != null ? text.toString() : "", this, maxWidth, maxLines);
  }

  @Override
  public void setTextColor(int color) {
      // Skips the rebuild when the color is unchanged.
      if (color != paint.getColor()) {
        paint.setColor(color);
        forceInvalidate();
      }
  }

  /**
   * Null text compares as the empty string, matching what setText hands to the manager.
   */
  public void setTextLayout(Layout layout) {
      // ignore layouts built for text that has since been replaced
      if (layout.getText() == null || !StringUtil.equals(layout.getText().toString(), text != null ? text.toString() : "")) {
          return;
      }
    this.layout = layout;
    // For example, moving from 300x60 to 300x80 triggers requestLayout, while 300x60 again only
    // redraws.
    if (layout.getWidth() != measuredWidth || this.layout.getHeight() != measuredHeight) {
        measuredWidth = this.layout.getWidth();
        measuredHeight = this.layout.getHeight();
        // it's required only when the layout size is changed.
        requestLayout();
    } else {
      // same size: a redraw is enough
      invalidate();
    }
  }

  @Override
  public void setTextSize(int unit, float size) {
    // Converts to pixels, e.g. 16 sp at a scale of 2.0 gives 32 px. The current layout is not
    // rebuilt, so the size shows on the next setText or forceInvalidate.
    paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
  }

  protected void unregisterTypefaceChangeNotification() {
    if (registered) {
      BroadcastEventCenter eventCenter = BroadcastHub.get(getContext());
      if (eventCenter != null) {
        eventCenter.unregister(this, BroadcastEventId.ApplicationId.ON_TYPEFACE_CHANGE);
      }
        registered = false;
    }
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  public void setEllipsize(TextUtils.TruncateAt ellipsize) {
    // StaticLayoutManager always ellipsizes at the end
  }
}
