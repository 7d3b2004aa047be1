/*
 * Draws the mini app's title-bar capsule with a more button and a close button, and routes taps on
 * them to the container's IOptionMenuEventHandler. setPage registers the view as a
 * TinyAppActionState listener for the page. Each state change either resets the more icon or, for
 * the location action, swaps in a location icon that blinks through one shared ObjectAnimator.
 * applyTheme recolors both icons and the capsule background for the light theme or any other
 * theme. Icon updates are posted to the view or run on the main thread, and every method first
 * offers its call to the IpChange dispatcher.
 */
package com.alibaba.lightapp.nebula.provider.proxy;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.lightapp.runtime.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.mriver.base.view.TitleBarTheme;
import com.mpaas.mriver.base.view.menu.IOptionMenuEventHandler;
import com.mpaas.mriver.base.view.menu.IOptionMenuView;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionState;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionStateListener;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionStatePoint;

public class MiniAppNavigatorOptionMenuView extends LinearLayout implements
      TinyAppActionStateListener, IOptionMenuView, View.OnClickListener {

  private static transient IpChange $ipChange;
  private final Context context;
  /**
   * Created lazily by getOptionMenuBlinkAnimator and then reused, so reset and location updates
   * cancel and restart the same animation.
   */
  private ObjectAnimator blinkAnimator;
  /**
   * Null until setEventHandler is called, and taps before that are ignored.
   */
  private IOptionMenuEventHandler eventHandler;
  private final IconFontTextView moreIcon;
  private final IconFontTextView closeIcon;
  private final LinearLayout menuLayout;

  public MiniAppNavigatorOptionMenuView(Context context) {
    super(context);
    this.context = context;
    // Inflating with this as the root attaches the layout's children to this LinearLayout; the
    // three lookups below depend on the ids in mini_app_navigator_menu.
    LayoutInflater.from(context).inflate(R.layout.mini_app_navigator_menu, this);
    this.moreIcon = (IconFontTextView) this.findViewById(R.id.ift_more);
    this.closeIcon = (IconFontTextView) this.findViewById(R.id.ift_close);
    this.menuLayout = (LinearLayout) this.findViewById(R.id.menu_layout);
    this.moreIcon.setOnClickListener(this);
    this.closeIcon.setOnClickListener(this);
  }

  private void updateThemeColors(TitleBarTheme theme) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41745")) {
      change.ipc$dispatch("41745", new Object[]{this, theme});
    } else if (this.context != null) {
      Resources resources = this.context.getResources();
      int textColor;
      int backgroundRes;
      // Only LIGHT gets black icons on the opaque background; any other theme, null included, gets
      // white icons on the transparent background.
      if (theme == TitleBarTheme.LIGHT) {
        textColor = resources.getColor(R.color.colorBlack);
        backgroundRes = R.drawable.mini_app_navigator_menu_bg;
      } else {
        textColor = resources.getColor(R.color.white);
        backgroundRes = R.drawable.mini_app_navigator_menu_trans_bg;
      }

      this.moreIcon.setTextColor(textColor);
      this.closeIcon.setTextColor(textColor);
      this.menuLayout.setBackgroundResource(backgroundRes);
    }
  }

  @Override
  public void applyTheme(final TitleBarTheme theme) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41732")) {
      change.ipc$dispatch("41732", new Object[]{this, theme});
    } else {
      // Posting to the view's queue runs the recolor on the UI thread, whatever thread applyTheme
      // is called from.
      this.post(new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
          IpChange change = $ipChange;
          if (AndroidInstantRuntime.support($ipChange, "41646")) {
            change.ipc$dispatch("41646", new Object[]{this});
          } else {
            MiniAppNavigatorOptionMenuView.this.updateThemeColors(theme);
          }
        }
      });
    }
  }

  protected ObjectAnimator getOptionMenuBlinkAnimator() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41766")) {
      return (ObjectAnimator) change.ipc$dispatch("41766", new Object[]{this});
    } else {
      if (this.blinkAnimator == null) {
        // Alpha goes 1, then 0, then 1 over 1000 ms and repeats without end (-1 is
        // ValueAnimator.INFINITE, mode 1 is RESTART), so the icon blinks once per second until
        // cancelled.
        this.blinkAnimator = ObjectAnimator.ofFloat(this.moreIcon, "alpha", new float[]{1.0F, 0.0F, 1.0F});
        this.blinkAnimator.setDuration(1000L);
        this.blinkAnimator.setRepeatCount(-1);
        this.blinkAnimator.setRepeatMode(1);
      }

      return this.blinkAnimator;
    }
  }

  @Override
  public void onClick(View view) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41788")) {
      change.ipc$dispatch("41788", new Object[]{this, view});
    } else if (this.eventHandler != null) {
      // Clicks from any view other than the two icons are ignored.
      if (view.equals(this.moreIcon)) {
        this.eventHandler.onPopMenuEvent();
      } else if (view.equals(this.closeIcon)) {
        this.eventHandler.onExitAppEvent();
      }

    }
  }

  @Override
  public void onStateChanged(TinyAppActionState state) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41797")) {
      change.ipc$dispatch("41797", new Object[]{this, state});
    } else if (state == null) {
      this.resetOptionMenu();
    } else {
      this.setOptionMenuIcon(state);
    }
  }

  protected void resetOptionMenu() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41804")) {
      change.ipc$dispatch("41804", new Object[]{this});
    } else {
      ExecutorUtils.runOnMain(new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
          IpChange change = $ipChange;
          if (AndroidInstantRuntime.support($ipChange, "41670")) {
            change.ipc$dispatch("41670", new Object[]{this});
          } else if (MiniAppNavigatorOptionMenuView.this.context != null) {
            // Alpha is forced back to 1 because cancel leaves the icon at whatever alpha the blink
            // had reached.
            MiniAppNavigatorOptionMenuView.this.moreIcon.setAlpha(1.0F);
            MiniAppNavigatorOptionMenuView.this.getOptionMenuBlinkAnimator().cancel();
            Resources resources = MiniAppNavigatorOptionMenuView.this.context.getResources();
            MiniAppNavigatorOptionMenuView.this.moreIcon.setText(resources.getText(R.string.icon_Y_more));
          }
        }
      });
    }
  }

  @Override
  public void setEventHandler(IOptionMenuEventHandler eventHandler) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41812")) {
      change.ipc$dispatch("41812", new Object[]{this, eventHandler});
    } else {
      this.eventHandler = eventHandler;
    }
  }

  protected void setOptionMenuIcon(@NonNull TinyAppActionState state) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41819")) {
      change.ipc$dispatch("41819", new Object[]{this, state});
    } else {
      String action = state.getAction();
      // Only the location action changes the icon; other actions leave the current icon, and any
      // blink already running, as they are.
      if ("location".equals(action)) {
        ExecutorUtils.runOnMain(new Runnable() {
          @Override
          public void run() {
            String locationIcon = MiniAppNavigatorOptionMenuView.this.context.getResources()
                  .getString(R.string.icon_Y_miniprogram_location);
            MiniAppNavigatorOptionMenuView.this.moreIcon.setText(locationIcon);
            // Cancelling before start makes the blink begin again from full opacity instead of
            // carrying on mid-cycle.
            MiniAppNavigatorOptionMenuView.this.getOptionMenuBlinkAnimator().cancel();
            MiniAppNavigatorOptionMenuView.this.getOptionMenuBlinkAnimator().start();
          }
        });
      }

    }
  }

  @Override
  public void setPage(Page page) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41830")) {
      change.ipc$dispatch("41830", new Object[]{this, page});
    } else {
      // The state point is created for this page's node, and this view registers as its listener,
      // so onStateChanged receives that page's action states.
      TinyAppActionStatePoint statePoint = ExtensionPoint
            .as(TinyAppActionStatePoint.class).node(page).create();
      statePoint.registerStateListener(page, this);
    }
  }

  @Override
  public boolean showOptionMenu(Page page) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41836")) {
      return (Boolean) change.ipc$dispatch("41836", new Object[]{this, page});
    } else {
      // The local body shows the menu for any page.
      return true;
    }
  }

  @Override
  public View getInternalOptionMenuContainer() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41759")) {
      return (View) change.ipc$dispatch("41759", new Object[]{this});
    } else {
      // No separate internal container is exposed; this getter and the right-container one both
      // return null locally.
      return null;
    }
  }

  @Override
  public View getRightOptionMenuContainer() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41772")) {
      return (View) change.ipc$dispatch("41772", new Object[]{this});
    } else {
      return null;
    }
  }

  @Override
  public View getView() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41781")) {
      return (View) change.ipc$dispatch("41781", new Object[]{this});
    } else {
      // The whole capsule is this LinearLayout, so it is returned as the menu view.
      return this;
    }
  }
}
