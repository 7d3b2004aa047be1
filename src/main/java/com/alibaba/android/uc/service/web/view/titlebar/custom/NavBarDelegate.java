/*
 * Drives a web page's custom navigation bar from the bar view handed to the constructor. bindViews
 * finds the child views and wires their clicks, then initFromIntent and updateNavBarByUrl read
 * intent extras and URL query parameters to set the title, orientation, colors, menu, visibility
 * and transparency. Page code drives the bar through the NavigationModel from getNavigationModel;
 * its methods post view work to the UI thread and fill shared fields such as extraItem, moreItem
 * and overflowItems, which refreshMenu or refreshMenuWithText then draw. Menu, help and close
 * clicks carry group, item id and model as view tags into dispatchMenuAction, which reports events
 * to the Listener and calls model callbacks. A one-shot layout listener keeps the title width
 * balanced, and a scroll listener fades a transparent bar.
 */
package com.alibaba.android.uc.service.web.view.titlebar.custom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.LandscapeUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.runtimebase.web.ICoreView;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.lightapp.runtime.activity.delegate.WebMenuHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.rlog.RLog;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavBarDelegate {
    /**
     * Methods here first ask AndroidInstantRuntime.support whether this field takes their key; if
     * so the arguments go to ipc$dispatch, its result is returned where the method has one, and
     * the method's own body is skipped.
     */
    private static transient IpChange $ipChange;

    private TextView moreText;
    private TextView titleText;
    private View remindBesideTitle;
    private View subTitleView;
    private TextView subTitle;
    private TextView itemText;
    private IconFontTextView subTitleRightIcon;
    private DtIconFontDrawable openDrawable;
    private DtIconFontDrawable closeDrawable;
    private ImageView rightRedDot2;
    private TextView rightBadge2;
    private ImageView rightRedDot1;
    private TextView rightBadge1;
    private View.OnAttachStateChangeListener attachListener;
    /**
     * Tri-state: null until the first non-empty URL reaches updateNavBarByUrl, which sets it once
     * from Utils.isNavTranslucent, and later URLs keep that value. When TRUE the scroll listener
     * fades the background, and hideActionBar and showErrorPageNavBar leave the content's top
     * margin alone.
     */
    private Boolean transparentNav;
    /**
     * Content view below the bar, found lazily by id through the activity; while it is null,
     * updateContentTopMargin waits for the bar to be attached before looking it up.
     */
    private View centerLayout;
    private WebViewWrapper webView;
    private View navBarView;
    private Listener listener;
    private ImageView helpIcon;
    private RelativeLayout moreLayout;
    private RelativeLayout rightItemLayout;
    /**
     * Item drawn in moreLayout; applyMenuItems sets it for one- and two-item menus and clears it
     * for empty menus and menus of three or more.
     */
    private MenuItemModel moreItem;
    /**
     * Item drawn in rightItemLayout by refreshRightItem: the first item of a menu with two or more
     * items, otherwise null.
     */
    private MenuItemModel extraItem;
    private RelativeLayout helpLayout;
    private RelativeLayout closeLayout;
    private RelativeLayout backLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout layoutLeft;
    private RelativeLayout layoutRight;
    private TextView backIcon;
    private TextView closeIcon;
    private ImageView moreIcon;
    private ImageView itemIcon;
    /**
     * Set by setLeft on the calling thread. When true, a back-button click sends goBack to the
     * Listener instead of calling onBackPressed, and handleLeftClick forwards to the model's
     * onLeftClick.
     */
    private boolean customBackEnabled = false;
    private String menuText = "";
    /**
     * Drawable resource for the help icon; stays -1 until setHelpIcon picks one, and
     * updateHelpIcon only applies positive values, so the layout's own image shows until then.
     */
    private int helpIconRes = -1;
    /**
     * Starts from the intent's show_options_menu extra as INIT_VISIBLE or INIT_INVISIBLE;
     * updateMenuFromUrl may turn INIT_VISIBLE into URI_VISIBLE or URI_INVISIBLE once, after which
     * that URL's choice holds for later pages.
     */
    private MoreMenuVisibility moreMenuVisibility = MoreMenuVisibility.INIT_VISIBLE;
    private boolean helpVisible = false;
    /**
     * Menu items after the first when a menu has three or more. Null until clearOverflowItems
     * first runs, then reused and cleared in place; when non-empty and moreItem is null,
     * moreLayout becomes the '-5' button that opens showOverflowDialog.
     */
    private List<MenuItemModel> overflowItems = null;
    /**
     * Bar background alpha from 0 (clear) to 255 (opaque), written by setNavBarAlpha and by the
     * scroll listener.
     */
    private int scrollAlpha = 0;
    /**
     * Set once the diagnosis tools button is on the bar. It switches what a '-4' click does and
     * lets later URLs re-add the button without matching the prefix list again.
     */
    private boolean toolsInjected = false;
    /**
     * Keeps the diagnosis start event to one send per delegate.
     */
    private boolean diagnosisTriggered = false;
    private NavigationModel navigationModel = new MyNavigationModel();
    /**
     * Posted by scheduleRelayout after each content layout change; it runs updateTitleWidth, which
     * measures the button groups and then re-arms the layout listener.
     */
    private Runnable relayoutTask = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103444")) {
                ipChange.ipc$dispatch("103444", new Object[]{this});
                return;
            }
            NavBarDelegate.this.updateTitleWidth();
        }
    };
    private Activity activity;
    /**
     * Current bar background color. It starts white and is replaced by applyNavBarColor;
     * getDefaultMenuIcon reads it to choose a dark or a light overflow icon.
     */
    private int barColor;

    /**
     * Receives bar events: dispatchEvent carries named events (navRightButton, navMenu, navHome,
     * navHelpIcon, navTitleClick, goBack) with an optional JSON payload, and onRightClick fires
     * for right-button presses the model does not control.
     */
    public interface Listener {
        void dispatchEvent(String event, JSONObject data);

        void onRightClick();
    }

    /**
     * NavigationModel bound to this delegate. Its public methods may be called from any thread, so
     * they post their view work through activity.runOnUiThread and skip it when the activity is
     * null; the private helpers expect to run on the UI thread already.
     */
    private class MyNavigationModel extends NavigationModel {
        private static transient IpChange $ipChange;

        private MyNavigationModel() {
        }

        /**
         * Leaves overflowItems as an empty list, creating it on first use, so later size() calls
         * in refreshMenu never see null.
         */
        private void clearOverflowItems() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103426")) {
                ipChange.ipc$dispatch("103426", new Object[]{this});
            } else if (NavBarDelegate.this.overflowItems == null) {
                NavBarDelegate.this.overflowItems = new ArrayList<>();
            } else {
                NavBarDelegate.this.overflowItems.clear();
            }
        }

        /**
         * Returns a new list holding the same items, or an empty list for null or empty input, so
         * later changes to the caller's list do not alter the slots.
         */
        private List<MenuItemModel> copyMenuItems(List<MenuItemModel> list) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103427")) {
                return (List) ipChange.ipc$dispatch("103427", new Object[]{this, list});
            }
            List<MenuItemModel> arrayList = new ArrayList<>();
            if (!(list == null || list.isEmpty())) {
                arrayList.addAll(list);
            }
            return arrayList;
        }

        /**
         * Splits a menu into the bar's slots by count: none clears both slots, one goes to
         * moreItem, two fill extraItem then moreItem, and three or more put the first in extraItem
         * and the rest in overflowItems. For [A, B, C, D] this gives extraItem A, moreItem null
         * and overflowItems [B, C, D], so refreshMenu shows a '-5' button whose dialog lists B, C
         * and D.
         */
        private void applyMenuItems(List<MenuItemModel> list) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103428")) {
                ipChange.ipc$dispatch("103428", new Object[]{this, list});
                return;
            }
            clearOverflowItems();
            List<MenuItemModel> copyMenuItems = copyMenuItems(list);
            if (copyMenuItems == null || copyMenuItems.size() == 0) {
                NavBarDelegate.this.extraItem = null;
                NavBarDelegate.this.moreItem = null;
            } else if (copyMenuItems.size() == 1 && copyMenuItems.get(0) != null) {
                NavBarDelegate.this.extraItem = null;
                NavBarDelegate.this.moreItem = copyMenuItems.get(0);
                // An icon-less right button ('-2' with empty text) gets the overflow icon that
                // contrasts with the current bar color. The item's id must not be null here, since
                // equals is called on it.
                if (NavBarDelegate.this.moreItem.getId().equals("-2") && TextUtils.isEmpty(NavBarDelegate.this.moreItem.getText())) {
                    NavBarDelegate.this.moreItem.setDrawableId(NavBarDelegate.this.getDefaultMenuIcon());
                }
            } else if (copyMenuItems.size() == 2) {
                NavBarDelegate.this.extraItem = copyMenuItems.get(0);
                NavBarDelegate.this.moreItem = copyMenuItems.get(1);
            } else {
                // Also reached by a one-item list whose item is null: extraItem becomes that null
                // and the empty sublist adds nothing, so both slots end up empty.
                NavBarDelegate.this.extraItem = copyMenuItems.get(0);
                NavBarDelegate.this.moreItem = null;
                NavBarDelegate.this.overflowItems.addAll(copyMenuItems.subList(1, copyMenuItems.size()));
            }
        }

        /**
         * Clears overflowItems and then routes the list through setMenu with fixed background and
         * text colors.
         */
        private void setMenuInternal(List<MenuItemModel> list, boolean flag) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103429")) {
                ipChange.ipc$dispatch("103429", new Object[]{this, list, Boolean.valueOf(flag)});
                return;
            }
            clearOverflowItems();
            setMenu(list, "#F7F7F7", "#000000");
        }

        /**
         * Posts a back step. The runnable re-checks the activity because it may run after the
         * activity began finishing, and finishes it only when handleBackPressed(false) reports
         * that the web view did not consume the back.
         */
        @Override
        public void goBack() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103430")) {
                ipChange.ipc$dispatch("103430", new Object[]{this});
            } else if (NavBarDelegate.this.activity != null) {
                NavBarDelegate.this.activity.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "103425")) {
                            ipChange.ipc$dispatch("103425", new Object[]{this});
                        } else if (NavBarDelegate.this.activity != null && !NavBarDelegate.this.activity.isFinishing() && !NavBarDelegate.this.activity.isDestroyed() && !NavBarDelegate.this.handleBackPressed(false)) {
                            NavBarDelegate.this.activity.finish();
                        }
                    }
                });
            }
        }

        /**
         * Shows or hides the whole bar. For a bar that is not transparent the content's top margin
         * follows (0 when hidden, 49dp when shown); a transparent bar already overlays the
         * content, so its margin stays as it is.
         */
        @Override
        public void hideActionBar(final boolean hide) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103431")) {
                ipChange.ipc$dispatch("103431", new Object[]{this, Boolean.valueOf(hide)});
            } else if (NavBarDelegate.this.activity != null && NavBarDelegate.this.navBarView != null) {
                NavBarDelegate.this.activity.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "103417")) {
                            ipChange.ipc$dispatch("103417", new Object[]{this});
                            return;
                        }
                        NavBarDelegate.this.setNavBarVisible(!hide);
                        // transparentNav may still be null here; only TRUE skips the margin
                        // update.
                        if (!Boolean.TRUE.equals(NavBarDelegate.this.transparentNav)) {
                            NavBarDelegate.this.updateContentTopMargin(hide);
                        }
                    }
                });
            }
        }

        /**
         * Posts updateSubTitle to the UI thread with the same arguments.
         */
        @Override
        public void setActionBarSubTitle(final String subTitleText, final String rightIconText, final boolean rightIconVisible) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103433")) {
                ipChange.ipc$dispatch("103433", new Object[]{this, subTitleText, rightIconText, Boolean.valueOf(rightIconVisible)});
            } else if (NavBarDelegate.this.activity != null) {
                NavBarDelegate.this.activity.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "103424")) {
                            ipChange.ipc$dispatch("103424", new Object[]{this});
                        } else {
                            NavBarDelegate.this.updateSubTitle(subTitleText, rightIconText, rightIconVisible);
                        }
                    }
                });
            }
        }

        /**
         * Posts a title update that does nothing while titleText is null.
         */
        @Override
        public void setActionBarTitle(final String title, final boolean showRemind, final boolean updateRemind, final boolean clickable, boolean flag) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103434")) {
                ipChange.ipc$dispatch("103434", new Object[]{this, title, Boolean.valueOf(showRemind), Boolean.valueOf(updateRemind), Boolean.valueOf(clickable), Boolean.valueOf(flag)});
            } else if (NavBarDelegate.this.activity != null) {
                NavBarDelegate.this.activity.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "103422")) {
                            ipChange.ipc$dispatch("103422", new Object[]{this});
                            return;
                        }
                        if (NavBarDelegate.this.titleText != null) {
                            // A non-empty title also sets the remind view's visibility when
                            // updateRemind is true; an empty title clears the text and leaves the
                            // remind view as it was. Clickability is applied in both cases.
                            if (!TextUtils.isEmpty(title)) {
                                NavBarDelegate.this.titleText.setText(title);
                                if (updateRemind) {
                                    NavBarDelegate.this.setSubTitleVisible(showRemind);
                                }
                            } else {
                                NavBarDelegate.this.titleText.setText(title);
                            }
                            NavBarDelegate.this.setTitleClickable(clickable);
                        }
                    }
                });
            }
        }

        /**
         * Replaces the menu like setMenu, but then redraws it so the overflow case shows a 'more'
         * text label instead of an icon.
         */
        @Override
        public void setActions(final List<MenuItemModel> list, final boolean flag) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103435")) {
                ipChange.ipc$dispatch("103435", new Object[]{this, list, Boolean.valueOf(flag)});
            } else if (NavBarDelegate.this.activity != null && list != null) {
                NavBarDelegate.this.activity.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "103421")) {
                            ipChange.ipc$dispatch("103421", new Object[]{this});
                            return;
                        }
                        // Re-enables the more button first so a disabled state from an earlier
                        // menu does not carry over.
                        setMoreMenuEnabled(false);
                        // When already on the UI thread, runOnUiThread runs setMenu's work at
                        // once, so the slots are filled and drawn before refreshMenuWithText
                        // redraws the overflow case as text.
                        setMenuInternal(list, flag);
                        NavBarDelegate.this.refreshMenuWithText();
                    }
                });
            }
        }

        /**
         * Stores help visibility and an icon chosen by iconType, then redraws the help button on
         * the UI thread.
         */
        @Override
        public void setHelpIcon(final boolean visible, final int iconType) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103437")) {
                ipChange.ipc$dispatch("103437", new Object[]{this, Boolean.valueOf(visible), Integer.valueOf(iconType)});
            } else if (NavBarDelegate.this.activity != null) {
                NavBarDelegate.this.activity.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "103419")) {
                            ipChange.ipc$dispatch("103419", new Object[]{this});
                            return;
                        }
                        NavBarDelegate.this.helpVisible = visible;
                        // Types 101, 102 and 103 pick the black guide, new and hot icons; 2 and 3
                        // pick the plain new and hot icons; any other value picks the default help
                        // icon. updateTitleIcon uses the same mapping.
                        switch (iconType) {
                            case 101:
                                NavBarDelegate.this.helpIconRes = R.drawable.ic_actbar_guide;
                                break;
                            case 102:
                                NavBarDelegate.this.helpIconRes = R.drawable.ic_actbar_help_new_black;
                                break;
                            case 103:
                                NavBarDelegate.this.helpIconRes = R.drawable.ic_actbar_help_hot_black;
                                break;
                            default:
                                switch (iconType) {
                                    case 2:
                                        NavBarDelegate.this.helpIconRes = R.drawable.ic_actbar_help_new;
                                        break;
                                    case 3:
                                        NavBarDelegate.this.helpIconRes = R.drawable.ic_actbar_help_hot;
                                        break;
                                    default:
                                        NavBarDelegate.this.helpIconRes = R.drawable.attendance_detail_help;
                                        break;
                                }
                        }
                        NavBarDelegate.this.updateHelpIcon();
                    }
                });
            }
        }

        /**
         * Sets back and close visibility and the custom back mode.
         */
        @Override
        public void setLeft(final boolean backVisible, final boolean closeVisible, boolean customBack, String leftText) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103438")) {
                ipChange.ipc$dispatch("103438", new Object[]{this, Boolean.valueOf(backVisible), Boolean.valueOf(closeVisible), Boolean.valueOf(customBack), leftText});
                return;
            }
            // Assigned before the post, so a back click that arrives before the runnable already
            // follows the new mode.
            NavBarDelegate.this.customBackEnabled = customBack;
            if (NavBarDelegate.this.activity != null) {
                NavBarDelegate.this.activity.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "103416")) {
                            ipChange.ipc$dispatch("103416", new Object[]{this});
                            return;
                        }
                        // Back visibility applies to both the back and the close layouts, then
                        // closeVisible applies to the close icon alone, so back shown with
                        // closeVisible false keeps the close area but hides its icon.
                        setBackLayoutVisible(backVisible);
                        setCloseIconVisible(closeVisible);
                    }
                });
            }
        }

        /**
         * Applies a new menu on the UI thread; a null list or a null activity leaves the bar
         * unchanged.
         */
        @Override
        public void setMenu(final List<MenuItemModel> list, String backgroundColor, String textColor) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103439")) {
                ipChange.ipc$dispatch("103439", new Object[]{this, list, backgroundColor, textColor});
            } else if (NavBarDelegate.this.activity != null && list != null) {
                NavBarDelegate.this.activity.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "103420")) {
                            ipChange.ipc$dispatch("103420", new Object[]{this});
                            return;
                        }
                        // Re-enables the more button before the redraw so a disabled state from an
                        // earlier menu does not carry over.
                        setMoreMenuEnabled(false);
                        applyMenuItems(list);
                        NavBarDelegate.this.refreshMenu();
                        // Only a menu made of exactly one '-2' item may then disable the button,
                        // using that item's isRightDisable flag.
                        List<MenuItemModel> copyMenuItems = copyMenuItems(list);
                        if (copyMenuItems != null && copyMenuItems.size() == 1) {
                            MenuItemModel menuItemModel = copyMenuItems.get(0);
                            if (menuItemModel != null && TextUtils.equals(menuItemModel.getId(), "-2")) {
                                setMoreMenuEnabled(menuItemModel.isRightDisable());
                            }
                        }
                    }
                });
            }
        }

        /**
         * Turns the right button into a single '-2' menu item: with text it shows the text,
         * without text the black overflow icon; show false empties the menu. control decides
         * whether a click goes to the model's onRightClick or to the Listener.
         */
        @Override
        public void setRight(final boolean show, final boolean control, final boolean disable, final String text) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103440")) {
                ipChange.ipc$dispatch("103440", new Object[]{this, Boolean.valueOf(show), Boolean.valueOf(control), Boolean.valueOf(disable), text});
            } else if (NavBarDelegate.this.activity != null) {
                NavBarDelegate.this.activity.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "103418")) {
                            ipChange.ipc$dispatch("103418", new Object[]{this});
                            return;
                        }
                        // The setMenu call below then re-enables the button and applies the new
                        // item's isRightDisable value.
                        setMoreMenuEnabled(disable);
                        List<MenuItemModel> arrayList = new ArrayList<>();
                        if (show) {
                            MenuItemModel menuItemModel = new MenuItemModel().setId("-2").setText(text).setControl(control);
                            arrayList.add(TextUtils.isEmpty(text) ? menuItemModel.setDrawableId(R.drawable.menu_overflow_black) : menuItemModel);
                        }
                        NavBarDelegate.this.navigationModel.setMenu(arrayList, "#F7F7F7", "#000000");
                    }
                });
            }
        }

        /**
         * Posts updateTitleIcon to the UI thread with the same arguments.
         */
        @Override
        public void setTitleIcon(final boolean show, final int iconType, final String iconFont) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103442")) {
                ipChange.ipc$dispatch("103442", new Object[]{this, Boolean.valueOf(show), Integer.valueOf(iconType), iconFont});
            } else if (NavBarDelegate.this.activity != null) {
                NavBarDelegate.this.activity.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "103423")) {
                            ipChange.ipc$dispatch("103423", new Object[]{this});
                        } else {
                            NavBarDelegate.this.updateTitleIcon(show, iconType, iconFont);
                        }
                    }
                });
            }
        }

        /**
         * 8 is View.GONE; a null closeIcon is skipped.
         */
        private void setCloseIconVisible(boolean visible) {
            IpChange ipChange = $ipChange;
            int visibility = 0;
            if (AndroidInstantRuntime.support(ipChange, "103432")) {
                ipChange.ipc$dispatch("103432", new Object[]{this, Boolean.valueOf(visible)});
            } else if (NavBarDelegate.this.closeIcon != null) {
                TextView closeIcon = NavBarDelegate.this.closeIcon;
                if (!visible) {
                    visibility = 8;
                }
                closeIcon.setVisibility(visibility);
            }
        }

        /**
         * The close and back layouts are shown or hidden together.
         */
        private void setBackLayoutVisible(boolean visible) {
            IpChange ipChange = $ipChange;
            int visibility = 0;
            if (AndroidInstantRuntime.support(ipChange, "103436")) {
                ipChange.ipc$dispatch("103436", new Object[]{this, Boolean.valueOf(visible)});
                return;
            }
            if (NavBarDelegate.this.closeLayout != null) {
                NavBarDelegate.this.closeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (NavBarDelegate.this.backLayout != null) {
                RelativeLayout backLayout = NavBarDelegate.this.backLayout;
                if (!visible) {
                    visibility = 8;
                }
                backLayout.setVisibility(visibility);
            }
        }

        // Passing true disables the more button and greys out its text.
        private void setMoreMenuEnabled(boolean disable) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103441")) {
                ipChange.ipc$dispatch("103441", new Object[]{this, Boolean.valueOf(disable)});
            } else if (disable) {
                NavBarDelegate.this.moreLayout.setClickable(false);
                NavBarDelegate.this.moreLayout.setBackgroundDrawable(null);
                NavBarDelegate.this.moreText.setTextColor(ResHelper.getColor(R.color.gray));
            } else {
                NavBarDelegate.this.moreLayout.setClickable(true);
                NavBarDelegate.this.moreLayout.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                // The enabled label color follows the title: the dark theme color when the title
                // uses the dark theme, white otherwise, so the label matches whichever theme was
                // applied last.
                if (NavBarDelegate.this.titleText.getCurrentTextColor() == ResHelper.getColor(R.color.ui_xuexi_common_theme_icon_bg_color)) {
                    NavBarDelegate.this.moreText.setTextColor(ResHelper.getColor(R.color.ui_xuexi_common_toolbar_menu_color));
                } else {
                    NavBarDelegate.this.moreText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
                }
            }
        }
    }

    /**
     * Routes a click by its tags. Group 1 holds menu items keyed by String id: '-2' is the right
     * button, '-4' the default menu or diagnosis tools button, '-5' the overflow button, and any
     * other id a page-defined item. Group 0 holds built-in buttons keyed by Integer: 3 is help and
     * 4 is close. Other combinations, such as moreLayout's starting tags (group 0, item 2), do
     * nothing.
     */
    private boolean dispatchMenuAction(Object group, Object itemId, MenuItemModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103479")) {
            return ((Boolean) ipChange.ipc$dispatch("103479", new Object[]{this, group, itemId, model})).booleanValue();
        }
        if (group instanceof Integer) {
            int groupValue = (Integer) group;
            if (groupValue == 1) {
                if (itemId instanceof String) {
                    String id = (String) itemId;
                    switch (id) {
                        case "-2": {
                            if (this.listener != null) {
                                this.listener.dispatchEvent("navRightButton", new JSONObject());
                            }
                            // navRightButton is reported on each press; a controlled item then
                            // goes to the model, otherwise the Listener's onRightClick runs.
                            if (model != null && model.isControl()) {
                                this.navigationModel.onRightClick();
                                break;
                            }
                            if (this.listener != null) {
                                this.listener.onRightClick();
                            }
                            break;
                        }
                        // Before tools are injected '-4' acts like the right button, calling both
                        // Listener methods; afterwards it opens the diagnosis tools page through
                        // the navigator artifact.
                        case "-4":
                            if (!this.toolsInjected) {
                                if (this.listener != null) {
                                    this.listener.dispatchEvent("navRightButton", new JSONObject());
                                    this.listener.onRightClick();
                                }
                                break;
                            }
                            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this.activity)
                                    .to("dingtalk://dingtalkclient/page/flutter_diagnosis_tools");
                            break;
                        // moreLayout carries this id only when overflowItems is non-empty and
                        // moreItem is null.
                        case "-5":
                            showOverflowDialog();
                            break;
                        // Page-defined item: the Listener gets navMenu with {"id": id}, then the
                        // model's onMenuItemClick runs with the same id.
                        default:
                            if (this.listener != null) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("id", id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                dispatchMenuEvent(jsonObject);
                            }
                            this.navigationModel.onMenuItemClick(id);
                            break;
                    }
                }
            } else if (groupValue == 0 && itemId instanceof Integer) {
                int itemValue = (Integer) itemId;
                // Item 3 (help) falls to the else branch below, which reports navHelpIcon and
                // calls onHelpIconClick; item 4 is close; other values do nothing.
                if (itemValue != 3) {
                    if (itemValue == 4) {
                        // Close: when the model asks to control home, navHome is reported and
                        // onHomeClick runs; otherwise the activity finishes.
                        if (this.navigationModel != null && this.navigationModel.getNeedControlHome()) {
                            if (this.listener != null) {
                                this.listener.dispatchEvent("navHome", new JSONObject());
                            }
                            this.navigationModel.onHomeClick();
                        } else if (this.activity != null) {
                            this.activity.finish();
                        }
                    }
                } else if (this.navigationModel != null) {
                    if (this.listener != null) {
                        this.listener.dispatchEvent("navHelpIcon", new JSONObject());
                    }
                    this.navigationModel.onHelpIconClick();
                }
            }
        }
        // Returns true in every case, including tag combinations that matched nothing.
        return true;
    }

    /**
     * bindViews must run before initFromIntent, since the URL handling writes to the views it
     * finds. barColor starts white so getDefaultMenuIcon has a value before any color is applied.
     */
    public NavBarDelegate(Activity activity, View view, @Nullable WebViewWrapper webViewWrapper, @Nullable String url) {
        this.activity = activity;
        this.barColor = ResHelper.getColor(R.color.common_default_white_color);
        bindViews(view, webViewWrapper);
        initFromIntent(url);
    }

    /**
     * Parses the color on the calling thread and tints the status bar on the UI thread; a string
     * Color.parseColor rejects is only traced.
     */
    private void updateStatusBarColor(String color) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103498")) {
            ipChange.ipc$dispatch("103498", new Object[]{this, color});
        } else if (this.activity != null) {
            try {
                final int parseColor = Color.parseColor(color);
                this.activity.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "103415")) {
                            ipChange.ipc$dispatch("103415", new Object[]{this});
                        } else {
                            NavBarDelegate.this.setStatusBarTint(parseColor);
                        }
                    }
                });
            } catch (Throwable throwable) {
                TraceUtils.trace("updateStatusBarColor", "updateStatusBarColor", throwable.getMessage());
            }
        }
    }

    // True for colors close to white (high value, low saturation).
    private boolean isDarkColor(int color) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103473")) {
            return ((Boolean) ipChange.ipc$dispatch("103473", new Object[]{this, Integer.valueOf(color)})).booleanValue();
        }
        // Measures the distance in (saturation, value) from pure white (S 0, V 1) and accepts
        // anything under 0.5. White gives 0; #CCCCCC has V 0.8, giving 0.2; #808080 gives about
        // 0.498, just inside; black and pure red (S 1, V 1) both give 1, outside.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return Math.sqrt(Math.pow((double) (1.0f - hsv[2]), 2.0d) + Math.pow((double) hsv[1], 2.0d)) < 0.5d;
    }

    /**
     * Sets or clears a right-hand compound drawable on the title. A non-empty icon-font string
     * wins over iconType and is drawn 6dp square in the level-1 text color; otherwise iconType
     * uses the same mapping as setHelpIcon.
     */
    private void updateTitleIcon(boolean show, int iconType, String iconFont) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103500")) {
            ipChange.ipc$dispatch("103500", new Object[]{this, Boolean.valueOf(show), Integer.valueOf(iconType), iconFont});
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.remindBesideTitle.getLayoutParams();
        // With the icon, the remind view's right margin is 2dp; without it the margin is −4dp,
        // pulling the remind view into the space the icon left.
        if (show) {
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, ResHelper.dpToPxI(2.0f), layoutParams.bottomMargin);
            int drawableRes;
            if (!TextUtils.isEmpty(iconFont)) {
                DtIconFontDrawable dtIconFontDrawable = new DtIconFontDrawable(iconFont, ResHelper.getColor(R.color.ui_common_level1_text_color));
                dtIconFontDrawable.setIntrinsicHeight(ResHelper.dpToPxI(6.0f));
                dtIconFontDrawable.setIntrinsicWidth(ResHelper.dpToPxI(6.0f));
                this.titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, dtIconFontDrawable, null);
            } else {
                switch (iconType) {
                    case 101:
                        drawableRes = R.drawable.ic_actbar_guide;
                        break;
                    case 102:
                        drawableRes = R.drawable.ic_actbar_help_new_black;
                        break;
                    case 103:
                        drawableRes = R.drawable.ic_actbar_help_hot_black;
                        break;
                    default:
                        switch (iconType) {
                            case 2:
                                drawableRes = R.drawable.ic_actbar_help_new;
                                break;
                            case 3:
                                drawableRes = R.drawable.ic_actbar_help_hot;
                                break;
                            default:
                                drawableRes = R.drawable.attendance_detail_help;
                                break;
                        }
                }
                if (drawableRes > 0) {
                    this.titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, ResHelper.getDrawable(drawableRes), null);
                }
            }
        } else {
            this.titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, ResHelper.dpToPxI(-4.0f), layoutParams.bottomMargin);
        }
        // The margin change takes effect only once the params are set back on the view.
        this.remindBesideTitle.setLayoutParams(layoutParams);
    }

    /**
     * Colors the bar and picks its foreground theme. An empty string keeps the default white;
     * otherwise the bar takes the parsed color and the status bar a version passed through
     * Utils.scaleColor with 0.85. Near-white bars (isDarkColor true) get dark text, the black
     * overflow icon and the shared pressed background; other bars get white text, the white
     * settings icon, and pressed states built from the bar color and a 0.6-scaled color.
     */
    private void applyNavBarColor(String color) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103501")) {
            ipChange.ipc$dispatch("103501", new Object[]{this, color});
            return;
        }
        int barColor;
        try {
            barColor = ResHelper.getColor(R.color.common_default_white_color);
            if (!TextUtils.isEmpty(color)) {
                barColor = Color.parseColor(color);
                setStatusBarTint(Color.parseColor(Utils.scaleColor(color, 0.85f)));
            }
            this.barColor = barColor;
            if (isDarkColor(barColor)) {
                this.titleText.setTextColor(ResHelper.getColor(R.color.ui_xuexi_common_theme_icon_bg_color));
                this.itemText.setTextColor(ResHelper.getColor(R.color.ui_xuexi_common_theme_icon_bg_color));
                this.moreText.setTextColor(ResHelper.getColor(R.color.ui_xuexi_common_toolbar_menu_color));
                this.backIcon.setTextColor(ResHelper.getColor(R.color.ui_xuexi_common_theme_icon_bg_color));
                this.closeIcon.setTextColor(ResHelper.getColor(R.color.ui_xuexi_common_theme_icon_bg_color));
                int dpToPxI = ResHelper.dpToPxI(40.0f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.moreIcon.getLayoutParams();
                layoutParams.width = dpToPxI;
                layoutParams.height = dpToPxI;
                this.moreIcon.setLayoutParams(layoutParams);
                this.moreIcon.setImageResource(R.drawable.menu_overflow_black);
                this.backLayout.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                this.closeLayout.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                this.helpLayout.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                this.moreLayout.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                this.rightItemLayout.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
            } else {
                this.titleText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
                this.itemText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
                this.moreText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
                this.backIcon.setTextColor(ResHelper.getColor(R.color.ui_common_inverse_content_fg_color));
                this.closeIcon.setTextColor(ResHelper.getColor(R.color.ui_common_inverse_content_fg_color));
                int dpToPxI2 = ResHelper.dpToPxI(40.0f);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.moreIcon.getLayoutParams();
                layoutParams2.width = dpToPxI2;
                layoutParams2.height = dpToPxI2;
                this.moreIcon.setLayoutParams(layoutParams2);
                this.moreIcon.setImageResource(R.drawable.ic_actbar_light_white_setting);
                int pressedColor = Color.parseColor(Utils.scaleColor(color, 0.6f));
                this.backLayout.setBackground(Utils.createColorStateDrawable(barColor, pressedColor));
                this.closeLayout.setBackground(Utils.createColorStateDrawable(barColor, pressedColor));
                this.helpLayout.setBackground(Utils.createColorStateDrawable(barColor, pressedColor));
                this.moreLayout.setBackground(Utils.createColorStateDrawable(barColor, pressedColor));
                this.rightItemLayout.setBackground(Utils.createColorStateDrawable(barColor, pressedColor));
            }
            this.navBarView.setBackgroundColor(barColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the content below the bar with a 49dp top margin, or lets it sit under the bar with 0
     * when hidden is true. The content view is found lazily: if unknown, it is looked up now when
     * the bar is attached, else an attach listener waits and retries, so the margin lands once the
     * content exists.
     */
    private void updateContentTopMargin(final boolean hidden) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103502")) {
            ipChange.ipc$dispatch("103502", new Object[]{this, Boolean.valueOf(hidden)});
        } else if (this.activity != null && this.navBarView != null) {
            if (this.centerLayout != null) {
                int topMargin;
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.centerLayout.getLayoutParams();
                if (hidden) {
                    topMargin = 0;
                } else {
                    topMargin = ResHelper.dpToPxI(49.0f);
                }
                // Skips setLayoutParams when the margin already matches, avoiding a needless
                // layout pass.
                if (topMargin != marginLayoutParams.topMargin) {
                    marginLayoutParams.topMargin = topMargin;
                    this.centerLayout.setLayoutParams(marginLayoutParams);
                }
            } else {
                // Drops any earlier pending listener, so only the latest hidden value is applied
                // on attach.
                if (this.attachListener != null) {
                    this.navBarView.removeOnAttachStateChangeListener(this.attachListener);
                }
                // The recursive call happens only after centerLayout is found, so it ends in the
                // first branch.
                if (this.navBarView.isAttachedToWindow()) {
                    this.centerLayout = this.activity.findViewById(com.calteno.open.hybrid.style.R.id.CENTER_LAYOUT_VIEW_ID);
                    if (this.centerLayout != null) {
                        updateContentTopMargin(hidden);
                        return;
                    }
                }
                this.attachListener = new View.OnAttachStateChangeListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onViewAttachedToWindow(View view) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "103409")) {
                            ipChange.ipc$dispatch("103409", new Object[]{this, view});
                            return;
                        }
                        // One-shot: removes itself before looking up the content; if the view is
                        // still missing, the recursive call registers a fresh listener.
                        NavBarDelegate.this.navBarView.removeOnAttachStateChangeListener(this);
                        NavBarDelegate.this.attachListener = null;
                        NavBarDelegate.this.centerLayout = NavBarDelegate.this.activity.findViewById(com.calteno.open.hybrid.style.R.id.CENTER_LAYOUT_VIEW_ID);
                        NavBarDelegate.this.updateContentTopMargin(hidden);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "103410")) {
                            ipChange.ipc$dispatch("103410", new Object[]{this, view});
                            return;
                        }
                        // A detach cancels the wait; a later call has to register again.
                        NavBarDelegate.this.navBarView.removeOnAttachStateChangeListener(this);
                        NavBarDelegate.this.attachListener = null;
                    }
                };
                this.navBarView.addOnAttachStateChangeListener(this.attachListener);
            }
        }
    }

    /**
     * Draws the same way as refreshMenu except in the overflow case, where the more button shows
     * the 'more' string as text and hides the icon.
     */
    private void refreshMenuWithText() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103455")) {
            ipChange.ipc$dispatch("103455", new Object[]{this});
            return;
        }
        try {
            refreshRightItem();
            int size = this.overflowItems.size();
            // Nothing for the more slot: it is hidden but keeps its previous tags.
            if (this.moreItem == null && size == 0) {
                this.moreLayout.setVisibility(View.GONE);
            } else if (this.moreItem != null) {
                this.moreLayout.setVisibility(View.VISIBLE);
                MenuItemModel menuItemModel = this.moreItem;
                if (menuItemModel != null) {
                    this.moreLayout.setTag(R.id.custom_titlebar_menu_group, Integer.valueOf(1));
                    this.moreLayout.setTag(R.id.custom_titlebar_menu_item_id, menuItemModel.getId());
                    this.moreLayout.setTag(R.id.custom_titlebar_menu_item_model, menuItemModel);
                    this.moreLayout.setVisibility(View.VISIBLE);
                    bindMenuItem(menuItemModel, this.moreText, this.moreIcon, this.rightBadge1, this.rightRedDot1);
                }
            } else if (size > 0) {
                int dpToPxI = ResHelper.dpToPxI(40.0f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.moreIcon.getLayoutParams();
                layoutParams.height = dpToPxI;
                layoutParams.width = dpToPxI;
                this.moreIcon.setLayoutParams(layoutParams);
                this.moreLayout.setTag(R.id.custom_titlebar_menu_group, Integer.valueOf(1));
                // The '-5' id makes a click open showOverflowDialog.
                this.moreLayout.setTag(R.id.custom_titlebar_menu_item_id, "-5");
                this.moreIcon.setImageResource(getDefaultMenuIcon());
                this.moreLayout.setVisibility(View.VISIBLE);
                this.moreIcon.setVisibility(View.GONE);
                this.moreText.setVisibility(View.VISIBLE);
                this.moreText.setText(ResHelper.getString(R.string.more));
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies helpIconRes and helpVisible to the help button; does nothing while the activity or
     * the help icon is null.
     */
    private void updateHelpIcon() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103456")) {
            ipChange.ipc$dispatch("103456", new Object[]{this});
        } else if (this.activity != null && this.helpIcon != null) {
            // These padding values are raw pixels, not dp.
            this.helpIcon.setPadding(23, 0, 23, 0);
            if (this.helpIconRes > 0) {
                this.helpIcon.setImageResource(this.helpIconRes);
            }
            if (this.helpVisible) {
                this.helpLayout.setVisibility(View.VISIBLE);
            } else {
                this.helpLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registers a one-shot layout listener on the content row. The first layout change removes it
     * and schedules relayoutTask, and updateTitleWidth registers a new one after measuring, so
     * each content resize leads to one title width update.
     */
    private void waitForLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103457")) {
            ipChange.ipc$dispatch("103457", new Object[]{this});
            return;
        }
        View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "103443")) {
                    ipChange.ipc$dispatch("103443", new Object[]{this, view, Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom), Integer.valueOf(oldLeft), Integer.valueOf(oldTop), Integer.valueOf(oldRight), Integer.valueOf(oldBottom)});
                    return;
                }
                NavBarDelegate.this.contentLayout.removeOnLayoutChangeListener(this);
                NavBarDelegate.this.scheduleRelayout();
            }
        };
        this.contentLayout.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Draws the right-side slots: extraItem goes to rightItemLayout, then the more button shows
     * moreItem, or a '-5' overflow icon when only overflow items exist, or is hidden when both are
     * empty. overflowItems must not be null, which clearOverflowItems ensures before any menu is
     * applied.
     */
    private void refreshMenu() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103458")) {
            ipChange.ipc$dispatch("103458", new Object[]{this});
            return;
        }
        try {
            refreshRightItem();
            int size = this.overflowItems.size();
            if (this.moreItem == null && size == 0) {
                this.moreLayout.setVisibility(View.GONE);
            } else if (this.moreItem != null) {
                this.moreLayout.setVisibility(View.VISIBLE);
                MenuItemModel menuItemModel = this.moreItem;
                if (menuItemModel != null) {
                    this.moreLayout.setTag(R.id.custom_titlebar_menu_group, Integer.valueOf(1));
                    this.moreLayout.setTag(R.id.custom_titlebar_menu_item_id, menuItemModel.getId());
                    this.moreLayout.setTag(R.id.custom_titlebar_menu_item_model, menuItemModel);
                    this.moreLayout.setVisibility(View.VISIBLE);
                    bindMenuItem(menuItemModel, this.moreText, this.moreIcon, this.rightBadge1, this.rightRedDot1);
                }
            } else if (size > 0) {
                int dpToPxI = ResHelper.dpToPxI(40.0f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.moreIcon.getLayoutParams();
                layoutParams.height = dpToPxI;
                layoutParams.width = dpToPxI;
                this.moreIcon.setLayoutParams(layoutParams);
                this.moreLayout.setTag(R.id.custom_titlebar_menu_group, Integer.valueOf(1));
                this.moreLayout.setTag(R.id.custom_titlebar_menu_item_id, "-5");
                this.moreIcon.setImageResource(getDefaultMenuIcon());
                this.moreLayout.setVisibility(View.VISIBLE);
                this.moreIcon.setVisibility(View.VISIBLE);
                this.moreText.setVisibility(View.GONE);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads dd_nav_bgcolor, dd_nav_button_color and dd_ui_statusbar_color from the query and
     * prefixes each with '#', so ?dd_nav_bgcolor=3296FA becomes "#3296FA". The bar color is
     * applied on each call, falling back to white when the parameter is absent; button and status
     * bar colors are applied only when present.
     */
    private void applyUrlColors(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103459")) {
            ipChange.ipc$dispatch("103459", new Object[]{this, url});
            return;
        }
        String navBgColor = "";
        if (url.contains("dd_nav_bgcolor")) {
            Uri uri = Uri.parse(url);
            // Opaque URIs such as mailto: have no query, and getQueryParameter throws on them, so
            // they are skipped.
            if (!uri.isOpaque()) {
                navBgColor = StringUtils.getAppendString("#", uri.getQueryParameter("dd_nav_bgcolor"));
            }
        }
        applyNavBarColor(navBgColor);
        String buttonColor = "";
        if (url.contains("dd_nav_button_color")) {
            Uri uri = Uri.parse(url);
            if (!uri.isOpaque()) {
                buttonColor = StringUtils.getAppendString("#", uri.getQueryParameter("dd_nav_button_color"));
            }
        }
        if (!TextUtils.isEmpty(buttonColor)) {
            applyBackButtonColor(buttonColor);
        }
        String statusBarColor = "";
        if (url.contains("dd_ui_statusbar_color")) {
            Uri uri = Uri.parse(url);
            if (!uri.isOpaque()) {
                statusBarColor = StringUtils.getAppendString("#", uri.getQueryParameter("dd_ui_statusbar_color"));
            }
        }
        if (!TextUtils.isEmpty(statusBarColor)) {
            updateStatusBarColor(statusBarColor);
        }
    }

    /**
     * Applies a requested orientation on the UI thread, re-checking the activity inside the posted
     * runnable.
     */
    private void setOrientation(final int orientation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103460")) {
            ipChange.ipc$dispatch("103460", new Object[]{this, Integer.valueOf(orientation)});
        } else if (this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "103414")) {
                        ipChange.ipc$dispatch("103414", new Object[]{this});
                    } else if (NavBarDelegate.this.activity != null) {
                        NavBarDelegate.this.activity.setRequestedOrientation(orientation);
                    }
                }
            });
        }
    }

    /**
     * Maps dd_orientation to ActivityInfo constants: landscape gives 0 (landscape) and auto gives
     * 10 (full sensor); otherwise -1 (unspecified) when the device supports and is in landscape
     * mode, else 1 (portrait).
     */
    private void applyOrientationFromUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103461")) {
            ipChange.ipc$dispatch("103461", new Object[]{this, url});
        } else if (!TextUtils.isEmpty(url) && this.activity != null) {
            Uri parse = Uri.parse(url);
            if (parse != null && !parse.isOpaque()) {
                String orientation = parse.getQueryParameter("dd_orientation");
                if (TextUtils.equals(orientation, "landscape")) {
                    setOrientation(0);
                } else if (TextUtils.equals(orientation, "auto")) {
                    setOrientation(10);
                } else if (LandscapeUtils.isSupportLandscapeMode() && LandscapeUtils.isLandscapeMode(this.activity)) {
                    setOrientation(-1);
                } else {
                    setOrientation(1);
                }
            }
        }
    }

    /**
     * Decides whether the default '-4' menu button appears. It shows by default, dd_share=false
     * anywhere in the URL hides it, and a showmenu query value of true or false overrides both, so
     * ...?dd_share=false&showmenu=true still shows it. The decision passes through
     * moreMenuVisibility, and setMenu then gets that one item or an empty list.
     */
    private void updateMenuFromUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103462")) {
            ipChange.ipc$dispatch("103462", new Object[]{this, url});
            return;
        }
        // A null URL keeps the default true; Uri.parse(null) throws NullPointerException, which
        // the catch below absorbs.
        boolean showMenu = url == null || !url.contains("dd_share=false");
        try {
            String queryParameter = Uri.parse(url).getQueryParameter("showmenu");
            if ("false".equals(queryParameter)) {
                showMenu = false;
            } else if ("true".equals(queryParameter)) {
                showMenu = true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        List<MenuItemModel> arrayList = new ArrayList<>();
        // With the uniform menu enabled, the first URL seen while INIT_VISIBLE fixes the state;
        // INIT_INVISIBLE from the intent is never changed here.
        if (WebMenuHelper.uniformMenuVisible() && this.moreMenuVisibility == MoreMenuVisibility.INIT_VISIBLE) {
            this.moreMenuVisibility = showMenu ? MoreMenuVisibility.URI_VISIBLE : MoreMenuVisibility.URI_INVISIBLE;
        }
        // INIT_INVISIBLE and URI_INVISIBLE always give an empty menu.
        if (this.moreMenuVisibility == MoreMenuVisibility.URI_VISIBLE || (this.moreMenuVisibility == MoreMenuVisibility.INIT_VISIBLE && showMenu)) {
            arrayList.add(new MenuItemModel().setId("-4").setText("").setDrawableId(getDefaultMenuIcon()).setControl(false));
        }
        this.navigationModel.setMenu(arrayList, "#F7F7F7", "#000000");
    }

    private void dispatchMenuEvent(JSONObject jsonObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103463")) {
            ipChange.ipc$dispatch("103463", new Object[]{this, jsonObject});
        } else if (this.listener != null) {
            this.listener.dispatchEvent("navMenu", jsonObject);
        }
    }

    /**
     * Title clicks reach the Listener with a null payload.
     */
    private void dispatchTitleClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103464")) {
            ipChange.ipc$dispatch("103464", new Object[]{this});
        } else if (this.listener != null) {
            this.listener.dispatchEvent("navTitleClick", null);
        }
    }

    /**
     * Returns the model page code uses to drive the bar; it is the single instance created with
     * the delegate.
     */
    public NavigationModel getNavigationModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103465")) {
            return (NavigationModel) ipChange.ipc$dispatch("103465", new Object[]{this});
        }
        return this.navigationModel;
    }

    /**
     * Null when no web view was supplied.
     */
    public JSONObject getScreenClickEventInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103466")) {
            return (JSONObject) ipChange.ipc$dispatch("103466", new Object[]{this});
        } else if (this.webView == null) {
            return null;
        } else {
            return this.webView.getScreenClickEventInfo();
        }
    }

    /**
     * Near-white or exactly white bars (-1 is the int form of opaque white) get the black overflow
     * icon; other bars get the white settings icon.
     */
    private int getDefaultMenuIcon() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103467")) {
            return ((Integer) ipChange.ipc$dispatch("103467", new Object[]{this})).intValue();
        }
        return (isDarkColor(this.barColor) || this.barColor == -1) ? R.drawable.menu_overflow_black : R.drawable.ic_actbar_light_white_setting;
    }

    /**
     * True when the web view consumed the back; false without a web view, which lets goBack finish
     * the activity.
     */
    public boolean handleBackPressed(boolean fromKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103468")) {
            return ((Boolean) ipChange.ipc$dispatch("103468", new Object[]{this, Boolean.valueOf(fromKey)})).booleanValue();
        } else if (this.webView == null) {
            return false;
        } else {
            return this.webView.handleBackPressed(fromKey);
        }
    }

    /**
     * Every back press schedules the close button, and a back press the
     * web view consumes also reaches the custom back handler.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103469")) {
            return ((Boolean) ipChange.ipc$dispatch("103469", new Object[]{this, Integer.valueOf(keyCode), keyEvent})).booleanValue();
        }
        boolean handleKeyDown;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // showCloseButton only schedules the close button, 200ms later, and only when it is
            // not already visible.
            showCloseButton();
        }
        if (this.webView != null) {
            handleKeyDown = this.webView.handleKeyDown(keyCode, keyEvent);
        } else {
            handleKeyDown = false;
        }
        if (handleKeyDown && keyCode == KeyEvent.KEYCODE_BACK) {
            handleLeftClick();
        }
        return handleKeyDown;
    }

    /**
     * Reads show_options_menu and the title extra, then applies the URL. Without an activity or
     * intent only the URL step runs.
     */
    private void initFromIntent(@Nullable String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103470")) {
            ipChange.ipc$dispatch("103470", new Object[]{this, url});
            return;
        }
        Intent intent = this.activity != null ? this.activity.getIntent() : null;
        if (intent != null) {
            String title;
            // A missing extra counts as true, so the menu is allowed unless the intent turns it
            // off.
            if (intent.getBooleanExtra("show_options_menu", true)) {
                this.moreMenuVisibility = MoreMenuVisibility.INIT_VISIBLE;
            } else {
                this.moreMenuVisibility = MoreMenuVisibility.INIT_INVISIBLE;
            }
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey("title")) {
                title = "";
            } else {
                title = extras.getString("title");
            }
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            // The title goes through the model, so it is posted to the UI thread and made
            // clickable like any page-driven title.
            this.navigationModel.setActionBarTitle(title, false, false, true, false);
        }
        updateNavBarByUrl(url);
    }

    /**
     * Writes the width only when it changes, so a settled title width does not request another
     * layout pass and re-fire the layout listener; views without layout params are skipped.
     */
    private void setViewWidth(int width, View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103487")) {
            ipChange.ipc$dispatch("103487", new Object[]{this, Integer.valueOf(width), view});
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams != null && layoutParams.width != width) {
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Finds the bar's child views and wires their clicks: more, right item, close and help go
     * through onMenuViewClick using their tags, and back has its own handler. It also arms the
     * title-width listener, registers the scroll fade once the bar is laid out, builds the open
     * and close icon drawables, makes the title clickable, and sets the first content margin.
     */
    private void bindViews(View view, @Nullable WebViewWrapper webViewWrapper) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103471")) {
            ipChange.ipc$dispatch("103471", new Object[]{this, view, webViewWrapper});
            return;
        }
        this.webView = webViewWrapper;
        this.navBarView = view;
        this.moreLayout = (RelativeLayout) view.findViewById(R.id.more_layout);
        this.backLayout = (RelativeLayout) this.navBarView.findViewById(R.id.back_layout);
        this.closeLayout = (RelativeLayout) this.navBarView.findViewById(R.id.close_layout);
        this.helpLayout = (RelativeLayout) this.navBarView.findViewById(R.id.help_layout);
        this.rightItemLayout = (RelativeLayout) this.navBarView.findViewById(R.id.menu_right_item_layout);
        this.helpIcon = (ImageView) this.navBarView.findViewById(R.id.help_icon);
        this.backIcon = (TextView) this.navBarView.findViewById(R.id.back_icon);
        this.closeIcon = (TextView) this.navBarView.findViewById(R.id.close_icon);
        this.titleText = (TextView) this.navBarView.findViewById(R.id.title);
        this.remindBesideTitle = this.navBarView.findViewById(R.id.remind_beside_title);
        this.subTitleView = this.navBarView.findViewById(R.id.sub_title_view);
        this.subTitle = (TextView) this.navBarView.findViewById(R.id.sub_title);
        this.subTitleRightIcon = (IconFontTextView) this.navBarView.findViewById(R.id.sub_title_right_icon);
        this.moreIcon = (ImageView) this.navBarView.findViewById(R.id.more_icon);
        this.moreText = (TextView) this.navBarView.findViewById(R.id.more_text);
        this.itemIcon = (ImageView) this.navBarView.findViewById(R.id.item_icon);
        this.itemText = (TextView) this.navBarView.findViewById(R.id.item_text);
        this.layoutLeft = (RelativeLayout) this.navBarView.findViewById(R.id.layout_left);
        this.layoutRight = (RelativeLayout) this.navBarView.findViewById(R.id.layout_right);
        this.contentLayout = (RelativeLayout) this.navBarView.findViewById(R.id.content_layout);
        waitForLayout();
        // Starting tags (group 0, item 2) match no action in dispatchMenuAction, so the more
        // button does nothing until refreshMenu re-tags it.
        this.moreLayout.setTag(R.id.custom_titlebar_menu_item_id, Integer.valueOf(2));
        this.moreLayout.setTag(R.id.custom_titlebar_menu_group, Integer.valueOf(0));
        this.moreLayout.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "103408")) {
                    ipChange.ipc$dispatch("103408", new Object[]{this, view});
                } else {
                    NavBarDelegate.this.onMenuViewClick(view);
                }
            }
        });
        this.rightItemLayout.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "103445")) {
                    ipChange.ipc$dispatch("103445", new Object[]{this, view});
                } else {
                    NavBarDelegate.this.onMenuViewClick(view);
                }
            }
        });
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "103447")) {
                    ipChange.ipc$dispatch("103447", new Object[]{this, view});
                    return;
                }
                // handleLeftClick informs the model first when custom back is on; then the
                // Listener gets goBack, or without custom back the activity's own back handling
                // runs.
                NavBarDelegate.this.handleLeftClick();
                if (!NavBarDelegate.this.customBackEnabled) {
                    if (NavBarDelegate.this.activity != null) {
                        NavBarDelegate.this.activity.onBackPressed();
                    }
                } else if (NavBarDelegate.this.listener != null) {
                    NavBarDelegate.this.listener.dispatchEvent("goBack", null);
                }
            }
        });
        // Close is group 0, item 4; help below is group 0, item 3.
        this.closeLayout.setTag(R.id.custom_titlebar_menu_item_id, Integer.valueOf(4));
        this.closeLayout.setTag(R.id.custom_titlebar_menu_group, Integer.valueOf(0));
        this.closeLayout.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "103448")) {
                    ipChange.ipc$dispatch("103448", new Object[]{this, view});
                } else {
                    NavBarDelegate.this.onMenuViewClick(view);
                }
            }
        });
        this.helpLayout.setTag(R.id.custom_titlebar_menu_item_id, Integer.valueOf(3));
        this.helpLayout.setTag(R.id.custom_titlebar_menu_group, Integer.valueOf(0));
        this.helpLayout.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "103449")) {
                    ipChange.ipc$dispatch("103449", new Object[]{this, view});
                } else {
                    NavBarDelegate.this.onMenuViewClick(view);
                }
            }
        });
        // Posted so getHeight() reads the laid-out bar height, captured once for the scroll fade;
        // without a web view no fade is set up.
        this.navBarView.post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "103451")) {
                    ipChange.ipc$dispatch("103451", new Object[]{this});
                } else if (NavBarDelegate.this.webView != null) {
                    final int height = NavBarDelegate.this.navBarView.getHeight();
                    NavBarDelegate.this.webView.setOnCoreScrollChangeListener(new ICoreView.OnScrollChangeListener() {
                        private static transient IpChange $ipChange;
                        boolean wasOpaque = false;

                        @Override
                        public void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "103450")) {
                                ipChange.ipc$dispatch("103450", new Object[]{this, Integer.valueOf(scrollX), Integer.valueOf(scrollY), Integer.valueOf(oldScrollX), Integer.valueOf(oldScrollY)});
                            } else if (Boolean.TRUE.equals(NavBarDelegate.this.transparentNav) && height > 0) {
                                if (scrollY >= height) {
                                    NavBarDelegate.this.scrollAlpha = 255;
                                    this.wasOpaque = true;
                                    NavBarDelegate.this.applyNavBarTheme(false);
                                } else {
                                    NavBarDelegate.this.scrollAlpha = (scrollY * 255) / height;
                                    // wasOpaque records that the last event was past the height,
                                    // so the light theme is restored once when scrolling back up
                                    // rather than on each event.
                                    if (this.wasOpaque) {
                                        NavBarDelegate.this.applyNavBarTheme(true);
                                    }
                                    this.wasOpaque = false;
                                }
                                if (NavBarDelegate.this.navBarView.getBackground() != null) {
                                    // mutate() keeps the alpha change from reaching other users of
                                    // the same background drawable state.
                                    NavBarDelegate.this.navBarView.getBackground().mutate().setAlpha(NavBarDelegate.this.scrollAlpha);
                                }
                            }
                        }
                    });
                }
            }
        });
        this.openDrawable = new DtIconFontDrawable(ResHelper.getString(R.string.icon_act_open), ResHelper.getColor(R.color.ui_common_level1_text_color));
        this.openDrawable.setIntrinsicHeight(ResHelper.dpToPxI(6.0f));
        this.openDrawable.setIntrinsicWidth(ResHelper.dpToPxI(6.0f));
        this.closeDrawable = new DtIconFontDrawable(ResHelper.getString(R.string.icon_act_close), ResHelper.getColor(R.color.ui_common_level1_text_color));
        this.closeDrawable.setIntrinsicHeight(ResHelper.dpToPxI(6.0f));
        this.closeDrawable.setIntrinsicWidth(ResHelper.dpToPxI(6.0f));
        this.rightRedDot2 = (ImageView) this.navBarView.findViewById(R.id.red_dot_iv2);
        this.rightBadge2 = (TextView) this.navBarView.findViewById(R.id.right_badge_tv2);
        this.rightRedDot1 = (ImageView) this.navBarView.findViewById(R.id.red_dot_iv1);
        this.rightBadge1 = (TextView) this.navBarView.findViewById(R.id.right_badge_tv1);
        // Title taps start enabled; setActionBarTitle can turn them off.
        setTitleClickable(true);
        Typeface sysTypeface = TypefaceManager.getSysTypeface("DEFAULT");
        if (sysTypeface != null) {
            // Style 1 is Typeface.BOLD, so the title is bold in the system typeface.
            this.titleText.setTypeface(sysTypeface, 1);
            this.subTitle.setTypeface(sysTypeface);
            this.moreText.setTypeface(sysTypeface);
        }
        // centerLayout is still null here, so unless the bar is already attached this takes the
        // attach listener path.
        updateContentTopMargin(false);
    }

    /**
     * Reads the group, item id and model tags and hands them to dispatchMenuAction; a model tag of
     * another type ends the click with true and no action.
     */
    private boolean onMenuViewClick(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103478")) {
            return ((Boolean) ipChange.ipc$dispatch("103478", new Object[]{this, view})).booleanValue();
        }
        Object tag = view.getTag(R.id.custom_titlebar_menu_group);
        Object tag2 = view.getTag(R.id.custom_titlebar_menu_item_id);
        Object tag3 = view.getTag(R.id.custom_titlebar_menu_item_model);
        // A missing model tag is allowed and passes null on.
        if (tag3 != null && !(tag3 instanceof MenuItemModel)) {
            return true;
        }
        return dispatchMenuAction(tag, tag2, (MenuItemModel) tag3);
    }

    /**
     * Notifies the model of a left click only in custom back mode.
     */
    private void handleLeftClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103477")) {
            ipChange.ipc$dispatch("103477", new Object[]{this});
        } else if (this.customBackEnabled && this.navigationModel != null) {
            this.navigationModel.onLeftClick();
        }
    }

    /**
     * Puts a diagnosis tools button on the bar for matching URLs and, once, announces that
     * diagnosis started. It needs a non-null URL and the enable_right_tools config value (default
     * true). Before injection the URL is matched by prefix against the urls_for_diagnosis_tools
     * config list, or a built-in list when that key is absent.
     */
    private void updateDiagnosisTools(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103472")) {
            ipChange.ipc$dispatch("103472", new Object[]{this, url});
        } else if (url != null && AguaEntry.getInstance().getDictValue("diagnosis_tools_config", "enable_right_tools", Boolean.TRUE).booleanValue()) {
            boolean matched = false;
            if (!this.toolsInjected) {
                JSONArray jsonArray = AguaEntry.getInstance().getDictValue("diagnosis_tools_config", "urls_for_diagnosis_tools", null);
                List<String> urlPrefixes = Arrays.asList(new String[]{"https://support.example/index.htm", "https://feedback.example/feedback/index.html", "https://test-feedback.example/feedback/index.html"});
                if (jsonArray != null) {
                    // A configured list fully replaces the built-in prefixes.
                    urlPrefixes = (List<String>) GsonUtil.parse(jsonArray.toString(), new TypeToken<List<String>>() {
                    }.getType());
                }
                // An empty or unparsable prefix list ends the check without touching the bar.
                if (CollectionUtil.isEmpty(urlPrefixes)) {
                    return;
                }
                for (String prefix : urlPrefixes) {
                    if (url.startsWith(prefix)) {
                        matched = true;
                        break;
                    }
                }
            }
            // The button is set only while overflowItems is empty. It reuses id '-4', taking the
            // place of the menu updateMenuFromUrl set for this URL, and toolsInjected then makes
            // '-4' clicks open the tools page.
            if ((this.toolsInjected || matched) && CollectionUtil.isEmpty(this.overflowItems)) {
                List<MenuItemModel> arrayList = new ArrayList<>();
                arrayList.add(new MenuItemModel().setId("-4").setDrawableId(R.drawable.icon_y_24_lever));
                this.navigationModel.setMenu(arrayList, "#F7F7F7", "#000000");
                this.toolsInjected = true;
                RLog.i("diagnosis", "setRight", "inject tools btn");
            }
            // Sends the net_diagnosis_start broadcast with scene FEEDBACK through the notify
            // service once; with enable_auto_trigger off it returns early and diagnosisTriggered
            // stays false, so a later URL checks again.
            if (this.toolsInjected && !this.diagnosisTriggered) {
                if (!AguaEntry.getInstance().getDictValue("diagnosis_tools_config", "enable_auto_trigger", Boolean.TRUE).booleanValue()) {
                    return;
                }
                Map hashMap = new HashMap();
                hashMap.put("scene", "FEEDBACK");
                ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder().setService("internal.broadcast").setMethod("net_diagnosis_start").setEvent(hashMap).build());
                this.diagnosisTriggered = true;
            }
        }
    }

    /**
     * The remind view sits flush (top margin 0) beside a title with a visible subtitle, and 12dp
     * down when the title stands alone.
     */
    private void updateSubTitleMargin() {
        RelativeLayout.LayoutParams layoutParams;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103480")) {
            ipChange.ipc$dispatch("103480", new Object[]{this});
        } else if (this.subTitleView.getVisibility() == View.VISIBLE) {
            layoutParams = (RelativeLayout.LayoutParams) this.remindBesideTitle.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
            this.remindBesideTitle.setLayoutParams(layoutParams);
        } else {
            layoutParams = (RelativeLayout.LayoutParams) this.remindBesideTitle.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, ResHelper.dpToPxI(12.0f), layoutParams.rightMargin, layoutParams.bottomMargin);
            this.remindBesideTitle.setLayoutParams(layoutParams);
        }
    }

    /**
     * Tapping the title text or any bar area without its own click handler sends navTitleClick;
     * false removes both handlers.
     */
    private void setTitleClickable(boolean clickable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103481")) {
            ipChange.ipc$dispatch("103481", new Object[]{this, Boolean.valueOf(clickable)});
        } else if (clickable) {
            this.navBarView.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "103453")) {
                        ipChange.ipc$dispatch("103453", new Object[]{this, view});
                        return;
                    }
                    NavBarDelegate.this.dispatchTitleClick();
                }
            });
            this.titleText.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "103454")) {
                        ipChange.ipc$dispatch("103454", new Object[]{this, view});
                        return;
                    }
                    NavBarDelegate.this.dispatchTitleClick();
                }
            });
        } else {
            this.navBarView.setOnClickListener(null);
            this.titleText.setOnClickListener(null);
        }
    }

    /**
     * Switches between VISIBLE and GONE, so a hidden bar takes no space.
     */
    private void setNavBarVisible(boolean visible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103482")) {
            ipChange.ipc$dispatch("103482", new Object[]{this, Boolean.valueOf(visible)});
        } else if (this.navBarView != null) {
            if (visible) {
                this.navBarView.setVisibility(View.VISIBLE);
            } else {
                this.navBarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws one menu item into a slot, choosing by priority: a non-empty image URL (24dp, loaded
     * through the image artifact), else a drawable resource (40dp), else the item's text. The
     * badge is then anchored to whichever view is shown.
     */
    private void bindMenuItem(MenuItemModel menuItemModel, TextView textView, ImageView imageView, TextView badgeView, ImageView redDotView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103484")) {
            ipChange.ipc$dispatch("103484", new Object[]{this, menuItemModel, textView, imageView, badgeView, redDotView});
            return;
        }
        String url = menuItemModel.getUrl();
        int drawableId = menuItemModel.getDrawableId();
        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        int dpToPxI;
        RelativeLayout.LayoutParams layoutParams;
        if (url != null && url.length() != 0) {
            dpToPxI = ResHelper.dpToPxI(24.0f);
            layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = dpToPxI;
            layoutParams.height = dpToPxI;
            imageView.setLayoutParams(layoutParams);
            imageMagician.setImageDrawable(imageView, url, null, 0, false, false, null);
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            bindBadge(imageView, menuItemModel, badgeView, redDotView);
        } else if (drawableId != 0) {
            dpToPxI = ResHelper.dpToPxI(40.0f);
            layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = dpToPxI;
            layoutParams.height = dpToPxI;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(drawableId);
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            bindBadge(imageView, menuItemModel, badgeView, redDotView);
        } else {
            // Before API 19 the text view's width is set explicitly from the measured text bounds,
            // passed through dpToPxI.
            if (Build.VERSION.SDK_INT < 19) {
                int length = menuItemModel.getText() != null ? menuItemModel.getText().length() : 0;
                Paint paint = textView.getPaint();
                Rect rect = new Rect();
                paint.getTextBounds(menuItemModel.getText(), 0, length, rect);
                textView.setWidth(ResHelper.dpToPxI(rect.width()));
            }
            textView.setText(menuItemModel.getText());
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            bindBadge(textView, menuItemModel, badgeView, redDotView);
        }
    }

    /**
     * Paints back, close and both text labels in the given color and tints the more icon with it;
     * an unparsable color is only traced.
     */
    private void applyBackButtonColor(String color) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103491")) {
            ipChange.ipc$dispatch("103491", new Object[]{this, color});
            return;
        }
        try {
            if (!TextUtils.isEmpty(color)) {
                int parseColor = Color.parseColor(color);
                this.backIcon.setTextColor(parseColor);
                this.closeIcon.setTextColor(parseColor);
                this.moreText.setTextColor(parseColor);
                this.itemText.setTextColor(parseColor);
                float red = ((float) Color.red(parseColor)) / 255.0f;
                float green = ((float) Color.green(parseColor)) / 255.0f;
                float blue = ((float) Color.blue(parseColor)) / 255.0f;
                float alpha = ((float) Color.alpha(parseColor)) / 255.0f;
                // Each matrix row reads only the source alpha: every output channel is its factor
                // times that alpha, so opaque pixels become the chosen color and transparent ones
                // stay clear. For #FF0000 an opaque pixel becomes (255, 0, 0, 255).
                float[] matrixValues = new float[]{0.0f, 0.0f, 0.0f, red, 0.0f, 0.0f, 0.0f, 0.0f, green, 0.0f, 0.0f, 0.0f, 0.0f, blue, 0.0f, 0.0f, 0.0f, 0.0f, alpha, 0.0f};
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.set(matrixValues);
                this.moreIcon.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            }
        } catch (Throwable throwable) {
            TraceUtils.trace("updateBackBtnColor", "updateBackBtnColor", throwable.getMessage());
        }
    }

    /**
     * Shows at most one of badge text and red dot at the anchor's top-right: non-empty badge text
     * wins, else the red dot when getBadgeJustRedDot is set, else neither.
     */
    private void bindBadge(View view, MenuItemModel menuItemModel, TextView badgeView, ImageView redDotView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103492")) {
            ipChange.ipc$dispatch("103492", new Object[]{this, view, menuItemModel, badgeView, redDotView});
        } else if (menuItemModel != null && view != null) {
            RelativeLayout.LayoutParams layoutParams;
            if (TextUtils.isEmpty(menuItemModel.getBadge())) {
                boolean badgeJustRedDot = menuItemModel.getBadgeJustRedDot();
                if (badgeJustRedDot) {
                    layoutParams = (RelativeLayout.LayoutParams) redDotView.getLayoutParams();
                    // Rules 6 and 7 are RelativeLayout.ALIGN_TOP and ALIGN_RIGHT, tying the dot's
                    // top and right edges to the anchor view.
                    layoutParams.addRule(6, view.getId());
                    layoutParams.addRule(7, view.getId());
                    redDotView.setLayoutParams(layoutParams);
                    redDotView.setVisibility(View.VISIBLE);
                    badgeView.setVisibility(View.GONE);
                    return;
                }
                redDotView.setVisibility(View.GONE);
                badgeView.setVisibility(View.GONE);
                return;
            }
            layoutParams = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
            layoutParams.addRule(6, view.getId());
            layoutParams.addRule(7, view.getId());
            // Badges longer than one character get 2dp side padding, so "99" is padded and "9" is
            // not.
            if (menuItemModel.getBadge().length() > 1) {
                int dpToPxI = ResHelper.dpToPxI(2.0f);
                badgeView.setPadding(dpToPxI, 0, dpToPxI, 0);
            } else {
                badgeView.setPadding(0, 0, 0, 0);
            }
            badgeView.setLayoutParams(layoutParams);
            redDotView.setVisibility(View.GONE);
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(menuItemModel.getBadge());
        }
    }

    /**
     * False for empty ids and for '-2', '-4' and '-5', the ids this class gives its built-in
     * buttons; any other id is accepted.
     */
    public static final boolean isValidId(String id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103474")) {
            return ((Boolean) ipChange.ipc$dispatch("103474", new Object[]{id})).booleanValue();
        }
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if ("-2".equals(id)) {
            return false;
        }
        if ("-4".equals(id)) {
            return false;
        }
        if ("-5".equals(id)) {
            return false;
        }
        return true;
    }

    /**
     * Sets the background fully clear (0) or fully opaque (255); skipped when the activity is
     * null.
     */
    private void setNavBarAlpha(boolean transparent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103493")) {
            ipChange.ipc$dispatch("103493", new Object[]{this, Boolean.valueOf(transparent)});
        } else if (this.activity != null) {
            this.scrollAlpha = transparent ? 0 : 255;
            if (this.navBarView != null && this.navBarView.getBackground() != null) {
                // mutate() keeps the alpha change from reaching other users of the same background
                // drawable state.
                this.navBarView.getBackground().mutate().setAlpha(this.scrollAlpha);
            }
        }
    }

    /**
     * light true gives white icons and text for a transparent bar over the page; false gives the
     * dark theme used once the page scrolls under an opaque bar. Null views are skipped, except
     * moreText, which is updated together with titleText.
     */
    private void applyNavBarTheme(boolean light) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103494")) {
            ipChange.ipc$dispatch("103494", new Object[]{this, Boolean.valueOf(light)});
            return;
        }
        int color;
        int titleColor;
        int iconRes;
        if (light) {
            color = ResHelper.getColor(R.color.common_default_white_color);
            iconRes = R.drawable.ic_actbar_light_white_setting;
            titleColor = ResHelper.getColor(R.color.common_default_white_color);
        } else {
            color = ResHelper.getColor(R.color.ui_xuexi_common_theme_icon_bg_color);
            iconRes = R.drawable.menu_overflow_black;
            titleColor = ResHelper.getColor(R.color.ui_xuexi_common_theme_icon_bg_color);
        }
        if (this.backIcon != null) {
            this.backIcon.setTextColor(color);
        }
        if (this.closeIcon != null) {
            this.closeIcon.setTextColor(color);
        }
        if (this.moreIcon != null) {
            int dpToPxI = ResHelper.dpToPxI(40.0f);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.moreIcon.getLayoutParams();
            layoutParams.width = dpToPxI;
            layoutParams.height = dpToPxI;
            this.moreIcon.setLayoutParams(layoutParams);
            this.moreIcon.setImageResource(iconRes);
        }
        if (this.titleText != null) {
            this.titleText.setTextColor(titleColor);
            this.moreText.setTextColor(color);
        }
    }

    /**
     * Shows extraItem in the right item slot with group 1 tags so its clicks dispatch by id, or
     * hides the slot when there is no extra item.
     */
    private void refreshRightItem() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103495")) {
            ipChange.ipc$dispatch("103495", new Object[]{this});
            return;
        }
        if (this.extraItem == null) {
            this.rightItemLayout.setVisibility(View.GONE);
        } else {
            this.rightItemLayout.setTag(R.id.custom_titlebar_menu_group, Integer.valueOf(1));
            this.rightItemLayout.setTag(R.id.custom_titlebar_menu_item_id, this.extraItem.getId());
            this.rightItemLayout.setTag(R.id.custom_titlebar_menu_item_model, this.extraItem);
            bindMenuItem(this.extraItem, this.itemText, this.itemIcon, this.rightBadge2, this.rightRedDot2);
            this.rightItemLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Events fired before a listener is set are dropped.
     */
    public void setListener(Listener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103483")) {
            ipChange.ipc$dispatch("103483", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    /**
     * Hands relayoutTask to ThreadManager, which runs updateTitleWidth.
     */
    private void scheduleRelayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103475")) {
            ipChange.ipc$dispatch("103475", new Object[]{this});
            return;
        }
        ThreadManager.post(2, this.relayoutTask);
    }

    // Limits the title width so it stays centred between the left and right button groups.
    private void updateTitleWidth() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103476")) {
            ipChange.ipc$dispatch("103476", new Object[]{this});
            return;
        }
        // Skipped until the left, right and content views have been found.
        if (this.layoutLeft != null && this.layoutRight != null && this.contentLayout != null) {
            this.contentLayout.post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "103446")) {
                        ipChange.ipc$dispatch("103446", new Object[]{this});
                        return;
                    }
                    int leftWidth = NavBarDelegate.this.layoutLeft.getMeasuredWidth();
                    int rightWidth = NavBarDelegate.this.layoutRight.getMeasuredWidth();
                    // Reserving twice the wider side keeps the title centered: content 1080px with
                    // left 200px and right 300px leaves 1080 − 600 = 480px.
                    int titleWidth = NavBarDelegate.this.contentLayout.getMeasuredWidth() - Math.max(leftWidth, rightWidth) * 2;
                    NavBarDelegate.this.setViewWidth(titleWidth, NavBarDelegate.this.titleText);
                    // Re-arms the one-shot layout listener for the next size change.
                    NavBarDelegate.this.waitForLayout();
                }
            });
        }
    }

    /**
     * Shows or hides the right button through setRight; with empty menuText it appears as the
     * overflow icon.
     */
    public void setMenuShow(boolean show) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103485")) {
            ipChange.ipc$dispatch("103485", new Object[]{this, Boolean.valueOf(show)});
            return;
        }
        this.navigationModel.setRight(show, false, false, this.menuText);
    }

    /**
     * Takes effect only when the activity is the app's base activity type; other activities keep
     * their status bar color.
     */
    public void setStatusBarTint(int color) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103486")) {
            ipChange.ipc$dispatch("103486", new Object[]{this, Integer.valueOf(color)});
        } else if (this.activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) this.activity).setImmersiveStatusBarBackgroundColor(color);
        }
    }

    /**
     * Shows the close button 200ms later when it is not visible yet, also revealing its icon;
     * handleKeyDown calls it on each back key.
     */
    public void showCloseButton() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103489")) {
            ipChange.ipc$dispatch("103489", new Object[]{this});
        } else if (this.closeLayout != null && this.closeLayout.getVisibility() != View.VISIBLE) {
            this.closeLayout.postDelayed(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "103411")) {
                        ipChange.ipc$dispatch("103411", new Object[]{this});
                        return;
                    }
                    NavBarDelegate.this.closeLayout.setVisibility(View.VISIBLE);
                    if (NavBarDelegate.this.closeIcon != null && NavBarDelegate.this.closeIcon.getVisibility() != View.VISIBLE) {
                        NavBarDelegate.this.closeIcon.setVisibility(View.VISIBLE);
                    }
                }
            }, 200L);
        }
    }

    /**
     * On an error page the bar is forced visible when Utils.showNavWhenError allows it, restoring
     * the content margin for a bar that is not transparent.
     */
    public void showErrorPageNavBar(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103490")) {
            ipChange.ipc$dispatch("103490", new Object[]{this, url});
            return;
        }
        if (Utils.showNavWhenError(url)) {
            setNavBarVisible(true);
            if (!Boolean.TRUE.equals(this.transparentNav)) {
                updateContentTopMargin(false);
            }
        }
    }

    /**
     * Applies a URL's settings in order: orientation (unless the web view controls it), colors,
     * default menu, visibility, transparency, content margin and diagnosis tools. Empty URLs
     * change nothing.
     */
    public void updateNavBarByUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103496")) {
            ipChange.ipc$dispatch("103496", new Object[]{this, url});
        } else if (!TextUtils.isEmpty(url)) {
            if (this.webView != null) {
                if (!this.webView.isControlledOrientationBySelf()) {
                    applyOrientationFromUrl(url);
                }
            } else {
                applyOrientationFromUrl(url);
            }
            applyUrlColors(url);
            updateMenuFromUrl(url);
            boolean fullScreen = Utils.fullScreen(url);
            // Decided once per delegate; later URLs cannot switch transparency.
            if (this.transparentNav == null) {
                this.transparentNav = Boolean.valueOf(Utils.isNavTranslucent(url));
            }
            setNavBarVisible(!fullScreen);
            // A transparent bar starts fully clear with the light theme; the scroll listener takes
            // over from there.
            if (this.transparentNav.booleanValue()) {
                setNavBarAlpha(true);
                applyNavBarTheme(true);
            }
            // The content moves up under the bar when the bar is full screen or transparent, and
            // sits below it otherwise.
            updateContentTopMargin(fullScreen || this.transparentNav.booleanValue());
            updateDiagnosisTools(url);
        }
    }

    /**
     * Shows or hides the remind view beside the title, updating its top margin when shown.
     */
    private void setSubTitleVisible(boolean visible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103497")) {
            ipChange.ipc$dispatch("103497", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }
        this.remindBesideTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            updateSubTitleMargin();
        }
    }

    /**
     * An empty subtitle hides the subtitle row and centers the title vertically at full height;
     * otherwise the title moves up with a 6dp top margin and wraps its text, and the whole bar
     * sends navTitleClick on tap.
     */
    public void updateSubTitle(String subTitleText, String rightIconText, boolean rightIconVisible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103499")) {
            ipChange.ipc$dispatch("103499", new Object[]{this, subTitleText, rightIconText, Boolean.valueOf(rightIconVisible)});
            return;
        }
        RelativeLayout.LayoutParams layoutParams;
        if (TextUtils.isEmpty(subTitleText)) {
            this.subTitleView.setVisibility(View.GONE);
            layoutParams = (RelativeLayout.LayoutParams) this.titleText.getLayoutParams();
            // 15 is RelativeLayout.CENTER_VERTICAL; addRule(15, 0) below removes it.
            layoutParams.addRule(15);
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            this.titleText.setLayoutParams(layoutParams);
        } else {
            this.subTitleView.setVisibility(View.VISIBLE);
            this.subTitle.setText(subTitleText);
            int dpToPxI = ResHelper.dpToPxI(6.0f);
            layoutParams = (RelativeLayout.LayoutParams) this.titleText.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, dpToPxI, layoutParams.rightMargin, layoutParams.bottomMargin);
            layoutParams.addRule(15, 0);
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            this.titleText.setLayoutParams(layoutParams);
            this.navBarView.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "103452")) {
                        ipChange.ipc$dispatch("103452", new Object[]{this, view});
                        return;
                    }
                    NavBarDelegate.this.dispatchTitleClick();
                }
            });
        }
        // The remind view's margin depends on subtitle visibility, so it is refreshed after the
        // change.
        if (this.remindBesideTitle.getVisibility() == View.VISIBLE) {
            updateSubTitleMargin();
        }
    }

    /**
     * Lists the overflow items' texts in a dialog; choosing one dismisses the dialog and
     * dispatches it as a group 1 click with its own id, like a bar button.
     */
    private void showOverflowDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103488")) {
            ipChange.ipc$dispatch("103488", new Object[]{this});
        } else if (this.activity != null && this.overflowItems != null) {
            final MenuItemModel[] menuItemModelArr;
            int size = this.overflowItems.size();
            // texts and menuItemModelArr are parallel arrays, so the dialog's which index picks
            // the matching model.
            String[] texts = new String[size];
            menuItemModelArr = new MenuItemModel[size];
            for (int i = 0; i < size; i++) {
                MenuItemModel menuItemModel = this.overflowItems.get(i);
                texts[i] = menuItemModel.getText();
                menuItemModelArr[i] = menuItemModel;
            }
            new DDAppCompatAlertDialog.Builder(this.activity).setTitle("").setItems(texts, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "103413")) {
                        ipChange.ipc$dispatch("103413", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                        return;
                    }
                    dialogInterface.dismiss();
                    MenuItemModel menuItemModel = menuItemModelArr[which];
                    if (menuItemModel != null) {
                        NavBarDelegate.this.dispatchMenuAction(Integer.valueOf(1), menuItemModel.getId(), menuItemModel);
                    }
                }
            }).setNegativeButton(ResHelper.getString(R.string.st_common_cancel_text), new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "103412")) {
                        ipChange.ipc$dispatch("103412", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                    }
                }
            }).show();
        }
    }
}
