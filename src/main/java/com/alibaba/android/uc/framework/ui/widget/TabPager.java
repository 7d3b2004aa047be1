package com.alibaba.android.uc.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

public class TabPager extends ViewGroup {
  /**
   * Checked at the start of each method of this class: when AndroidInstantRuntime.support reports
   * a replacement for the method's key, the call goes to ipc$dispatch with the receiver and boxed
   * arguments, and the local body is skipped.
   */
  private static transient IpChange $ipChange;
  /**
   * Default easing for the Scroller, (t - 1)^5 + 1: t = 0 gives 0, t = 0.5 gives 0.96875 and t = 1
   * gives 1, so most of the distance is covered early and the motion slows into the target page.
   */
  private static final Interpolator QUINT_OUT_INTERPOLATOR = new Interpolator() {
    private static transient IpChange $ipChange;

    @Override
    public float getInterpolation(float t) {
      IpChange ipChange = $ipChange;
      if (AndroidInstantRuntime.support(ipChange, "92872")) {
        return ((Float) ipChange.ipc$dispatch("92872", new Object[]{this, Float.valueOf(t)})).floatValue();
      }
      float shifted = t - 1.0f;
      return shifted * shifted * shifted * shifted * shifted + 1.0f;
    }
  };
  /**
   * Matches the initial value of scrollDuration, which is used unchanged when dynamic duration is
   * off.
   */
  public static final int DEFAULT_SCROLL_DURATION = 450;
  public static final int INVALID_TAB = -999;
  /**
   * Matches the literal cap of 200 ms applied in calculateDuration.
   */
  public static final int MAX_SCROLL_DURATION = 200;
  /**
   * Values for overScrolledStyle, checked in onTouchEvent and draw: 0 blocks overscroll, 1 and 2
   * pull the edge effects (2 even with a single child), 3 damps by edgeBounceDragger, and 4 runs
   * the jelly animation at the right edge.
   */
  public static final int OVERSCROLLED_STYLE_EDGEBOUNCE = 3;
  public static final int OVERSCROLLED_STYLE_EDGEGLOW = 1;
  public static final int OVERSCROLLED_STYLE_EDGEGLOW_ALWAYS = 2;
  public static final int OVERSCROLLED_STYLE_JELLYEDGE = 4;
  public static final int OVERSCROLLED_STYLE_NOTHING = 0;
  public static final String TAG = "TabPager";
  /**
   * Candidate views that may take a touch gesture before the pager does; they are matched against
   * the current tab in checkIfSpecialChildWantsIt.
   */
  private List<ScrollableChildView> scrollableViews;
  /**
   * View that claimed the current gesture; while it is set, dispatchTouchEvent forwards events to
   * it and locked stays true until clearSpecialChild runs.
   */
  private View specialChildView;
  /**
   * When true, a special child that rejects a down or move event hands the gesture back to the
   * pager's own dispatch.
   */
  private boolean childScrollEnabled;
  private boolean cycle;
  private Direction direction;
  private Scroller scroller;
  private EdgeEffect leftEdgeEffect;
  private EdgeEffect rightEdgeEffect;
  private TabPagerOverScrollListener overScrollListener;
  private List<TabScrollChangedListener> scrollChangedListeners;
  /**
   * Exact measure specs for the padded content area, rebuilt on every onMeasure.
   */
  private int childWidthSpec;
  private int childHeightSpec;
  private int touchSlop;
  protected TabPagerListener mListener;
  /**
   * Horizontal distance scrolled since the last down, reported as the offset in notifyTabScrolling
   * while dragging.
   */
  private float accumulatedScroll;
  private float downX;
  private float downY;
  private float lastX;
  /**
   * Milliseconds from down to up; used to compute the fling speed in onTouchEvent.
   */
  private float dragDuration;
  private long downTime;
  /**
   * Holds INVALID_TAB until the first snap; with cycle on, it may briefly be -1 or getChildCount()
   * before onTabChanged wraps it.
   */
  protected int mCurrentTab = INVALID_TAB;
  /**
   * Target page of a running animated snap; computeScroll commits it and then resets it to
   * INVALID_TAB.
   */
  private int nextTab = INVALID_TAB;
  private int scrollState = 0;
  private int overScrolledStyle = 1;
  protected int mTabMargin = 0;
  /**
   * Divisor for drag deltas during overscroll in style 3; the default 1 leaves the drag undamped.
   */
  private int edgeBounceDragger = 1;
  private int scrollDuration = 450;
  /**
   * Signed sum of drag deltas since overscroll began: negative past the left edge and positive
   * past the right; reset to 0 in endDrag.
   */
  private float overScrollDistance = 0.0f;
  private boolean snapByVelocity = false;
  /**
   * Cleared after the first onMeasure, so the initial tab post and the child drawing-cache setting
   * happen only once.
   */
  private boolean needsFirstMeasure = true;
  private boolean dynamicDurationEnabled = true;
  private boolean childDrawingCacheEnabled = false;
  /**
   * While true, onInterceptTouchEvent and onTouchEvent fall back to the ViewGroup defaults, so the
   * pager neither intercepts nor drags.
   */
  private boolean locked = false;
  private boolean forceDrawAllChild = false;
  /**
   * True from the moment horizontal movement passes touchSlop until endDrag, or when set through
   * forceDrag.
   */
  private boolean beingDragged = false;
  /**
   * Set once vertical movement passes touchSlop first; the rest of that gesture is left to the
   * children.
   */
  private boolean verticalScrollDetected = false;
  /**
   * 0 when not overscrolled, 1 past the left edge, 2 past the right edge; overScrollDirection
   * keeps the side for the listener call on release.
   */
  private int overScrollState = 0;
  private int overScrollDirection = 0;
  /**
   * Lazily built edge animations keyed by overscroll style; only key 4 gets an instance.
   */
  private SparseArray<ITabpagerCustomEdgeAnimation> customEdgeAnimations = new SparseArray<>();
  /**
   * Reused output of getTargetViewOffset; dispatchTouchEvent reads it again to move events into
   * the special child's coordinates.
   */
  private int[] tempLocation = new int[2];
  /**
   * When true, onInterceptTouchEvent claims every event it sees, so children receive none.
   */
  private boolean ignoreChild = false;
  private boolean dragSwitchEnabled = true;
  /**
   * When true, the page stride shrinks by twice the left padding in both onLayout and snapToTab.
   */
  private boolean excludePadding = false;
  /**
   * When true, every onLayout jumps to mCurrentTab without animation; set through the
   * three-argument snapToTab.
   */
  private boolean snapOnLayout = false;

  public enum Direction {
    FORWARD,
    BACKWARD
  }

  /**
   * Implemented by child views that may take a gesture on their tab before the pager does; only
   * getTabIndex and determineTouchEventPriority are called here.
   */
  public interface ScrollableChildView {
    boolean determineTouchEventPriority(MotionEvent motionEvent);

    int getTabIndex();

    void onTabIndexUpdated(int i, int i2);
  }

  /**
   * Receives the current page, the scroll offset from that page, the page stride and whether the
   * change came from a direct jump rather than a drag or animation.
   */
  public interface TabScrollChangedListener {
    void onTabScrolling(int i, int i2, int i3, boolean z);
  }

  /**
   * Uses the quintic ease-out interpolator for page animations.
   */
  public TabPager(Context context) {
    this(context, QUINT_OUT_INTERPOLATOR);
  }

