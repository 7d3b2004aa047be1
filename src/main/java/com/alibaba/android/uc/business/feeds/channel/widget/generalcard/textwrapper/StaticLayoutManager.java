package com.alibaba.android.uc.business.feeds.channel.widget.generalcard.textwrapper;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.lang.reflect.Constructor;

/**
 * One shared instance builds StaticLayouts for StaticLayoutView, either on the calling thread or
 * through ThreadManager, and hands them to the view.
 */
public class StaticLayoutManager {

  private static StaticLayoutManager instance;

  /**
   * One runnable is kept per view as its tag, so a new request for a view withdraws and replaces that
   * view's earlier one.
   */
  public class TextLayoutRunnable implements Runnable {

    private String text;
    private StaticLayoutView view;
    private int maxWidth;
    private int maxLines;
    private TextPaint paint;

    @Override
    public void run() {
        Layout layout = createLayout(text, maxWidth, maxLines, paint);
        postLayout(layout, view);
    }

    public void setData(String text, StaticLayoutView view, int maxWidth, int maxLines) {
        this.text = text;
        this.view = view;
        this.maxWidth = maxWidth;
        this.maxLines = maxLines;
        // The worker measures with the view's own paint instance, so paint changes made meanwhile
        // affect the pending layout.
        this.paint = view.getPaint();
    }
  }

  private final Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

  /**
   * A Canvas each new layout is drawn into once after it is built.
   */
  private final Canvas canvas = new Canvas();

  private boolean enableAsyncLayout;

  /**
   * Cleared once the reflective constructor fails; later layouts are then built without it.
   */
  private boolean reflectionSupported = true;

  /**
   * The earlier request is withdrawn and a new runnable takes its place, so a run already in
   * progress keeps its own data. It still posts its layout, and setTextLayout drops it if the
   * text has changed since.
   */
  private void layoutAsync(String text, StaticLayoutView textView, int maxWidth, int maxLines) {
      TextLayoutRunnable tag;
      if (textView.getTag() instanceof TextLayoutRunnable) {
          tag = (TextLayoutRunnable) textView.getTag();
          ThreadManager.removeRunnable(tag);
          tag = new TextLayoutRunnable();
          textView.setTag(tag);
      } else {
          tag = new TextLayoutRunnable();
          // Any tag that is not a TextLayoutRunnable is replaced; the view's tag belongs to this
          // manager once async layout is used.
          textView.setTag(tag);
      }
      tag.setData(text, textView, maxWidth, maxLines);
      ThreadManager.execute(tag);
  }

  private Layout createLayout(String text, int maxWidth, int maxLines, TextPaint paint) {
      StaticLayout layout = createReflectiveLayout(text, maxWidth, maxLines, paint);
      if (layout != null) {
          return layout;
      }

      // Manual fallback: with maxLines 3 and maxWidth 200 the text is cut to fit 2.9 * 200 = 580
      // px, so wrapping gives about three lines.
      if (!reflectionSupported) {
          // without the reflective constructor, ellipsize manually to roughly maxLines lines
          text = (String) TextUtils.ellipsize(text, paint, (maxLines - 0.1f) * maxWidth,
                  TextUtils.TruncateAt.END);
      }

      // Same spacing (1.0, 0) and padding as the reflective path, so both paths produce the same
      // line heights.
      StaticLayout best = new StaticLayout(text, paint, maxWidth, alignment, 1.0f, 0.0f, true);
      synchronized (canvas) {
          best.draw(canvas);
      }
      return best;
  }

  /**
   * Builds a StaticLayout through the hidden constructor that supports ellipsizing and a
   * maximum line count. Returns null if that constructor is not available.
   */
  @SuppressLint("NewApi")
  private StaticLayout createReflectiveLayout(String text, int maxWidth, int maxLines, TextPaint paint) {
      // Once a reflective attempt has failed, it is not retried.
      if (Build.VERSION.SDK_INT <= 11 || !reflectionSupported) {
          //Reflection not supported, don't use it.
          return null;
      }

      try {
          Class textDirectionClass = Class.forName("android.text.TextDirectionHeuristics");
          Object textDirHeuristic = textDirectionClass.getField("FIRSTSTRONG_RTL").get(null);

          Class<?> layoutBuilder = Class.forName("android.text.StaticLayout");
          Constructor<?> constructor = layoutBuilder.getConstructor(
                  new Class[]{CharSequence.class, int.class, int.class, TextPaint.class,
                          int.class, Layout.Alignment.class, TextDirectionHeuristic.class, float.class,
                          float.class, boolean.class, TextUtils.TruncateAt.class, int.class,
                          int.class});

          // Lays out the whole string, ellipsizes at the end within maxWidth, and stops after
          // maxLines lines.
          Object styledLayout = constructor
                  .newInstance(new Object[]{text, 0, text.length(), paint, maxWidth, alignment,
                          textDirHeuristic, 1.0f, 0.0f, Boolean.TRUE, TextUtils.TruncateAt.END,
                          maxWidth, maxLines});

          StaticLayout layout = (StaticLayout) styledLayout;
          synchronized (this.canvas) {
              layout.draw(this.canvas);
          }
          return layout;
      } catch (Exception e) {
          // Any failure turns the reflective path off for every later layout of this shared
          // instance.
          reflectionSupported = false;
          e.printStackTrace();
          return null;
      }
  }

  private void postLayout(final Layout textLayout, final StaticLayoutView targetView) {
      // The view is updated from a posted runnable, not on the worker thread that built the
      // layout.
      ThreadManager.post(2, new Runnable() {
          @Override
          public void run() {
              if(textLayout != null && targetView != null){
                  targetView.setTextLayout(textLayout);
              }
          }
      });
  }

  private void layoutSync(String text, StaticLayoutView textView, int maxWidth, int maxLines) {
      Layout layout = createLayout(text, maxWidth, maxLines, textView.getPaint());
      if (layout == null) {
        return;
      }
      textView.setTextLayout(layout);
  }

  /**
   * One shared instance, so the async flag and the reflection state apply to every view.
   */
  public static StaticLayoutManager getInstance() {
    if (instance == null) {
      instance = new StaticLayoutManager();
    }

    return instance;
  }

  /**
   * Determine whether to perform layout calculations asynchronously
   */
  public void setEnableAsyncLayout(boolean enable) {
    enableAsyncLayout = enable;
  }

  /**
   * A null view is ignored. The flag is read on each call, so switching it affects only later
   * requests.
   */
  public void setLayout(String text, StaticLayoutView textView, int maxWidth, int maxLines) {
      if (textView == null) {
          return;
      }
      if (enableAsyncLayout) {
          layoutAsync(text, textView, maxWidth, maxLines);
      } else {
          layoutSync(text, textView, maxWidth, maxLines);
      }
  }
}
