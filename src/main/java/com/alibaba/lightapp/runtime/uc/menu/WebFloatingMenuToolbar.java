/*
 * Draws the selection menu as a single horizontal row of buttons in a PopupWindow, placed above or
 * below a screen rectangle. The outer class keeps the current and previous rectangle and asks its
 * controller for menu items. The nested popup class builds and measures the buttons, sizes the
 * window, computes the position and tracks whether the popup is dismissed or hidden. Each show
 * call throws away the old layout and rebuilds it from the current item list. Rectangle changes
 * only move a popup that is already visible.
 */
package com.alibaba.lightapp.runtime.uc.menu;

import static com.alibaba.lightapp.runtime.uc.menu.WebMenuCons.MODULE;
import static com.alibaba.lightapp.runtime.uc.menu.WebMenuCons.MODULE_TAG;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.uc.menu.action.IWebMenuAction;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.rlog.RLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class WebFloatingMenuToolbar {

  private final Context context;

  private final FloatingToolbarPopup popup;

  private final Rect contentRect = new Rect();

  /**
   * Compared with contentRect so that an unchanged rectangle does not reposition the popup.
   */
  private final Rect lastContentRect = new Rect();

  /**
   * Must be set before show, because refresh reads the menu list through it.
   */
  private IWebFloatingMenuController controller;

  public WebFloatingMenuToolbar(@NonNull View parent) {
    AssertUtil.mustNotNull(parent);

    context = parent.getContext();
    popup = new FloatingToolbarPopup(context, parent);
  }

  private static ViewGroup createContainer(Context context) {
    // The layout is inflated without a parent, so its layout params are set here by hand.
    ViewGroup containerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.floating_popup_container, null);
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    containerView.setLayoutParams(lp);
    containerView.setClipToOutline(true);
    return containerView;
  }

  private static View createMenuButton(Context context, WebMenuItem menu) {
    View containerView = LayoutInflater.from(context).inflate(R.layout.floating_popup_menu_button, null);
    if (menu != null) {
      TextView textView = containerView.findViewById(R.id.web_popup_menu_tv);
      // Turning off ellipsizing means the button is measured at the full width of its title;
      // fillMenuItems then caps that width.
      textView.setEllipsize(null);
      textView.setText(menu.title);
    }
    return containerView;
  }

  private static PopupWindow createPopupWindow(ViewGroup content) {
    PopupWindow popupWindow = new PopupWindow(content);
    // Clipping is off so the window may extend past the screen edges, animation style 0 removes
    // the animation, and the transparent background leaves only the container's own drawing
    // visible.
    popupWindow.setClippingEnabled(false);
    popupWindow.setAnimationStyle(0);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    content.setLayoutParams(layoutParams);
    return popupWindow;
  }

  /**
   * The popup is dismissed and the row rebuilt from the controller's current list before showing
   * at contentRect. The shown rectangle is then recorded as the last one.
   */
  private void refresh(@NonNull RimetWebView parent) {
    List<WebMenuItem> menuItems = controller.getMenuList();

    popup.dismiss();
    popup.layoutMenu(menuItems, parent,this);
    if (!popup.isShowing()) {
      popup.show(contentRect);
    } else if (!lastContentRect.equals(contentRect)) {
      popup.updateCoordinates(contentRect);
    }
    lastContentRect.set(contentRect);
  }

  public void dismiss() {
    popup.dismiss();
  }

  /**
   * Unlike dismiss, this sets the hidden flag and leaves the popup not dismissed, so isHidden
   * reports true afterwards.
   */
  public void hide() {
    popup.hide();
  }

  public boolean isHidden() {
    return popup.isHidden();
  }

  public boolean isShowing() {
    return popup.isShowing();
  }

  /**
   * The rectangle's values are copied into this object's own Rect, so the caller may reuse its
   * instance.
   */
  public WebFloatingMenuToolbar setContentRect(@NonNull Rect rect) {
    contentRect.set(Objects.requireNonNull(rect));
    if (popup.isShowing() && !lastContentRect.equals(contentRect)) {
      popup.updateCoordinates(contentRect);
    }
    lastContentRect.set(contentRect);
    return this;
  }

  public WebFloatingMenuToolbar setController(@NonNull IWebFloatingMenuController controller) {
    this.controller = Objects.requireNonNull(controller);
    return this;
  }

  public WebFloatingMenuToolbar show(@NonNull RimetWebView parent) {
    refresh(parent);
    return this;
  }

  /**
   * Holds rootContainer inside the PopupWindow, with the button row (menuContainer) inside it. The
   * dismissed flag starts true and hidden starts false. isShowing is true only when both are
   * false.
   */
  public static final class FloatingToolbarPopup {

    /**
     * Margin added on every side of the menu, both to the window size and as the row's offset
     * inside the window.
     */
    private final int padding;

    private final Context context;

    private final View anchorView;

    private final PopupWindow popupWindow;

    /**
     * Visible display frame of the anchor's window in screen coordinates; it is refreshed before
     * each width or position calculation.
     */
    private final Rect windowFrame = new Rect();

    private final ViewGroup rootContainer;

    private final ViewGroup menuContainer;

    private final Point offset = new Point();

    private boolean dismissed = true;

    /**
     * Measured size of the filled row. It is null after clearMenu until fillMenuItems runs, and
     * computePosition and applyLayout read it, so layoutMenu must come before show.
     */
    private Size menuSize;

    private boolean hidden;

    public FloatingToolbarPopup(@NonNull Context context, @NonNull View anchorView) {
      this.anchorView = Objects.requireNonNull(anchorView);
      this.context = Objects.requireNonNull(context);

      rootContainer = createContainer(context);
      popupWindow = createPopupWindow(rootContainer);
      padding = anchorView.getResources().getDimensionPixelSize(R.dimen.u4_menu_margin);
      menuContainer = createRoot();
    }

    private void clearMenu() {
      menuSize = null;
      menuContainer.removeAllViews();
      rootContainer.removeAllViews();
    }

    private ViewGroup createRoot() {
      return new LinearLayout(context);
    }

    private int getAvailableWidth() {
      updateWindowFrame();
      return windowFrame.width();
    }

    /**
     * Fills the row greedily from left to right and stops at the first item that does not fit. It
     * returns the items left over, in order. For example, with a limit of 300 and button widths
     * 120, 100 and 110, the first two use 220, leaving 80, so the third is returned as overflow.
     */
    private List<WebMenuItem> fillMenuItems(List<WebMenuItem> menuItems, int widthLimit, @NonNull RimetWebView parent, @NonNull WebFloatingMenuToolbar toolbar) {
      Objects.requireNonNull(menuItems);
      LinkedList<WebMenuItem> overflow = new LinkedList<>(menuItems);
      menuContainer.removeAllViews();
      menuContainer.setPadding(0, 0, 0, 0);
      int remainingSize = widthLimit;
      while (!overflow.isEmpty()) {
        WebMenuItem menuItem = overflow.peek();
        View containerView = createMenuButton(context, menuItem);

        containerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The width is capped at the limit, so the first item always fits when the row is empty,
        // even if its title is wider.
        int containerWidth = Math.min(containerView.getMeasuredWidth(), widthLimit);
        boolean fits = containerWidth <= remainingSize;
        if (fits) {
          bindItemClick(containerView, menuItem,parent,toolbar);
          menuContainer.addView(containerView);
          // addView gives the button default params when it had none, so lp is set here.
          ViewGroup.LayoutParams lp = containerView.getLayoutParams();

          lp.width = containerWidth;
          containerView.setLayoutParams(lp);
          remainingSize -= containerWidth;
          overflow.pop();
        } else {
          break;
        }
      }
      if (!overflow.isEmpty()) {
        menuContainer.setPadding(0, 0, 0, 0);
      }
      menuSize = FloatingToolbarPopup.measureView(menuContainer);
      return overflow;
    }

    /**
     * The usable width is the visible frame minus the padding on both sides; for example, a frame
     * 1080 wide with padding 16 leaves 1048. Items that do not fit are only logged, not shown.
     */
    private void layoutMenu(List<WebMenuItem> menuItems, @NonNull RimetWebView parent,@NonNull WebFloatingMenuToolbar toolbar) {
      clearMenu();
      int availableWidth = getAvailableWidth() - padding * 2;
      List<WebMenuItem> overflow = fillMenuItems(menuItems, availableWidth,parent,toolbar);
      AssertUtil.mustOk(overflow.isEmpty());
      if (!overflow.isEmpty()) {
        RLog.e(MODULE, MODULE_TAG,"layoutMenuItems overflow:" + overflow.size());
      }
      updatePopupSize();
    }

    private static Size measureView(View view) {
      AssertUtil.mustNotNull(view);
      view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
      int width = view.getMeasuredWidth();
      int height = view.getMeasuredHeight();
      return new Size(width, height);
    }

    private void attachContent() {
      rootContainer.removeAllViews();
      rootContainer.addView(menuContainer);
      applyLayout();
    }

    /**
     * Computes the window position. x centres the popup on the rectangle but keeps its right edge
     * inside the frame; for example, centreX 1000, popup width 400 and frame right 1080 give
     * min(800, 680) = 680. y prefers above the rectangle, then below it, then below overlapping by
     * the padding, and otherwise as high as the frame allows.
     */
    private void computePosition(Rect rect) {
      updateWindowFrame();

      int popupWidth = popupWindow.getWidth();
      int x = Math.min(rect.centerX() - popupWidth / 2, windowFrame.right - popupWidth);

      int topSpaceAboveLine = rect.top - windowFrame.top;
      int bottomSpaceBelowLine = windowFrame.bottom - rect.bottom;
      int contentHeight = menuSize.getHeight();
      int menuHeight = contentHeight + padding * 2;

      int y;
      if (topSpaceAboveLine >= menuHeight) {
        y = rect.top - menuHeight;
      } else if (bottomSpaceBelowLine >= menuHeight) {
        y = rect.bottom;
      } else if (bottomSpaceBelowLine >= contentHeight) {
        y = rect.bottom - padding;
      } else {
        y = Math.max(windowFrame.top, rect.top - menuHeight);
      }

      anchorView.getRootView().getLocationOnScreen(this.location);
      int rootViewOnScreenX = this.location[0];
      int rootViewOnScreenY = this.location[1];

      anchorView.getRootView().getLocationInWindow(this.location);
      int rootViewInWindowX = this.location[0];
      int rootViewInWindowY = this.location[1];

      // These differences between the root view's screen and window positions convert the screen
      // position into window coordinates. Negative results are clamped to 0.
      int winToScrOffsetX = rootViewOnScreenX - rootViewInWindowX;
      int winToScrOffsetY = rootViewOnScreenY - rootViewInWindowY;

      offset.set(Math.max(0, x - winToScrOffsetX), Math.max(0, y - winToScrOffsetY));
    }

    /**
     * Scratch buffer reused by computePosition for both location lookups.
     */
    int[] location = new int[2];

    private void updateWindowFrame() {
      anchorView.getWindowVisibleDisplayFrame(windowFrame);
    }

    /**
     * The item is stored as the view's tag and read back on click. Clicks are ignored when the web
     * view is null or no longer attached. The action receives the web view, the item and the
     * toolbar.
     */
    private void bindItemClick(View contentView, WebMenuItem item, RimetWebView parent, WebFloatingMenuToolbar toolbar) {
      contentView.setTag(item);
      contentView.setOnClickListener(new ThrottleClickListener() {
        @Override
        public void onSafeClick(View v) {
          if(parent != null && parent.isAttachedToWindow()) {
            if (!(v.getTag() instanceof WebMenuItem)) {
              return;
            }
            WebMenuItem menuItem = (WebMenuItem)v.getTag();

            IWebMenuAction action = menuItem.action;
            if(action != null){
              action.doAction(parent,menuItem,toolbar);
            }
          }
        }
      });
    }

    /**
     * The root is fixed to the measured row size and shifted by the padding, so the padding forms
     * the margin inside the window, which is sized to the row plus twice the padding.
     */
    private void applyLayout() {
      Size targetSize = menuSize;
      applySize(rootContainer, targetSize);
      menuContainer.setAlpha(1);
      menuContainer.setVisibility(View.VISIBLE);
      rootContainer.setX(padding);
      rootContainer.setY(padding);
      menuContainer.setX(0);
      menuContainer.setY(0);
    }

    /**
     * Both the minimum size and the layout params are set; params are created when the view has
     * none.
     */
    private static void setFixedSize(View view, int width, int height) {
      view.setMinimumWidth(width);
      view.setMinimumHeight(height);
      ViewGroup.LayoutParams lp = view.getLayoutParams();
      if (lp == null) {
        lp = new ViewGroup.LayoutParams(0, 0);
      }
      lp.width = width;
      lp.height = height;
      view.setLayoutParams(lp);
    }

    private static void applySize(View view, Size size) {
      setFixedSize(view, size.getWidth(), size.getHeight());
    }

    /**
     * For example, a 300x48 row with padding 16 gives a 332x80 window. A null menuSize leaves only
     * the padding.
     */
    private void updatePopupSize() {
      int width = 0;
      int height = 0;
      if (menuSize != null) {
        width = Math.max(0, menuSize.getWidth());
        height = Math.max(0, menuSize.getHeight());
      }
      popupWindow.setWidth(width + padding * 2);
      popupWindow.setHeight(height + padding * 2);
    }

    /**
     * Calling this again after a dismiss does nothing. It also clears hidden, so a dismissed popup
     * is not reported as hidden.
     */
    public void dismiss() {
      if (dismissed) {
        return;
      }
      hidden = false;
      dismissed = true;

      popupWindow.dismiss();
      rootContainer.removeAllViews();
    }

    /**
     * Does nothing unless the popup is showing, and keeps dismissed false.
     */
    public void hide() {
      if (!isShowing()) {
        return;
      }
      hidden = true;
      popupWindow.dismiss();
      rootContainer.removeAllViews();
    }

    public boolean isHidden() {
      return hidden;
    }

    public boolean isShowing() {
      return !dismissed && !hidden;
    }

    /**
     * Does nothing while already showing. Otherwise the window is closed and the content detached
     * before the position is recomputed and the content reattached. Exceptions from showAtLocation
     * are logged and passed to AssertUtil.fail.
     */
    public void show(@NonNull Rect contentRect) {
      Objects.requireNonNull(contentRect);
      if (isShowing()) {
        return;
      }
      hidden = false;
      dismissed = false;
      popupWindow.dismiss();
      rootContainer.removeAllViews();
      computePosition(contentRect);
      attachContent();
      try {
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, offset.x, offset.y);
      } catch (Exception e) {
        RLog.e(MODULE, MODULE_TAG,"WebFloatingMenuToolbar.FloatingToolbarPopup show :" + e.getMessage());
        AssertUtil.fail(e);
      }
    }

    /**
     * Only runs when both the flags and the PopupWindow itself report showing. It moves the window
     * and keeps its current size.
     */
    public void updateCoordinates(@NonNull Rect contentRect) {
      Objects.requireNonNull(contentRect);
      if (!isShowing() || !popupWindow.isShowing()) {
        return;
      }
      computePosition(contentRect);
      attachContent();
      popupWindow.update(offset.x, offset.y,
          popupWindow.getWidth(), popupWindow.getHeight());
    }
  }

}