  public TabPager(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TabPager(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(QUINT_OUT_INTERPOLATOR);
  }

  public TabPager(Context context, Interpolator interpolator) {
    super(context);
    init(interpolator);
  }

  /**
   * With cycle on, draws a wrapped copy of an end child so that scrolling past an end shows the
   * opposite end: left of 0 the last child is shifted back by childCount strides, otherwise the
   * first child is shifted forward. Example: 3 children of width 1000 with no margin put the last
   * child, laid out at 2000, at -1000.
   */
  private void drawCycleChild(Canvas canvas, int childCount, long drawingTime) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92887")) {
      ipChange.ipc$dispatch("92887", new Object[]{this, canvas, Integer.valueOf(childCount), Long.valueOf(drawingTime)});
    } else if (this.cycle) {
      if (getScrollX() < 0) {
        canvas.save();
        canvas.translate((float) ((-(getWidth() + this.mTabMargin)) * childCount), 0.0f);
        drawChild(canvas, getChildAt(childCount - 1), drawingTime);
        canvas.restore();
        return;
      }
      canvas.save();
      canvas.translate((float) ((getWidth() + this.mTabMargin) * childCount), 0.0f);
      drawChild(canvas, getChildAt(0), drawingTime);
      canvas.restore();
    }
  }

  /**
   * Returns the cached animation for a style and creates it on first use; only style 4 yields a
   * TabPagerJellyEdgeAnimation.
   */
  private ITabpagerCustomEdgeAnimation getCustomEdgeAnimation(int key) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92897")) {
      return (ITabpagerCustomEdgeAnimation) ipChange.ipc$dispatch("92897", new Object[]{this, Integer.valueOf(key)});
    }
    ITabpagerCustomEdgeAnimation animation = this.customEdgeAnimations.get(key);
    if (animation == null) {
      switch (key) {
        case 4:
          animation = new TabPagerJellyEdgeAnimation();
          break;
      }
      this.customEdgeAnimations.put(key, animation);
    }
    return animation;
  }

  /**
   * Passes the pager width and the accumulated overscroll to the animation for the given style, if
   * one exists.
   */
  private void handleCustomEdgeOverScroll(int key, int width, int deltaX) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92907")) {
      ipChange.ipc$dispatch("92907", new Object[]{this, Integer.valueOf(key), Integer.valueOf(width), Integer.valueOf(deltaX)});
      return;
    }
    ITabpagerCustomEdgeAnimation animation = getCustomEdgeAnimation(key);
    if (animation != null) {
      animation.handeCustomEdgeOverScroll(this, width, deltaX);
    }
  }

  /**
   * Used on ACTION_DOWN to ignore new touches while an edge animation that did not stop on cancel
   * is still running.
   */
  private boolean isCustomEdgeAnimationRunning() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92913")) {
      return ((Boolean) ipChange.ipc$dispatch("92913", new Object[]{this})).booleanValue();
    }
    for (int i = 0; i < this.customEdgeAnimations.size(); i++) {
      ITabpagerCustomEdgeAnimation animation = this.customEdgeAnimations.valueAt(i);
      if (animation != null && animation.isRunning()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Fans a scroll update out to every registered TabScrollChangedListener; called from drags,
   * Scroller steps, size changes and direct jumps.
   */
  private void notifyTabScrolling(int currentChild, int scrollDistance, int childWidth, boolean fromUser) {
    IpChange ipChange = $ipChange;
    if (!AndroidInstantRuntime.support(ipChange, "92931")) {
      if (this.scrollChangedListeners != null && !this.scrollChangedListeners.isEmpty()) {
        for (TabScrollChangedListener l : this.scrollChangedListeners) {
          l.onTabScrolling(currentChild, scrollDistance, childWidth, fromUser);
        }
      }
    } else {
      ipChange.ipc$dispatch("92931", new Object[]{this, Integer.valueOf(currentChild), Integer.valueOf(scrollDistance), Integer.valueOf(childWidth), Boolean.valueOf(fromUser)});
    }
  }

  /**
   * Also releases the lock taken when the special child claimed the gesture, so the pager can
   * intercept again.
   */
  private void clearSpecialChild() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92940")) {
      ipChange.ipc$dispatch("92940", new Object[]{this});
    } else if (this.specialChildView != null) {
      this.locked = false;
      this.specialChildView = null;
    }
  }

  /**
   * True only while overscrolled, in jelly style and on the last page; endDrag reads it before
   * clearing overScrollState, which is why the animation is started first there.
   */
  private boolean shouldJellyOverScroll() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92956")) {
      return ((Boolean) ipChange.ipc$dispatch("92956", new Object[]{this})).booleanValue();
    } else if (this.overScrollState == 0 || this.overScrolledStyle != 4 || !isReachRightEdge()) {
      return false;
    } else {
      return true;
    }
  }

  private boolean isChildScrollEnabled() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92957")) {
      return ((Boolean) ipChange.ipc$dispatch("92957", new Object[]{this})).booleanValue();
    }
    return this.childScrollEnabled;
  }

  private boolean isJellyEdgeActive() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92958")) {
      return ((Boolean) ipChange.ipc$dispatch("92958", new Object[]{this})).booleanValue();
    }
    return shouldJellyOverScroll();
  }

  private void startCustomEdgeAnimation() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92965")) {
      ipChange.ipc$dispatch("92965", new Object[]{this});
      return;
    }
    ITabpagerCustomEdgeAnimation animation = getCustomEdgeAnimation(this.overScrolledStyle);
    if (animation != null) {
      animation.start(this);
    }
  }

  /**
   * Applies the flag to every child that is not GONE; called only during the first measure.
   */
  private void setChildDrawingCacheEnabled(boolean enabled) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92941")) {
      ipChange.ipc$dispatch("92941", new Object[]{this, Boolean.valueOf(enabled)});
      return;
    }
    int size = getChildCount();
    for (int i = 0; i < size; i++) {
      View view = getChildAt(i);
      if (view.getVisibility() != View.GONE) {
        view.setDrawingCacheEnabled(enabled);
      }
    }
  }

  /**
   * Ignores a view that is already registered, so each candidate appears once.
   */
  public void addScrollableViews(ScrollableChildView scrollableChild) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92874")) {
      ipChange.ipc$dispatch("92874", new Object[]{this, scrollableChild});
    } else if (!this.scrollableViews.contains(scrollableChild)) {
      this.scrollableViews.add(scrollableChild);
    }
  }

  /**
   * The listener list is created on first add, and the same listener may be added twice.
   */
  public void addTabScrollChangeListener(TabScrollChangedListener listener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92875")) {
      ipChange.ipc$dispatch("92875", new Object[]{this, listener});
      return;
    }
    if (this.scrollChangedListeners == null) {
      this.scrollChangedListeners = new ArrayList<>();
    }
    this.scrollChangedListeners.add(listener);
  }

  /**
   * Scales the animation time by the share of a page being travelled, ((|dx| / stride) + 1) *
   * scrollDuration / 2, capped at 200 ms. Example: scrollDuration 300, stride 1000 and dx 200 give
   * 1.2 * 300 / 2 = 180 ms; with the default 450 the smallest result is 225, so the cap always
   * applies.
   */
  protected int calculateDuration(int dx) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92876")) {
      return ((Integer) ipChange.ipc$dispatch("92876", new Object[]{this, Integer.valueOf(dx)})).intValue();
    }
    float duration = (float) this.scrollDuration;
    if (this.dynamicDurationEnabled) {
      int width = getMeasuredWidth() + this.mTabMargin;
      if (((float) width) > 0.0f) {
        duration = Math.min((((((float) Math.abs(dx)) / ((float) width)) + 1.0f) * ((float) this.scrollDuration)) / 2.0f, 200.0f);
      }
    }
    return (int) duration;
  }

  /**
   * Cancels every cached edge animation; called on each new down and on size changes.
   */
  public void cancelCustomEffectAnimation() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92877")) {
      ipChange.ipc$dispatch("92877", new Object[]{this});
      return;
    }
    for (int i = 0; i < this.customEdgeAnimations.size(); i++) {
      ITabpagerCustomEdgeAnimation animation = this.customEdgeAnimations.valueAt(i);
      if (animation != null) {
        animation.cancel();
      }
    }
  }

  /**
   * Finds the first visible registered view on the current tab that lies under the touch and
   * accepts it through determineTouchEventPriority, then stores it as specialChildView. The touch
   * point is moved from pager coordinates into the coordinates of the view's parent by adding the
   * offset from getTargetViewOffset, because getHitRect is in parent coordinates.
   */
  public boolean checkIfSpecialChildWantsIt(MotionEvent ev) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92878")) {
      return ((Boolean) ipChange.ipc$dispatch("92878", new Object[]{this, ev})).booleanValue();
    }
    // A claim from an earlier gesture is dropped before searching again.
    if (this.specialChildView != null) {
      this.specialChildView = null;
    }
    int eventX = (int) ev.getX();
    int eventY = (int) ev.getY();
    int currentTab = this.mCurrentTab;
    Rect targetRect = new Rect();
    for (ScrollableChildView child : this.scrollableViews) {
      View v = (View) child;
      // getTargetViewOffset returns false when the view is not a descendant of this pager, so
      // detached or foreign views are skipped.
      if (v.getVisibility() == View.VISIBLE && child.getTabIndex() == currentTab && getTargetViewOffset(v, this.tempLocation)) {
        int x = this.tempLocation[0] + eventX;
        int y = this.tempLocation[1] + eventY;
        v.getHitRect(targetRect);
        if (targetRect.contains(x, y) && child.determineTouchEventPriority(ev)) {
          this.specialChildView = v;
          return true;
        }
      }
    }
    return false;
  }

  public void clearScrollableViews() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92879")) {
      ipChange.ipc$dispatch("92879", new Object[]{this});
    } else {
      this.scrollableViews.clear();
    }
  }

  /**
   * While the Scroller runs, each frame scrolls to its position and reports the offset from the
   * current page. Example: currX 1500 on page 1 with a stride of 1000 reports 500. Once it
   * finishes, a pending nextTab becomes the current page, clamped unless cycle is on, and
   * onTabChanged and the listener are told.
   */
  @Override
  public void computeScroll() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92880")) {
      ipChange.ipc$dispatch("92880", new Object[]{this});
    } else if (this.scroller.computeScrollOffset()) {
      int offset = this.scroller.getCurrX() - this.mCurrentTab * (getMeasuredWidth() + this.mTabMargin);
      int tabWidth = getMeasuredWidth() + this.mTabMargin;
      notifyTabScrolling(this.mCurrentTab, offset, tabWidth, false);
      scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
      invalidate();
    } else if (this.nextTab != INVALID_TAB) {
      // Returning to idle before the callbacks lets them start a new snap.
      this.scrollState = 0;
      int lastTab = this.mCurrentTab;
      if (this.cycle) {
        this.mCurrentTab = this.nextTab;
      } else {
        this.mCurrentTab = makeSureTab(this.nextTab);
      }
      this.nextTab = INVALID_TAB;
      onTabChanged(this.mCurrentTab, lastTab);
      if (this.mListener != null) {
        this.mListener.onTabChanged(this.mCurrentTab, lastTab);
      }
    }
  }

  public void deleteScrollableViews(ScrollableChildView scrollableChild) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92881")) {
      ipChange.ipc$dispatch("92881", new Object[]{this, scrollableChild});
    } else {
      this.scrollableViews.remove(scrollableChild);
    }
  }

  /**
   * Makes a special child that rejects events keep the gesture, instead of handing it back to the
   * pager.
   */
  public void disableScrollWhenChildStopSelfScroll() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92882")) {
      ipChange.ipc$dispatch("92882", new Object[]{this});
    } else {
      this.childScrollEnabled = false;
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92883")) {
      ipChange.ipc$dispatch("92883", new Object[]{this, canvas});
      return;
    }
    int size = getChildCount();
    if (size != 0) {
      long drawingTime = getDrawingTime();
      drawCycleChild(canvas, size, drawingTime);
      // Idle means not animating, not dragging and no pending target page.
      boolean gotoIdle = this.scrollState == 0 && !this.beingDragged && this.nextTab == INVALID_TAB;
      if (!this.forceDrawAllChild) {
        if (gotoIdle) {
          drawChild(canvas, findChildAt(this.mCurrentTab), drawingTime);
          return;
        } else if (isTabValid(this.nextTab) && Math.abs(this.mCurrentTab - this.nextTab) == 1) {
          drawChild(canvas, findChildAt(this.mCurrentTab), drawingTime);
          drawChild(canvas, findChildAt(this.nextTab), drawingTime);
          return;
        }
      }
      for (int i = 0; i < size; i++) {
        drawChild(canvas, getChildAt(i), drawingTime);
      }
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92884")) {
      return ((Boolean) ipChange.ipc$dispatch("92884", new Object[]{this, ev})).booleanValue();
    }
    boolean ret = false;
    int action = ev.getAction();
    if (action == 0) {
      cancelCustomEffectAnimation();
      if (isCustomEdgeAnimationRunning()) {
        return false;
      }
      if (checkIfSpecialChildWantsIt(ev)) {
        this.locked = true;
      }
    }
    if (this.specialChildView == null || !this.dragSwitchEnabled) {
      ret = super.dispatchTouchEvent(ev);
    } else {
      // Adds the offset from its parent to the pager and subtracts the child's own position, so
      // the event is in the special child's local coordinates; the event itself is changed.
      ev.setLocation((ev.getX() + ((float) this.tempLocation[0])) - ((float) this.specialChildView.getLeft()), (ev.getY() + ((float) this.tempLocation[1])) - ((float) this.specialChildView.getTop()));
      ret = this.specialChildView.dispatchTouchEvent(ev);
      // The child rejected a down or move: with child scroll enabled, the claim is dropped and the
      // pager receives a copy of the event marked as a down, so it starts tracking from here.
      if (isChildScrollEnabled() && !ret && (action == 0 || action == 2)) {
        clearSpecialChild();
        MotionEvent cloneDown = MotionEvent.obtain(ev);
        cloneDown.setAction(0);
        ret = super.dispatchTouchEvent(cloneDown);
        cloneDown.recycle();
      }
    }
    // Action 1 is up and 3 is cancel.
    if (action == 1 || action == 3) {
      clearSpecialChild();
    }
    return ret;
  }

  @Override
  public boolean dispatchUnhandledMove(View focused, int direction) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92885")) {
      return ((Boolean) ipChange.ipc$dispatch("92885", new Object[]{this, focused, Integer.valueOf(direction)})).booleanValue();
    }
    if (direction == 17) {
      if (getCurrentTab() > 0) {
        snapToTab(getCurrentTab() - 1);
        return true;
      }
    } else if (direction == 66 && getCurrentTab() < getChildCount() - 1) {
      snapToTab(getCurrentTab() + 1);
      return true;
    }
    return super.dispatchUnhandledMove(focused, direction);
  }

  @Override
  public void draw(Canvas canvas) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92886")) {
      ipChange.ipc$dispatch("92886", new Object[]{this, canvas});
      return;
    }
    try {
      super.draw(canvas);
    } catch (Throwable throwable) {
    }
    boolean needsInvalidate = false;
    int childCount = getChildCount();
    if (this.overScrolledStyle == 2 || (this.overScrolledStyle == 1 && childCount > 1)) {
      getWidth();
      int height = getHeight();
      if (!this.leftEdgeEffect.isFinished()) {
        int saveCount = canvas.save();
        this.leftEdgeEffect.setHeight(height);
        needsInvalidate = false | this.leftEdgeEffect.draw(canvas);
        canvas.restoreToCount(saveCount);
      }
      if (!this.rightEdgeEffect.isFinished()) {
        int saveCount2 = canvas.save();
        // The right effect is drawn upside down and moved into place, so the same glow drawing
        // appears mirrored at the right end. Example: width 1000, margin 20 and 3 children give a
        // dx of -3040.
        canvas.rotate(180.0f);
        canvas.translate((float) getRightEdgeEffectDx(), (float) (-height));
        this.rightEdgeEffect.setHeight(height);
        needsInvalidate |= this.rightEdgeEffect.draw(canvas);
        canvas.restoreToCount(saveCount2);
      }
    } else if (!(this.leftEdgeEffect == null || this.rightEdgeEffect == null)) {
      this.leftEdgeEffect.finish();
      this.rightEdgeEffect.finish();
    }
    // Redraws again while either glow is still animating.
    if (needsInvalidate) {
      invalidate();
    }
  }

  public void enableScrollWhenChildStopSelfScroll() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92888")) {
      ipChange.ipc$dispatch("92888", new Object[]{this});
    } else {
      this.childScrollEnabled = true;
    }
  }

  /**
   * Ends a drag and resets the overscroll state so the next gesture starts clean. The jelly check
   * runs first because it reads overScrollState, which is cleared just below; releasing the edge
   * effects lets them fade.
   */
  protected void endDrag() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92889")) {
      ipChange.ipc$dispatch("92889", new Object[]{this});
      return;
    }
    if (isJellyEdgeActive()) {
      startCustomEdgeAnimation();
    }
    this.beingDragged = false;
    this.verticalScrollDetected = false;
    this.overScrollState = 0;
    this.overScrollDirection = 0;
    this.overScrollDistance = 0.0f;
    if (!(this.leftEdgeEffect == null || this.rightEdgeEffect == null)) {
      this.leftEdgeEffect.onRelease();
      this.rightEdgeEffect.onRelease();
      if (this.leftEdgeEffect.isFinished() | this.rightEdgeEffect.isFinished()) {
        invalidate();
      }
    }
    onEndDragged();
  }

  /**
   * Mapping from page index to child, used by dispatchDraw; here the index is the child position.
   */
  protected View findChildAt(int index) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92890")) {
      return (View) ipChange.ipc$dispatch("92890", new Object[]{this, Integer.valueOf(index)});
    }
    return getChildAt(index);
  }

  /**
   * Sets the drag flag directly, which makes onInterceptTouchEvent claim later events and
   * onTouchEvent treat moves as drag steps.
   */
  public void forceDrag(boolean forceDrag) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92891")) {
      ipChange.ipc$dispatch("92891", new Object[]{this, Boolean.valueOf(forceDrag)});
      return;
    }
    this.beingDragged = forceDrag;
  }

  public void forceDrawAllChild(boolean forceDrawAllChild) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92892")) {
      ipChange.ipc$dispatch("92892", new Object[]{this, Boolean.valueOf(forceDrawAllChild)});
    } else {
      this.forceDrawAllChild = forceDrawAllChild;
    }
  }

  /**
   * Passed to the Scroller; a finished Scroller lets snapToTab start a new animation instead of
   * returning early.
   */
  public void forceFinished(boolean finished) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92893")) {
      ipChange.ipc$dispatch("92893", new Object[]{this, Boolean.valueOf(finished)});
    } else {
      this.scroller.forceFinished(finished);
    }
  }

  /**
   * Returns the children in index order, including GONE ones.
   */
  public View[] getAllTabView() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92894")) {
      return (View[]) ipChange.ipc$dispatch("92894", new Object[]{this});
    }
    View[] views = new View[getChildCount()];
    for (int i = 0; i < getChildCount(); i++) {
      views[i] = getChildAt(i);
    }
    return views;
  }

  public int getCurrentTab() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92895")) {
      return ((Integer) ipChange.ipc$dispatch("92895", new Object[]{this})).intValue();
    }
    return this.mCurrentTab;
  }

  public View getCurrentTabView() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92896")) {
      return (View) ipChange.ipc$dispatch("92896", new Object[]{this});
    }
    return getTabView(this.mCurrentTab);
  }

  public Direction getDirection() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92898")) {
      return (Direction) ipChange.ipc$dispatch("92898", new Object[]{this});
    }
    return this.direction;
  }

  public int getNextTab() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92899")) {
      return ((Integer) ipChange.ipc$dispatch("92899", new Object[]{this})).intValue();
    }
    return this.nextTab;
  }

  public int getOverScrolledStyle() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92900")) {
      return ((Integer) ipChange.ipc$dispatch("92900", new Object[]{this})).intValue();
    }
    return this.overScrolledStyle;
  }

  /**
   * Scroll position of the last page: stride times (childCount - 1). Example: width 1000, margin
   * 20 and 3 children give 2040.
   */
  protected float getRightEdge() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92901")) {
      return ((Float) ipChange.ipc$dispatch("92901", new Object[]{this})).floatValue();
    }
    return (float) ((getWidth() + this.mTabMargin) * (getChildCount() - 1));
  }

  protected int getRightEdgeEffectDx() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92902")) {
      return ((Integer) ipChange.ipc$dispatch("92902", new Object[]{this})).intValue();
    }
    return (-(getWidth() + this.mTabMargin) * getChildCount()) + this.mTabMargin;
  }

  public int getScrollDuration() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92903")) {
      return ((Integer) ipChange.ipc$dispatch("92903", new Object[]{this})).intValue();
    }
    return this.scrollDuration;
  }

  public int getTabMargin() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92904")) {
      return ((Integer) ipChange.ipc$dispatch("92904", new Object[]{this})).intValue();
    }
    return this.mTabMargin;
  }

  /**
   * Returns null for a page outside 0 to childCount - 1, including INVALID_TAB.
   */
  public View getTabView(int tab) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92905")) {
      return (View) ipChange.ipc$dispatch("92905", new Object[]{this, Integer.valueOf(tab)});
    }
    if (tab < 0 || tab >= getChildCount()) {
      return null;
    }
    return getChildAt(tab);
  }

  /**
   * Computes the amount to add to a point in this pager's coordinates to express it in the
   * coordinates of targetView's parent. Each ancestor between them adds its scroll minus its
   * position, and the pager adds its own scroll. Example: a direct child at left 1000 in a pager
   * scrolled to 1000 gives 0. Returns false with a zeroed or partial result when the chain does
   * not reach this pager.
   */
  public boolean getTargetViewOffset(View targetView, int[] out) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92906")) {
      return ((Boolean) ipChange.ipc$dispatch("92906", new Object[]{this, targetView, out})).booleanValue();
    } else if (targetView == null) {
      throw new IllegalArgumentException("targetView is null");
    } else if (out == null || out.length < 2) {
      throw new IllegalArgumentException("location must be an array of two integers");
    } else {
      out[0] = 0;
      out[1] = 0;
      if (!(targetView.getParent() instanceof View)) {
        return false;
      }
      View parent = (View) targetView.getParent();
      // Accumulate scroll minus position of every ancestor up to this pager
      while (parent != null && parent != this) {
        out[0] += parent.getScrollX() - parent.getLeft();
        out[1] += parent.getScrollY() - parent.getTop();
        ViewParent objParent = parent.getParent();
        parent = objParent != null ? objParent instanceof View ? (View) objParent : null : null;
      }
      if (parent != this) {
        return false;
      }
      out[0] += getScrollX();
      out[1] += getScrollY();
      return true;
    }
  }

  /**
   * Called from every constructor: touchSlop decides when a move becomes a drag, the Scroller
   * drives snaps, and setWillNotDraw(false) makes the draw override run for the edge effects.
   */
  protected void init(Interpolator interpolator) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92908")) {
      ipChange.ipc$dispatch("92908", new Object[]{this, interpolator});
      return;
    }
    Context context = getContext();
    this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    this.scroller = new Scroller(context, interpolator);
    this.leftEdgeEffect = new EdgeEffect(ResHelper.getDefaultItemDrawable());
    this.rightEdgeEffect = new EdgeEffect(ResHelper.getDefaultItemDrawable());
    this.scrollableViews = new ArrayList<>();
    this.specialChildView = null;
    setFocusable(true);
    setWillNotDraw(false);
    this.cycle = false;
  }

  public boolean isAutoScrolling() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92909")) {
      return ((Boolean) ipChange.ipc$dispatch("92909", new Object[]{this})).booleanValue();
    } else if (this.scrollState != 2) {
      return false;
    } else {
      return true;
    }
  }

  public boolean isBeingDragged() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92910")) {
      return ((Boolean) ipChange.ipc$dispatch("92910", new Object[]{this})).booleanValue();
    }
    return this.beingDragged;
  }

  public boolean isDragging() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92911")) {
      return ((Boolean) ipChange.ipc$dispatch("92911", new Object[]{this})).booleanValue();
    } else if (this.scrollState != 1) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * True when the current page is the last child; with no children this needs mCurrentTab to be
   * -1.
   */
  protected boolean isReachRightEdge() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92912")) {
      return ((Boolean) ipChange.ipc$dispatch("92912", new Object[]{this})).booleanValue();
    } else if (this.mCurrentTab != getChildCount() - 1) {
      return false;
    } else {
      return true;
    }
  }

  public boolean isScrollFinish() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92914")) {
      return ((Boolean) ipChange.ipc$dispatch("92914", new Object[]{this})).booleanValue();
    } else if (this.scroller != null) {
      return this.scroller.isFinished();
    } else {
      return true;
    }
  }

  public boolean isScrolling() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92915")) {
      return ((Boolean) ipChange.ipc$dispatch("92915", new Object[]{this})).booleanValue();
    } else if (this.scrollState == 0) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Checks the range 0 to childCount - 1; INVALID_TAB and wrapped cycle indices fail it.
   */
  protected boolean isTabValid(int tab) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92916")) {
      return ((Boolean) ipChange.ipc$dispatch("92916", new Object[]{this, Integer.valueOf(tab)})).booleanValue();
    } else if (tab >= getChildCount() || tab < 0) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Locking during a drag or animation first snaps to the nearest page without animation through
   * releaseDragging; a second lock does nothing.
   */
  public void lock() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92917")) {
      ipChange.ipc$dispatch("92917", new Object[]{this});
    } else if (!this.locked) {
      this.locked = true;
      if (this.scrollState != 0) {
        releaseDragging();
      }
    }
  }

  /**
   * Clamps a page index to 0..childCount - 1. Example: with 3 children, 5 becomes 2 and -1 becomes
   * 0; with no children the result is 0.
   */
  protected int makeSureTab(int tab) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92918")) {
      return ((Integer) ipChange.ipc$dispatch("92918", new Object[]{this, Integer.valueOf(tab)})).intValue();
    }
    return Math.max(0, Math.min(tab, getChildCount() - 1));
  }

  /**
   * Sends a synthetic ACTION_CANCEL (action 3) to every child once the pager takes a gesture, so
   * children drop presses they had started; the event is recycled afterwards.
   */
  protected void notifyChildTouchCanceled() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92919")) {
      ipChange.ipc$dispatch("92919", new Object[]{this});
      return;
    }
    MotionEvent event = MotionEvent.obtain(0, 0, 3, 0.0f, 0.0f, 0);
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      getChildAt(i).dispatchTouchEvent(event);
    }
    event.recycle();
  }

  /**
   * Extension points for subclasses around the snap made when a drag is released.
   */
  protected void onAfterTouchSnap() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92920")) {
      ipChange.ipc$dispatch("92920", new Object[]{this});
    }
  }

  protected void onBeforeTouchSnap() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92921")) {
      ipChange.ipc$dispatch("92921", new Object[]{this});
    }
  }

  /**
   * Tells the listener that a drag began; called just before or after beingDragged turns true.
   */
  protected void onBeginDragged() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92922")) {
      ipChange.ipc$dispatch("92922", new Object[]{this});
    } else if (this.mListener != null) {
      this.mListener.onBeginDragged();
    }
  }

  /**
   * Forwards the end of an edge animation of the given style to the overscroll listener, if one is
   * set.
   */
  protected void onCustomEdgeEffectAnimationEnd(int style) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92923")) {
      ipChange.ipc$dispatch("92923", new Object[]{this, Integer.valueOf(style)});
    } else if (this.overScrollListener != null) {
      this.overScrollListener.onCustomEdgeEffectAnimationEnd(style);
    }
  }

  protected void onEndDragged() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92924")) {
      ipChange.ipc$dispatch("92924", new Object[]{this});
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92925")) {
      return ((Boolean) ipChange.ipc$dispatch("92925", new Object[]{this, ev})).booleanValue();
    } else if (this.locked) {
      return super.onInterceptTouchEvent(ev);
    } else {
      boolean intercept = false;
      int action = ev.getAction();
      // Up and cancel end the gesture here, so the next one is judged from a fresh down.
      if (action == 3 || action == 1) {
        this.beingDragged = false;
        this.verticalScrollDetected = false;
      } else {
        if (action != 0) {
          if (this.beingDragged) {
            return true;
          }
          if (this.verticalScrollDetected) {
            return false;
          }
        }
        float x = ev.getX();
        float y = ev.getY();
        if (action != 0) {
          if (action == 2 && this.dragSwitchEnabled) {
            float xDiff = Math.abs(x - this.downX);
            float yDiff = Math.abs(y - this.downY);
            if (xDiff > ((float) this.touchSlop) && xDiff > yDiff) {
              onBeginDragged();
              this.beingDragged = true;
              this.scrollState = 1;
            } else if (yDiff > ((float) this.touchSlop)) {
              this.verticalScrollDetected = true;
            }
          }
        } else {
          cancelCustomEffectAnimation();
          this.downX = x;
          this.downY = y;
          this.lastX = x;
          this.downTime = System.currentTimeMillis();
          this.accumulatedScroll = 0.0f;
          // A touch during auto scroll takes over the scroll as a drag
          if (this.scrollState == 2) {
            this.beingDragged = true;
            this.scrollState = 1;
          } else {
            this.beingDragged = false;
          }
          this.verticalScrollDetected = false;
        }
        if (this.beingDragged) {
          notifyChildTouchCanceled();
        }
        // Interception also happens on the same event that started the drag, after children have
        // been sent a cancel.
        if (this.beingDragged || this.ignoreChild) {
          intercept = true;
        }
        return intercept;
      }
      return false;
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92926")) {
      ipChange.ipc$dispatch("92926", new Object[]{this, Boolean.valueOf(changed), Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(r), Integer.valueOf(b)});
      return;
    }
    int count = getChildCount();
    int width = r - l;
    int offset = 0;
    int y = getPaddingLeft();
    int x = getPaddingTop();
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() != View.GONE) {
        child.layout(y, x, child.getMeasuredWidth() + y, child.getMeasuredHeight() + x);
        if (this.excludePadding) {
          offset = getPaddingLeft() * 2;
        }
        y += (width - offset) + this.mTabMargin;
      }
    }
    // Keeps the scroll aligned with the current page after a relayout when a delayed snap was
    // requested.
    if (this.snapOnLayout) {
      snapToTab(this.mCurrentTab, false);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92927")) {
      ipChange.ipc$dispatch("92927", new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
      return;
    }
    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    this.childWidthSpec = MeasureSpec.makeMeasureSpec((getMeasuredWidth() - getPaddingLeft()) - getPaddingRight(), 1073741824);
    this.childHeightSpec = MeasureSpec.makeMeasureSpec((getMeasuredHeight() - getPaddingTop()) - getPaddingBottom(), 1073741824);
    int size = getChildCount();
    for (int i = 0; i < size; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() != View.GONE) {
        child.measure(this.childWidthSpec, this.childHeightSpec);
      }
    }
    // On the first measure with no page chosen yet, page 0 is populated and jumped to in a posted
    // runnable, so it runs after the current layout pass rather than during measure.
    if (this.needsFirstMeasure) {
      if (this.mCurrentTab == INVALID_TAB) {
        post(new Runnable() {
          private static transient IpChange $ipChange;

          @Override
          public void run() {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "92873")) {
              TabPager.this.populate(0);
              TabPager.this.snapToTab(0, false);
              return;
            }
            ipChange.ipc$dispatch("92873", new Object[]{this});
          }
        });
      }
      setChildDrawingCacheEnabled(this.childDrawingCacheEnabled);
      this.needsFirstMeasure = false;
    }
  }

  /**
   * Reports every scroll change, from drags, animations and jumps, to the listener as raw scroll
   * coordinates.
   */
  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92928")) {
      ipChange.ipc$dispatch("92928", new Object[]{this, Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(oldl), Integer.valueOf(oldt)});
      return;
    }
    super.onScrollChanged(l, t, oldl, oldt);
    if (this.mListener != null) {
      this.mListener.onTabSliding(l, t);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92929")) {
      ipChange.ipc$dispatch("92929", new Object[]{this, Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(oldw), Integer.valueOf(oldh)});
      return;
    }
    super.onSizeChanged(w, h, oldw, oldh);
    cancelCustomEffectAnimation();
    int currentTab = this.nextTab == INVALID_TAB ? this.mCurrentTab : this.nextTab;
    int finalWidth = (this.mTabMargin + w) * currentTab;
    if (finalWidth != getScrollX() || this.scrollState != 0) {
      this.scroller.abortAnimation();
      scrollTo(finalWidth, getScrollY());
      notifyTabScrolling(currentTab, finalWidth - getScrollX(), getMeasuredWidth() + this.mTabMargin, true);
    }
  }

  /**
   * In cycle mode, a page index that ran past either end is mapped to the opposite end and jumped
   * to without animation. Example: with 3 children, -1 becomes 2 and 3 becomes 0, while 4 maps to
   * -1 and is left as it is. The lock around the jump stops a drag in progress from interfering.
   */
  protected void onTabChanged(int currentTab, int lastTab) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92930")) {
      ipChange.ipc$dispatch("92930", new Object[]{this, Integer.valueOf(currentTab), Integer.valueOf(lastTab)});
    } else {
      if (this.cycle && (currentTab < 0 || getChildCount() <= currentTab)) {
        int targetTab = getChildCount();
        if (currentTab < 0) {
          targetTab += currentTab;
        } else {
          targetTab -= currentTab;
        }
        if (targetTab >= 0 && targetTab < getChildCount()) {
          lock();
          snapToTab(targetTab, false);
          unlock();
        }
      }
      populate(currentTab);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92933")) {
      return ((Boolean) ipChange.ipc$dispatch("92933", new Object[]{this, ev})).booleanValue();
    } else if (this.locked) {
      return super.onTouchEvent(ev);
    } else {
      // A down that touches a screen edge, flagged by the platform through edge flags, is refused,
      // so the gesture is not started here.
      if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
        return false;
      }
      int action = ev.getAction();
      float x = ev.getX();
      float y = ev.getY();
      switch (action) {
        case 0:
          onTouchDown();
          // A touch stops a running animation at its current position; nextTab stays set.
          if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
          }
          this.downX = x;
          this.downY = y;
          this.lastX = x;
          this.downTime = System.currentTimeMillis();
          this.accumulatedScroll = 0.0f;
          break;
        case 1:
          onTouchUpOrCancel();
          // Up only snaps after a real drag; during a jelly overscroll the edge animation handles
          // the release instead of a snap. Example: -300 px in 200 ms is 1.5 px/ms, which moves
          // forward one page.
          if (this.beingDragged) {
            if (!isJellyEdgeActive()) {
              this.dragDuration = (float) (System.currentTimeMillis() - this.downTime);
              float totalDeltaX = x - this.downX;
              // A fast fling (more than one pixel per millisecond) moves to the adjacent tab
              this.snapByVelocity = Math.abs(totalDeltaX) / this.dragDuration > 1.0f;
              onBeforeTouchSnap();
              if (this.snapByVelocity) {
                snapToNextTab(totalDeltaX < 0.0f);
              } else {
                snapToDestination();
              }
              onAfterTouchSnap();
            }
            this.snapByVelocity = false;
            // Tells the overscroll listener which end was pulled past, using the side recorded
            // when overscroll began.
            if (this.overScrollListener != null) {
              if (this.overScrollDirection == 1) {
                this.overScrollListener.onLeftOverScroll();
              } else if (this.overScrollDirection == 2) {
                this.overScrollListener.onRightOverScroll();
              }
            }
            endDrag();
            break;
          }
          break;
        case 2:
          // With drag switching off, moves neither start nor continue a drag.
          if (!this.dragSwitchEnabled) {
            break;
          }
          if (!this.beingDragged) {
            float xDiff = Math.abs(x - this.downX);
            float yDiff = Math.abs(y - this.downY);
            if (xDiff > ((float) this.touchSlop) && xDiff > yDiff) {
              // Resetting lastX on the move that starts the drag keeps the touchSlop distance from
              // jumping the content.
              this.lastX = x;
              this.beingDragged = true;
              this.scrollState = 1;
              onBeginDragged();
            }
          }
          if (this.beingDragged) {
            // The delta is positive when the finger moves left, which scrolls toward later pages.
            float deltaX = this.lastX - x;
            this.lastX = x;
            float scrollX = ((float) getScrollX()) + deltaX;
            float rightEdge = getRightEdge();
            // The overscroll side is chosen once, when the scroll would first pass 0 or the last
            // page; cycle mode never overscrolls because it wraps.
            if (this.overScrollState == 0) {
              if (scrollX < 0.0f && !this.cycle) {
                this.overScrollState = 1;
                this.overScrollDirection = 1;
              } else if (scrollX > rightEdge && !this.cycle) {
                this.overScrollState = 2;
                this.overScrollDirection = 2;
              } else {
                this.overScrollDirection = 0;
              }
            }
            // Not overscrolled but in jelly style on the last page: the edge animation keeps
            // receiving the current distance.
            if (this.overScrollState == 0) {
              if (this.overScrolledStyle == 4 && isReachRightEdge()) {
                handleCustomEdgeOverScroll(4, getWidth(), (int) this.overScrollDistance);
              }
            } else {
              this.overScrollDistance += deltaX;
              switch (this.overScrolledStyle) {
                // Style 0 cancels the overscroll and drops the delta, so the content stays at the
                // end and the check runs again on the next move.
                case 0:
                  this.overScrollState = 0;
                  deltaX = 0.0f;
                  break;
                case 1:
                case 2:
                  // The glows absorb the pull as a fraction of the width and the content stays
                  // still; the overscroll ends once the finger returns past the point where it
                  // started.
                  if (this.overScrollState == 1) {
                    this.leftEdgeEffect.onPull(deltaX / ((float) getWidth()));
                    if (this.overScrollDistance >= 0.0f) {
                      this.overScrollState = 0;
                    }
                  } else if (this.overScrollState == 2) {
                    this.rightEdgeEffect.onPull(deltaX / ((float) getWidth()));
                    if (this.overScrollDistance <= 0.0f) {
                      this.overScrollState = 0;
                    }
                  }
                  invalidate();
                  deltaX = 0.0f;
                  break;
                case 4:
                  if (isReachRightEdge()) {
                    handleCustomEdgeOverScroll(4, getWidth(), (int) this.overScrollDistance);
                    // At the right edge in jelly style the content follows at a third of the
                    // finger speed. Example: 30 px becomes 10 px.
                    deltaX /= 3.0f;
                    break;
                  }
                  break;
                case 3:
                  // Example: with edgeBounceDragger 3, a 30 px move scrolls 10 px.
                  deltaX /= (float) this.edgeBounceDragger;
                  break;
              }
            }
            // A zero delta, for example from the glow styles, skips both the scroll and the
            // report.
            if (deltaX != 0.0f) {
              scrollBy((int) deltaX, 0);
              this.accumulatedScroll += deltaX;
              notifyTabScrolling(this.mCurrentTab, (int) this.accumulatedScroll, getMeasuredWidth() + this.mTabMargin, false);
              break;
            }
          }
          break;
        case 3:
          onTouchUpOrCancel();
          // Cancel always snaps to the nearest page, never by velocity.
          if (this.beingDragged) {
            if (!isJellyEdgeActive()) {
              snapToDestination();
            }
            endDrag();
            break;
          }
          break;
      }
      return true;
    }
  }

  /**
   * Extension point called with the page that just became current and, from the first measure,
   * with page 0.
   */
  protected void populate(int tab) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92935")) {
      ipChange.ipc$dispatch("92935", new Object[]{this, Integer.valueOf(tab)});
    }
  }

  /**
   * Ends a drag or animation by jumping to the nearest page without animation; used by lock.
   */
  public void releaseDragging() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92936")) {
      ipChange.ipc$dispatch("92936", new Object[]{this});
      return;
    }
    snapToDestination(false);
    endDrag();
  }

  public void removeTabScrollChangeListener(TabScrollChangedListener listener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92937")) {
      ipChange.ipc$dispatch("92937", new Object[]{this, listener});
    } else if (this.scrollChangedListeners != null) {
      this.scrollChangedListeners.remove(listener);
    }
  }

  /**
   * Replaces the child at an index; the new view is detached from any current parent first,
   * because addView rejects a view that already has a parent.
   */
  public void replaceView(int index, View v) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92938")) {
      ipChange.ipc$dispatch("92938", new Object[]{this, Integer.valueOf(index), v});
      return;
    }
    removeViewAt(index);
    ViewParent p = v.getParent();
    if (p != null) {
      ((ViewGroup) p).removeView(v);
    }
    addView(v, index);
  }

  @Override
  public void requestDisallowInterceptTouchEvent(boolean allowed) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92939")) {
      ipChange.ipc$dispatch("92939", new Object[]{this, Boolean.valueOf(allowed)});
    }
  }

  /**
   * Enables wrapping: page indices are no longer clamped, overscroll is off, and an end child is
   * drawn beyond the opposite end.
   */
  public void setCycle(boolean cycle) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92942")) {
      ipChange.ipc$dispatch("92942", new Object[]{this, Boolean.valueOf(cycle)});
    } else {
      this.cycle = cycle;
    }
  }

  public void setDragSwitchEnable(boolean enable) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92943")) {
      ipChange.ipc$dispatch("92943", new Object[]{this, Boolean.valueOf(enable)});
    } else {
      this.dragSwitchEnabled = enable;
    }
  }

  @Override
  public void setDrawingCacheEnabled(boolean enabled) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92944")) {
      ipChange.ipc$dispatch("92944", new Object[]{this, Boolean.valueOf(enabled)});
    } else {
      this.childDrawingCacheEnabled = enabled;
    }
  }

  /**
   * When off, every animated snap takes scrollDuration regardless of distance.
   */
  public void setDynamicDurationEnabled(boolean enabled) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92945")) {
      ipChange.ipc$dispatch("92945", new Object[]{this, Boolean.valueOf(enabled)});
    } else {
      this.dynamicDurationEnabled = enabled;
    }
  }

  public void setEdgeBouceDragger(int drag) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92946")) {
      ipChange.ipc$dispatch("92946", new Object[]{this, Integer.valueOf(drag)});
    } else {
      this.edgeBounceDragger = drag;
    }
  }

  /**
   * Replaces one glow; the new effect is used the next time draw runs.
   */
  public void setEdgeEffect(EdgeEffect edgeEffect, boolean left) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92947")) {
      ipChange.ipc$dispatch("92947", new Object[]{this, edgeEffect, Boolean.valueOf(left)});
    } else if (left) {
      this.leftEdgeEffect = edgeEffect;
    } else {
      this.rightEdgeEffect = edgeEffect;
    }
  }

  public void setEdgeEffect(Drawable leftEffect, Drawable rightEffect) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92948")) {
      ipChange.ipc$dispatch("92948", new Object[]{this, leftEffect, rightEffect});
      return;
    }
    this.leftEdgeEffect = new EdgeEffect(leftEffect);
    this.rightEdgeEffect = new EdgeEffect(rightEffect);
  }

  /**
   * Takes effect at the next layout and snap, since both compute the page stride from it.
   */
  public void setExcludePadding(boolean excludePadding) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92949")) {
      ipChange.ipc$dispatch("92949", new Object[]{this, Boolean.valueOf(excludePadding)});
    } else {
      this.excludePadding = excludePadding;
    }
  }

  public void setIgnoreChild(boolean ignore) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92950")) {
      ipChange.ipc$dispatch("92950", new Object[]{this, Boolean.valueOf(ignore)});
    } else {
      this.ignoreChild = ignore;
    }
  }

  public void setListener(TabPagerListener listener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92951")) {
      ipChange.ipc$dispatch("92951", new Object[]{this, listener});
    } else {
      this.mListener = listener;
    }
  }

  public void setOverScrollListener(TabPagerOverScrollListener listener) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92952")) {
      ipChange.ipc$dispatch("92952", new Object[]{this, listener});
    } else {
      this.overScrollListener = listener;
    }
  }

  public void setOverScrolledStyle(int style) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92953")) {
      ipChange.ipc$dispatch("92953", new Object[]{this, Integer.valueOf(style)});
    } else {
      this.overScrolledStyle = style;
    }
  }

  public void setScrollDuration(int duration) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92954")) {
      ipChange.ipc$dispatch("92954", new Object[]{this, Integer.valueOf(duration)});
    } else {
      this.scrollDuration = duration;
    }
  }

  /**
   * Requests a layout, since the margin changes every child's position and the page stride.
   */
  public void setTabMargin(int tabMargin) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92955")) {
      ipChange.ipc$dispatch("92955", new Object[]{this, Integer.valueOf(tabMargin)});
      return;
    }
    this.mTabMargin = tabMargin;
    requestLayout();
  }

  protected void snapToDestination() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92959")) {
      ipChange.ipc$dispatch("92959", new Object[]{this});
    } else {
      snapToDestination(true);
    }
  }

  /**
   * Picks the page whose center is nearest the current scroll by rounding scroll / stride.
   * Example: stride 1000 with scrollX 1400 gives page 1, with 1600 page 2. Nothing happens while
   * the stride is 0, before measurement.
   */
  protected void snapToDestination(boolean animate) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92960")) {
      ipChange.ipc$dispatch("92960", new Object[]{this, Boolean.valueOf(animate)});
      return;
    }
    int tabWidth = getMeasuredWidth() + this.mTabMargin;
    if (tabWidth != 0) {
      snapToTab((getScrollX() + (tabWidth / 2)) / tabWidth, animate);
    }
  }

  /**
   * left is true when the finger moved left, which means the next page; the call is ignored while
   * no page has been chosen.
   */
  public void snapToNextTab(boolean left) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92961")) {
      ipChange.ipc$dispatch("92961", new Object[]{this, Boolean.valueOf(left)});
    } else if (this.mCurrentTab >= 0) {
      if (left) {
        this.direction = Direction.FORWARD;
        snapToTab(this.mCurrentTab + 1);
        return;
      }
      this.direction = Direction.BACKWARD;
      snapToTab(this.mCurrentTab - 1);
    }
  }

  public void snapToTab(int whichTab) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92962")) {
      ipChange.ipc$dispatch("92962", new Object[]{this, Integer.valueOf(whichTab)});
      return;
    }
    snapToTab(whichTab, true);
  }

  /**
   * delayed also makes every later layout jump back to the chosen page until another call of this
   * form clears it.
   */
  public void snapToTab(int whichTab, boolean smoothly, boolean delayed) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92963")) {
      ipChange.ipc$dispatch("92963", new Object[]{this, Integer.valueOf(whichTab), Boolean.valueOf(smoothly), Boolean.valueOf(delayed)});
      return;
    }
    this.snapOnLayout = delayed;
    snapToTab(whichTab, smoothly);
  }

  /**
   * Central move to a page. Animated: the call is ignored while the Scroller is still running; an
   * out-of-range target without cycle lets the listener veto it by returning true from
   * onTabSlideOut, otherwise the target is clamped, stored in nextTab and animated for
   * calculateDuration(dx). Immediate: mCurrentTab is set, the scroll jumps, and the scroll
   * listeners, onTabChanged and the TabPagerListener are told at once.
   */
  public void snapToTab(int whichTab, boolean smoothly) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92964")) {
      ipChange.ipc$dispatch("92964", new Object[]{this, Integer.valueOf(whichTab), Boolean.valueOf(smoothly)});
      return;
    }
    int dragOffset = 0;
    if (this.excludePadding) {
      dragOffset = getPaddingLeft() * 2;
    }
    if (smoothly) {
      if (!this.scroller.isFinished()) {
        return;
      }
      if (!isTabValid(whichTab) && this.mListener != null && !this.cycle && this.mListener.onTabSlideOut()) {
        return;
      }
      if (!this.cycle) {
        whichTab = makeSureTab(whichTab);
      }
      this.nextTab = whichTab;
      int sx = getScrollX();
      // Example: stride 1000 with target page 2 from scroll 1500 gives dx 500.
      int dx = (whichTab * ((getMeasuredWidth() + this.mTabMargin) - dragOffset)) - sx;
      // Already in place: no animation starts, but nextTab is already set, so computeScroll still
      // commits it as a page change.
      if (dx == 0) {
        return;
      }
      int duration = calculateDuration(dx);
      // Setting the auto scroll state lets a touch during the animation turn into a drag in
      // onInterceptTouchEvent.
      this.scrollState = 2;
      this.scroller.startScroll(sx, 0, dx, 0, duration);
      if (this.mListener != null) {
        this.mListener.onTabChangeStart(this.nextTab, this.mCurrentTab);
      }
    } else {
      int lastTab = this.mCurrentTab;
      if (this.cycle) {
        this.mCurrentTab = whichTab;
      } else {
        this.mCurrentTab = Math.max(0, Math.min(whichTab, getChildCount() - 1));
      }
      scrollTo(this.mCurrentTab * ((getMeasuredWidth() + this.mTabMargin) - dragOffset), 0);
      notifyTabScrolling(this.mCurrentTab, getScrollX() - this.mCurrentTab * ((getMeasuredWidth() + this.mTabMargin) - dragOffset), getMeasuredWidth() + this.mTabMargin, true);
      onTabChanged(this.mCurrentTab, lastTab);
      if (this.mListener != null) {
        this.mListener.onTabChanged(this.mCurrentTab, lastTab);
      }
    }
    invalidate();
  }

  /**
   * Forwards a disallow request to the ancestors, which the override above does not do.
   */
  public void superRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92966")) {
      ipChange.ipc$dispatch("92966", new Object[]{this, Boolean.valueOf(disallowIntercept)});
    } else {
      super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
  }

  /**
   * Extension points called at the start of down, up and cancel handling in onTouchEvent, only
   * when the pager is not locked.
   */
  protected void onTouchDown() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92932")) {
      ipChange.ipc$dispatch("92932", new Object[]{this});
    }
  }

  protected void onTouchUpOrCancel() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92934")) {
      ipChange.ipc$dispatch("92934", new Object[]{this});
    }
  }

  /**
   * Clears the lock without snapping; also undone implicitly when a special child's gesture ends.
   */
  public void unlock() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "92967")) {
      ipChange.ipc$dispatch("92967", new Object[]{this});
    } else {
      this.locked = false;
    }
  }
}
