/*
 * Drives the toolbar of a web-app activity from two inputs: query parameters of each loaded URL,
 * passed to updateNavBarByUrl, and calls arriving through the NavigationModel and StatusBarModel
 * objects it hands out. Model calls may come from any thread, so each one is reposted with
 * runOnUiThread before it touches views. Menu state is shared between the model and the view
 * binding: applyMenuItems or applyActionItems split incoming items into rightItem, moreItem and
 * the overflow list menuItems, and refreshMenu or refreshActions then bind those three to the
 * right-side layouts. Clicks read a group and an id stored as view tags and are routed by
 * handleItemAction to the Listener, the model or the activity.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.LandscapeUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.WebViewWrapper;
import com.alibaba.lightapp.runtime.activity.RuntimeActivityDelegate;
import com.alibaba.lightapp.runtime.activity.toolbar.IToolBarControler;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.plugin.delegate.StatusBarModel;
import com.alibaba.lightapp.runtime.plugin.device.ScreenClickEventBean;
import com.alibaba.lightapp.runtime.view.DropListItem;
import com.alibaba.lightapp.runtime.view.GestureDetectorTextView;
import com.alibaba.lightapp.runtime.view.PopupDropListManager;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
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

/**
 * The constructor calls initViews at once, so the activity's layout must already contain the
 * toolbar ids looked up there; with a null activity the view fields stay null.
 */
public class NavBarDelegate extends RuntimeActivityDelegate {
    /**
     * Read by updateFullScreen: only the exact value "true" hides the toolbar, and any other value
     * or a missing parameter shows it again, so each loaded URL resets the toolbar's visibility.
     */
    public static final String ACTIVITY_FULL_SCREEN_PARAM = "dd_full_screen";
    /**
     * Read by updateOrientation; only the two values defined below are matched, and anything else
     * falls back to portrait or to unspecified on landscape-capable devices.
     */
    public static final String ACTIVITY_ORIENTATION_PARAM = "dd_orientation";
    public static final String EVENT_HOME = "navHome";
    public static final String EVENT_HELP_ICON = "navHelpIcon";
    /**
     * Read by showErrorPageNavBar; only "true" has an effect, and it can only show the toolbar,
     * never hide it.
     */
    public static final String ACTIVITY_LOAD_FAILED_NAVI_BAR_VISIBLE_PARAM = "dd_load_failed_navibar_visible";
    public static final String ACTIVITY_ORIENTATION_LANSCAPE = "landscape";
    public static final String ACTIVITY_ORIENTATION_AUTO = "auto";
    /**
     * Matched by updateMoreMenu as a substring of the whole URL text, not as a parsed parameter;
     * its presence turns the default menu entry off unless showmenu=true overrides it.
     */
    public static final String NO_PARSE_SHARE_KEY = "dd_share=false";
    /**
     * The three colour parameters carry hex digits without a leading '#'; parseBarColors adds the
     * '#' before Color.parseColor sees the value.
     */
    public static final String ACTION_BAR_COLOR = "dd_nav_bgcolor";
    public static final String ACTION_BACK_BTN_COLOR = "dd_nav_button_color";
    public static final String ACTION_STATUS_BAR_COLOR = "dd_ui_statusbar_color";
    public static final String DRAWABLE_PREFIX = "menu_";
    /**
     * Checked by isTranslucentUrl, both when a URL is loaded and on every scroll event of the web
     * view.
     */
    public static final String NAV_TRANSLUCENT_KEY = "dd_nav_translucent";
    public static final String PARAM_SHOW_MENU = "showmenu";

    /**
     * Event names passed to Listener.dispatchEvent; navTitle and goBack are sent with null data,
     * while the others carry a JSON object.
     */
    public static final String EVENT_ACTION = "navActions";
    public static final String EVENT_MENU = "navMenu";
    public static final String EVENT_BACK_BUTTON = "backbutton";
    public static final String EVENT_TITLE = "navTitle";
    public static final String EVENT_TITLE_CLICK = "navTitleClick";
    public static final String EVENT_GO_BACK = "goBack";
    public static final String EVENT_RIGHT_BUTTON = "navRightButton";

    /**
     * Reserved item ids that handleItemAction treats specially instead of forwarding them as page
     * menu events; isValidId rejects -2 to -5 but accepts -6.
     */
    public static final String ICON_TYPE_SET_RIGHT = "-2";
    public static final String ICON_TYPE_STICK_PAGE = "-3";
    public static final String ICON_TYPE_DEFAULT_SETTING = "-4";
    public static final String ICON_TYPE_SHOW_MENU = "-5";
    public static final String ICON_TYPE_MORE_MENU = "-6";

    /**
     * Integer ids for the fixed buttons in tag group 0; handleItemAction matches them as Integer
     * tags, unlike the String ids of group 1, and has cases only for MENU_HELP and MENU_CLOSE.
     */
    public static final int MENU_SETTING = 2;
    public static final int MENU_HELP = 3;
    public static final int MENU_CLOSE = 4;

    /**
     * Records which model call last filled the menu; dispatchMenuEvent reads it to choose between
     * the navActions and navMenu events.
     */
    private enum MenuAction {
        SetMenu,
        SetAction,
    }

    /**
     * Host callbacks: getUrl feeds isSticky, stickPage and onRightClick handle the reserved items,
     * and dispatchEvent delivers named events to the page with an optional JSON payload.
     */
    public interface Listener {
        String getUrl();

        void stickPage();

        String getActionTitle();

        long getAppId();

        void onRightClick();

        void dispatchEvent(String event, JSONObject eventData);
    }

    private Activity activity;

    private Listener listener;

    private GestureDetectorTextView titleView;
    private View remindView;
    private View subTitleView;
    private TextView subTitle, moreText, itemText, backIcon, closeIcon;
    private IconFontTextView subTitleIcon;
    private String subTitleIconText;
    private ImageView moreIcon, helpIcon, itemIcon, verticalLine, redDotView1, redDotView2;
    private TextView badge1, badge2;
    /**
     * Toolbar background colour as last applied by updateNavBarColor, seeded from a resource in
     * the constructor; getMenuIconRes reads it to choose between the black and the white overflow
     * icon.
     */
    private int defaultBarColor;

    private RelativeLayout moreLayout, backLayout, closeLayout, leftLayout,
            rightLayout,helpLayout, contentLayout, menuRightItemLayout;

    private View toolbar;
    private ViewGroup contentView;
    private View containerView;

    /**
     * Set to SetAction by setActions and to SetMenu by setMenu; stays null until one of them has
     * run on the UI thread.
     */
    private MenuAction menuAction;
    /**
     * When true, the back button is routed to the page (navigationModel.onLeftClick plus a goBack
     * event) instead of the activity's own back handling.
     */
    private boolean leftClickEnabled = false;
    /**
     * rightItem is bound to menuRightItemLayout and moreItem to moreLayout; when both are null but
     * menuItems is not empty, moreLayout becomes a button that opens the overflow dialog.
     */
    private Navigation.ItemModel moreItem, rightItem;
    /**
     * Passed as the button text by setMenuShow; an empty text makes setRight use the overflow
     * drawable instead of text.
     */
    private String rightText = "";
    /**
     * Stays -1 until setHelpIcon picks a drawable; updateHelpIcon sets the image only when the
     * value is positive.
     */
    private int helpIconRes = -1;
    /**
     * onCreate sets an INIT_* value from an intent extra, and updateMoreMenu may replace
     * INIT_VISIBLE once with a URI_* value; since only INIT_VISIBLE is ever replaced, a URI_*
     * value then holds for every later URL.
     */
    private MoreMenuVisibility moreMenuVisibility = MoreMenuVisibility.INIT_VISIBLE;
    private boolean helpVisible = false;
    private boolean pendingFlag = false;

    private IToolBarControler toolBarControler;
    private StickPageDelegate stickPageDelegate;

    /**
     * Overflow entries; null until resetMenuItems first runs, then cleared and refilled in place,
     * so refreshMenu and refreshActions need a prior setMenu or setActions to have filled it.
     */
    private List<Navigation.ItemModel> menuItems = null;
    /**
     * Items for the title drop-list popup, rebuilt by applyDropListItems; showTitleDropList checks
     * and unchecks them in place.
     */
    private List<DropListItem> dropListItems = null;

    String menuBackgroundColor, menuTextColor;
    private DtIconFontDrawable openIconDrawable, closeIconDrawable;

    /**
     * Found only inside the post scheduled by initViews, so it is null until the container's first
     * layout; getScreenClickEventBean and updateNavBarByUrl handle that null case.
     */
    private RimetWebView webView;

    /**
     * Toolbar background alpha from 0 (transparent) to 255 (opaque); setToolbarAlpha sets one of
     * the two ends and the scroll listener interpolates between them.
     */
    private int translucentAlpha = 0;   // 透明度0
    /**
     * Once the diagnosis button is in the menu, every later URL counts as matched, and the -4 item
     * opens the diagnosis page instead of firing a right-button event.
     */
    private boolean diagnosisInjected = false;
    private boolean diagnosisStarted = false;   //是否触发过网络诊断

    /**
     * Handed out by provideStatusBarModel; the colour string is parsed on the calling thread, so a
     * bad value is traced and dropped before anything is posted.
     */
    private StatusBarModel statusBarModel = new StatusBarModel() {
        @Override
        public void setStatusBarColor(String color) {
            setStatusBarColor2(color);
        }
    };

    /**
     * The model that callers drive. Each public override reposts its work to the UI thread, and
     * its private helpers write the outer menu fields directly, so those fields are only
     * consistent when read on the UI thread.
     */
    private NavigationModel navigationModel = new NavigationModel() {

        /**
         * 清空当前menu item
         */
        private void resetMenuItems() {
            // Creates the list lazily so the add calls in the apply helpers never see null, and
            // otherwise reuses the same instance.
            if (NavBarDelegate.this.menuItems == null) {
                NavBarDelegate.this.menuItems = new ArrayList();
            } else {
                NavBarDelegate.this.menuItems.clear();
            }
        }

        // Shallow copy: the list is new, but the ItemModel objects are shared with the caller, so
        // setDrawableId on moreItem in applyMenuItems also changes the caller's item. Null or
        // empty input gives an empty list, never null.
        private List<Navigation.ItemModel> copyItems(final List<Navigation.ItemModel> items) {
            final List<Navigation.ItemModel> newItems = new ArrayList<>();
            if (items != null && !items.isEmpty()) {
                newItems.addAll(items);
            }

            return newItems;
        }

        // In sticky mode, no items gives only the stick entry (if the more menu is visible), a
        // lone -4 item becomes moreItem, and any other list goes to the overflow followed by the
        // stick entry. Otherwise, one item becomes moreItem, two become rightItem then moreItem,
        // and three or more put the first in rightItem and the rest in the overflow; for example,
        // [A, B, C] gives rightItem=A, moreItem=null, menuItems=[B, C].
        private void applyMenuItems(final List<Navigation.ItemModel> items) {
            resetMenuItems();

            final List<Navigation.ItemModel> newItems = copyItems(items);
            if (isSticky()) {
                if (newItems == null || newItems.size() == 0) {
                    rightItem = null;
                    moreItem = null;
                    // Only the two visible states add the stick entry; INIT_INVISIBLE or
                    // URI_INVISIBLE leaves the overflow empty, so the refresh hides moreLayout.
                    if (moreMenuVisibility == MoreMenuVisibility.INIT_VISIBLE || moreMenuVisibility == MoreMenuVisibility.URI_VISIBLE) {
                        menuItems.add(createStickItem());
                    }
                } else if (newItems.size() == 1 && newItems.get(0) != null && ICON_TYPE_DEFAULT_SETTING.equals(newItems.get(0).getId())) {
                    rightItem = null;
                    moreItem = newItems.get(0);
                } else {
                    rightItem = null;
                    moreItem = null;
                    menuItems.addAll(newItems);
                    menuItems.add(createStickItem());
                }
            } else {
                if (newItems == null || newItems.size() == 0) {
                    rightItem = null;
                    moreItem = null;
                } else if (newItems.size() == 1 && newItems.get(0) != null) {
                    rightItem = null;
                    moreItem = newItems.get(0);
                    // A -2 item without text gets the overflow icon that matches the current bar
                    // colour; because copyItems shares items, this writes into the caller's
                    // ItemModel.
                    if (moreItem.getId().equals(ICON_TYPE_SET_RIGHT) && TextUtils.isEmpty(moreItem.getText())) {
                        moreItem.setDrawableId(getMenuIconRes());
                    }
                } else if (newItems.size() == 2) {  //2个item
                    rightItem = newItems.get(0);
                    moreItem = newItems.get(1);
                } else {
                    rightItem = newItems.get(0);
                    moreItem = null;
                    menuItems.addAll(newItems.subList(1, newItems.size()));
                }
            }
        }

        /**
         * 设置当前actions
         */
        private void applyActionItems(final List<Navigation.ItemModel> actions, final boolean isLeftRight) {
            resetMenuItems();

            final List<Navigation.ItemModel> newActions = copyItems(actions);
            if (isSticky()) {
                if (newActions == null || newActions.size() == 0) {
                    rightItem = null;
                    moreItem = null;
                    if (moreMenuVisibility == MoreMenuVisibility.INIT_VISIBLE || moreMenuVisibility == MoreMenuVisibility.URI_VISIBLE) {
                        menuItems.add(createStickItem());
                    }
                } else { //直接右侧+overflow
                    if (isLeftRight) {    //左右
                        // A null first action leaves rightItem null but is still left out of the
                        // overflow, because the subList always starts at index 1.
                        rightItem = newActions.get(0) != null ? newActions.get(0) : null;
                        menuItems.addAll(newActions.subList(1, newActions.size()));
                    } else {    //全部overflow
                        rightItem = null;
                        menuItems.addAll(newActions);
                    }

                    moreItem = null;
                    menuItems.add(createStickItem());
                }
            } else {
                setMenu(actions, Navigation.sOverflowMenuBackgroundDefaultColor, Navigation.sMenuTextDefaultColor);
            }
        }

        // Copies each ItemModel's fields into a new DropListItem for the popup; every element of
        // items must be non-null, since each one is dereferenced.
        private void applyDropListItems(final List<Navigation.ItemModel> items) {
            if (dropListItems == null) {
                dropListItems = new ArrayList<DropListItem>();
            } else {
                dropListItems.clear();
            }
            for (Navigation.ItemModel item : items) {
                DropListItem dropListItem = new DropListItem();
                dropListItem.id = item.getId();
                dropListItem.iconUrl = item.getUrl();
                dropListItem.iconId = item.getIconId();
                dropListItem.iconMediaId = item.getMediaId();
                dropListItem.iconName = item.getIconName();
                dropListItem.title = item.getText();
                dropListItem.checked = item.isChecked();

                dropListItem.redDot = item.getBadgeJustRedDot();
                dropListItem.badge = item.getBadge();

                dropListItems.add(dropListItem);
            }
        }

        // Affects only the close icon inside closeLayout; the visibility of the layout itself is
        // set by applyLeftVisibility.
        private void applyCloseVisibility(final boolean closePressed) {
            if (closeIcon != null) {
                closeIcon.setVisibility(closePressed ? View.VISIBLE : View.GONE);
            }
        }

        // The single back flag shows or hides the back and close layouts together; setLeft then
        // applies its close flag to the icon inside.
        private void applyLeftVisibility(final boolean isFlag) {
            if (closeLayout != null) {
                closeLayout.setVisibility(isFlag ? View.VISIBLE : View.GONE);
            }

            if (backLayout != null) {
                backLayout.setVisibility(isFlag ? View.VISIBLE : View.GONE);
            }
        }

        // Disabling makes the more button unclickable, removes its press background and greys its
        // text. Enabling restores them and picks the text colour by comparing the title's current
        // colour with the one updateNavBarColor gives the title when isDarkColor holds.
        private void applyRightEnabled(final boolean isDisabled) {
            if (isDisabled) {
                moreLayout.setClickable(false);
                moreLayout.setBackgroundDrawable(null);
                moreText.setTextColor(activity.getResources().getColor(R.color.gray));
            } else {
                moreLayout.setClickable(true);
                moreLayout.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                if (titleView.getCurrentTextColor() == activity.getResources().getColor(R.color.ui_xuexi_common_theme_icon_bg_color)) {
                    moreText.setTextColor(activity.getResources().getColor(R.color.ui_xuexi_common_toolbar_menu_color));
                } else {
                    moreText.setTextColor(activity.getResources().getColor(android.R.color.white));
                }
            }
        }

        @Override
        public void goBack() {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (toolBarControler != null) {
                            toolBarControler.goBack();
                        }
                    }
                });
            }
        }

        @Override
        public void hideActionBar(final boolean hidden) {
            if (activity == null || toolbar == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setActionBarVisibilty(!hidden);
                }
            });
        }

        @Override
        public void setActionBarSubTitle(final String subTitle, final String icon, final boolean delegate) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateSubTitle(subTitle, icon, delegate);
                    }
                });
            }
        }

        @Override
        public void setActionBarTitle(final String title, final boolean remindVisible, final boolean delegate, final boolean enable, final boolean drawThemeTitle) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(title)) {
                            if (titleView != null) {
                                titleView.setText(title);
                            }

                            if (delegate) {
                                setRemindVisible(remindVisible);
                            }
                        } else {
                            titleView.setText(title);
                        }

                        setTitleClickable(enable);
                    }
                });
            }
        }

        @Override
        public void setActions(final List<Navigation.ItemModel> actions, final boolean isLeftRight) {
            if (activity == null || actions == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyRightEnabled(false);
                    menuAction = MenuAction.SetAction;
                    applyActionItems(actions, isLeftRight);
                    refreshActions();
                }
            });
        }

        @Override
        public void setHelpIcon(final boolean isUrl, final int helpIconType) {
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    helpVisible = isUrl;
                    switch (helpIconType) {
                        case 1:
                            helpIconRes = R.drawable.attendance_detail_help;
                            break;

                        case 2:
                            helpIconRes = R.drawable.ic_actbar_help_new;
                            break;

                        case 3:
                            helpIconRes = R.drawable.ic_actbar_help_hot;
                            break;

                        case 101:
                            helpIconRes = R.drawable.ic_actbar_guide;
                            break;

                        case 102:
                            helpIconRes = R.drawable.ic_actbar_help_new_black;
                            break;

                        case 103:
                            helpIconRes = R.drawable.ic_actbar_help_hot_black;
                            break;

                        default:
                            helpIconRes = R.drawable.attendance_detail_help;
                    }
                    updateHelpIcon();
                }
            });
        }

        @Override
        public void setLeft(final boolean back, final boolean close, final boolean isEnable, final String icon) {
            leftClickEnabled = isEnable;
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyLeftVisibility(back);
                    applyCloseVisibility(close);
                }
            });
        }

        @Override
        public void setMenu(final List<Navigation.ItemModel> items, final String menuBackground, final String menuTextColor) {
            if (activity == null || items == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyRightEnabled(false);
                    menuAction = MenuAction.SetMenu;
                    applyMenuItems(items);
                    NavBarDelegate.this.menuBackgroundColor = menuBackground;
                    NavBarDelegate.this.menuTextColor = menuTextColor;
                    refreshMenu();

                    // This second copy is only used to inspect a lone item and changes no state.
                    List<Navigation.ItemModel> newItems = copyItems(items);
                    if (newItems != null && newItems.size() == 1) {
                        Navigation.ItemModel item = newItems.get(0);
                        if (item != null && TextUtils.equals(item.getId(), ICON_TYPE_SET_RIGHT)) {
                            applyRightEnabled(item.isRightDisable());
                        }
                    }
                }
            });
        }

        @Override
        public void setPullGesture(boolean show) {

        }

        @Override
        public void setRight(final boolean reload, final boolean pullRefresh, final boolean disable, final String text) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyRightEnabled(disable);
                        List<Navigation.ItemModel> items = new ArrayList();
                        if (reload) {
                            Navigation.ItemModel itemModel = new Navigation.ItemModel().setId(ICON_TYPE_SET_RIGHT).setText(text).setControl(pullRefresh);
                            items.add(TextUtils.isEmpty(text) ? itemModel.setDrawableId(R.drawable.menu_overflow_black) : itemModel);
                        }
                        navigationModel.setMenu(items, Navigation.sOverflowMenuBackgroundDefaultColor, "#000000");
                    }
                });
            }
        }

        @Override
        public void setTitleIcon(final boolean show, final int type, final String iconText) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTitleIcon(show, type, iconText);
                    }
                });
            }
        }

        @Override
        public void showTitleDropListMenu(final List<Navigation.ItemModel> items) {
            if (activity != null && items != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyDropListItems(items);
                        showTitleDropList();
                    }
                });
            }
        }
    };

    /**
     * Picks one of three presentations in priority order: a URL (loaded through the image artifact
     * into a 24dp icon), a drawable resource (a 40dp icon), or plain text. The badge or red dot is
     * anchored to whichever view ends up visible.
     */
    private void bindActionItem(final Navigation.ItemModel itemModel,
                                final TextView textView,
                                final ImageView iconView,
                                final TextView badgeTv,
                                final ImageView redDotView) {
        String mediaId = itemModel.getUrl();
        int drawableId = itemModel.getDrawableId();

        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        if (mediaId != null && mediaId.length() != 0) {
            int itemIconSize = AndTools.dp2px(activity, 24);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            layoutParams.width = itemIconSize;
            layoutParams.height = itemIconSize;
            iconView.setLayoutParams(layoutParams);
            imageMagician.setImageDrawable(iconView, mediaId, null, 0, false, false, null);
            textView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            bindBadge(iconView, itemModel, badgeTv, redDotView);
        } else if (drawableId != 0) {
            int menuIconSize = AndTools.dp2px(activity, 40);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            layoutParams.width = menuIconSize;
            layoutParams.height = menuIconSize;
            iconView.setLayoutParams(layoutParams);
            iconView.setImageResource(drawableId);
            textView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            bindBadge(iconView, itemModel, badgeTv, redDotView);
        } else {
            // Below API 19 the text view's width is set explicitly from the measured bounds of the
            // item text, passed through dp2px; from API 19 on the width from the layout is kept.
            if (Build.VERSION.SDK_INT < 19) {
                int length = itemModel.getText() != null ? itemModel.getText().length() : 0;
                Paint paint = textView.getPaint();
                Rect rect = new Rect();
                paint.getTextBounds(itemModel.getText(), 0, length, rect);
                textView.setWidth(AndTools.dp2px(activity, rect.width()));
            }

            textView.setText(itemModel.getText());
            textView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            bindBadge(textView, itemModel, badgeTv, redDotView);
        }
    }

    /**
     * Requests layout only when the width changes; since updateTitleWidth re-registers the
     * one-shot layout listener right after calling this, an unconditional request would keep the
     * measure-and-resize cycle running on every pass.
     */
    private void setViewWidth(int width, View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams != null && layoutParams.width != width) {
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Lists the overflow entries by their text in a dialog; a chosen entry goes through
     * handleItemAction as group 1 with its own id, the same path a toolbar click takes, and cancel
     * only closes the dialog.
     */
    private void showItemDialog() {
        if (menuItems == null) {
            return;
        }

        int count = menuItems.size();

        // The arrays snapshot menuItems, so the clicked index still maps to the same model if
        // menuItems is rebuilt while the dialog is open.
        final String[] labels = new String[count];
        final Navigation.ItemModel[] models = new Navigation.ItemModel[count];
        for (int i = 0; i < count; i++) {
            Navigation.ItemModel model = menuItems.get(i);
            labels[i] = model.getText();
            models[i] = model;
        }

        new DDAppCompatAlertDialog.Builder(activity).setTitle("")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int idx) {
                        dialog.dismiss();
                        Navigation.ItemModel model = models[idx];
                        if (model != null) {
                            handleItemAction(1, model.getId(), model);
                        }
                    }
                }).setNegativeButton(RuntimeUtil.getTextFromId(R.string.login_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
            }
        }).show();
    }

    /**
     * Turns the subtitle arrow by 180 degrees while the popup is open and back to 0 on selection,
     * but only when a subtitle icon was set. Selection leaves exactly the chosen item checked (all
     * unchecked if it is null) and forwards it to navigationModel.onDropListItemClick.
     */
    private void showTitleDropList() {
        if (!TextUtils.isEmpty(subTitleIconText)) {
            subTitleIcon.setText(subTitleIconText);
            subTitleIcon.setRotation(180);
        }
        PopupDropListManager.getInstance().show(activity, dropListItems, toolbar, new PopupDropListManager.OnSelectItemListener() {
            @Override
            public void onSelectItem(DropListItem selectItem) {
                for (DropListItem item : dropListItems) {
                    if (item == selectItem) {
                        item.checked = true;
                    } else {
                        item.checked = false;
                    }
                }

                if (!TextUtils.isEmpty(subTitleIconText)) {
                    subTitleIcon.setText(subTitleIconText);
                    subTitleIcon.setRotation(0);
                }

                if (selectItem != null && navigationModel != null) {
                    navigationModel.onDropListItemClick(selectItem.convert2NavigationModel());
                }
            }
        });
    }

    /**
     * Tints the four text buttons with the parsed colour, then tints the overflow image with a
     * colour matrix. An empty string changes nothing.
     */
    private void updateBackButtonColor(String color) {
        try {
            if (!TextUtils.isEmpty(color)) {
                int backColor = Color.parseColor(color);
                backIcon.setTextColor(backColor);
                closeIcon.setTextColor(backColor);
                moreText.setTextColor(backColor);
                itemText.setTextColor(backColor);

                float rr = Color.red(backColor) / 255f;
                float gg = Color.green(backColor) / 255f;
                float bb = Color.blue(backColor) / 255f;
                float aa = Color.alpha(backColor) / 255f;
                // Each output colour channel is the pixel's alpha times the target component, and
                // the output alpha is the pixel's alpha times the target alpha. For example, with
                // #FF0000 a pixel of alpha 128 becomes (128, 0, 0, 128), and transparent pixels
                // stay transparent, so only the icon's shape is recoloured.
                ColorMatrix cm = new ColorMatrix(new float[]{
                        0.0f, 0.0f, 0.0f, rr, 0.0f,
                        0.0f, 0.0f, 0.0f, gg, 0.0f,
                        0.0f, 0.0f, 0.0f, bb, 0.0f,
                        0.0f, 0.0f, 0.0f, aa, 0.0f
                });
                ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(cm);
                moreIcon.setColorFilter(cmcf);
            }
        } catch (Throwable t) {
            TraceUtils.trace("updateBackBtnColor", "updateBackBtnColor", t.getMessage());
        }
    }

    /**
     * 绑定小圆点
     */
    private void bindBadge(View bindView, Navigation.ItemModel itemModel, TextView badgeTv, ImageView redDotView) {
        // Both the badge and the red dot are re-anchored to bindView's top right through
        // RelativeLayout rules, so bindView needs an id and must share their RelativeLayout
        // parent.
        if (null == itemModel || null == bindView) {
            return;
        }
        //如果有数字显示，不要小圆点
        if (!TextUtils.isEmpty(itemModel.getBadge())) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) badgeTv.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_TOP, bindView.getId());
            params.addRule(RelativeLayout.ALIGN_RIGHT, bindView.getId());
            // A multi-character badge such as "12" gets 2dp of side padding; a single character
            // gets none.
            if (itemModel.getBadge().length() > 1) {
                int intrinsicLen = AndTools.dp2px(activity, 2);
                badgeTv.setPadding(intrinsicLen, 0, intrinsicLen, 0);
            } else {
                badgeTv.setPadding(0, 0, 0, 0);
            }
            badgeTv.setLayoutParams(params);

            redDotView.setVisibility(View.GONE);
            badgeTv.setVisibility(View.VISIBLE);
            badgeTv.setText(itemModel.getBadge());
        }
        //没有数字时，判断是否显示小圆点
        else if (itemModel.getBadgeJustRedDot()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redDotView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_TOP, bindView.getId());
            params.addRule(RelativeLayout.ALIGN_RIGHT, bindView.getId());
            redDotView.setLayoutParams(params);

            redDotView.setVisibility(View.VISIBLE);
            badgeTv.setVisibility(View.GONE);
        } else {
            redDotView.setVisibility(View.GONE);
            badgeTv.setVisibility(View.GONE);
        }
    }

    /**
     * translatable true makes the background fully transparent (alpha 0) and false fully opaque
     * (255). mutate keeps the alpha change from spreading to other drawables that share the same
     * constant state.
     */
    private void setToolbarAlpha(boolean translatable) {
        if (activity != null) {
            if (translatable) {
                translucentAlpha = 0;
            } else {
                translucentAlpha = 255;
            }
            if (toolbar != null && toolbar.getBackground() != null) {
                toolbar.getBackground().mutate().setAlpha(translucentAlpha);
            }
        }
    }

    /**
     * The translucent case uses white icons and text for content that shows under a transparent
     * bar; otherwise it uses the theme colours and the black overflow icon sized at 40dp.
     */
    private void updateIconColors(boolean translucent) {
        int itemTextColor = Color.BLACK;
        int itemIconRes = R.drawable.menu_overflow_black;
        int moreTextColor = Color.BLACK;

        if (activity != null) {
            if (translucent) {
                itemTextColor = activity.getResources().getColor(android.R.color.white);
                itemIconRes = R.drawable.ic_actbar_light_white_setting;
                moreTextColor = activity.getResources().getColor(android.R.color.white);
            } else {
                itemTextColor = activity.getResources().getColor(R.color.ui_xuexi_common_theme_icon_bg_color);
                itemIconRes = R.drawable.menu_overflow_black;
                moreTextColor = activity.getResources().getColor(R.color.ui_xuexi_common_theme_icon_bg_color);
            }
            if (backIcon != null) {
                backIcon.setTextColor(itemTextColor);
            }
            if (closeIcon != null) {
                closeIcon.setTextColor(itemTextColor);
            }
            if (moreIcon != null) {
                int itemIconSize = AndTools.dp2px(activity, 40);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) moreIcon.getLayoutParams();
                layoutParams1.width = itemIconSize;
                layoutParams1.height = itemIconSize;
                moreIcon.setLayoutParams(layoutParams1);
                moreIcon.setImageResource(itemIconRes);
            }
            if (titleView != null) {
                titleView.setTextColor(moreTextColor);
                moreText.setTextColor(itemTextColor);
            }
        }
    }

    /**
     * Applies the alpha and the matching icon colours together, so the icons stay readable against
     * the new background.
     */
    private void applyTint(boolean translatable) {
        setToolbarAlpha(translatable);
        updateIconColors(translatable);
    }

    /**
     * Translucent mode pins the container to the parent's top so content runs under the toolbar;
     * otherwise it is placed below the toolbar. removeRule exists only from API 17, hence the
     * guard.
     */
    private void updateContainerLayout(boolean translatable) {
        if (activity != null && toolbar != null) {
            if (containerView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                if (translatable) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        params.removeRule(RelativeLayout.BELOW);
                    }
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    if (Build.VERSION.SDK_INT >= 17) {
                        params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    }
                    params.addRule(RelativeLayout.BELOW, toolbar.getId());
                }
                containerView.setLayoutParams(params);
            }
        }
    }

    /**
     * Tags the layout as group 1 with the item's String id and model, so its click takes the menu
     * branch of handleItemAction.
     */
    private void bindRightItem() {
        if (rightItem == null) {
            menuRightItemLayout.setVisibility(View.GONE);
        } else {
            menuRightItemLayout.setTag(R.id.item_group, 1);
            menuRightItemLayout.setTag(R.id.item_button_id, rightItem.getId());
            menuRightItemLayout.setTag(R.id.item_model, rightItem);
            bindActionItem(rightItem, itemText, itemIcon, badge2, redDotView2);
            menuRightItemLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The remind marker's top margin depends on whether the subtitle is visible, so it is
     * recomputed whenever the marker is shown.
     */
    private void setRemindVisible(boolean remindVisible) {
        remindView.setVisibility(remindVisible ? View.VISIBLE : View.GONE);
        if (remindVisible) {
            adjustRemindMargin();
        }
    }

    /**
     * Parses on the calling thread and posts only the tint; a null or malformed string throws from
     * Color.parseColor, is traced, and leaves the status bar unchanged.
     */
    private void setStatusBarColor2(String color) {
        try {
            final int statusColor = Color.parseColor(color);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setStatusBarTint(statusColor);
                }
            });
        } catch (Throwable t) {
            TraceUtils.trace("updateStatusBarColor", "updateStatusBarColor", t.getMessage());
        }
    }

    /**
     * When shown, puts an icon to the right of the title: an icon-font glyph from iconText at 6dp,
     * or else a drawable picked by type with the same codes as setHelpIcon. Hiding clears the
     * compound drawables. The remind view's right margin is set to 2dp when shown and to -4dp when
     * hidden.
     */
    private void updateTitleIcon(boolean show, int type, String iconText) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remindView.getLayoutParams();
        if (show) {
            int margin = 2;
            int marginValue = AndTools.dp2px(activity, margin);
            params.setMargins(params.leftMargin, params.topMargin, marginValue, params.bottomMargin);
            if (!TextUtils.isEmpty(iconText)) {
                DtIconFontDrawable fontDrawable = new DtIconFontDrawable(iconText, ContextUtils.getColor(R.color.ui_common_level1_text_color));
                int fontSize = 6;
                fontDrawable.setIntrinsicHeight(AndTools.dp2px(activity, (float) fontSize));
                fontDrawable.setIntrinsicWidth(AndTools.dp2px(activity, (float) fontSize));
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, fontDrawable, null);
            } else {
                int iconRes;
                switch (type) {
                    case 101:
                        iconRes = R.drawable.ic_actbar_guide;
                        break;

                    case 102:
                        iconRes = R.drawable.ic_actbar_help_new_black;
                        break;

                    case 103:
                        iconRes = R.drawable.ic_actbar_help_hot_black;
                        break;

                    case 1:
                        iconRes = R.drawable.attendance_detail_help;
                        break;

                    case 2:
                        iconRes = R.drawable.ic_actbar_help_new;
                        break;

                    case 3:
                        iconRes = R.drawable.ic_actbar_help_hot;
                        break;

                    default:
                        iconRes = R.drawable.attendance_detail_help;
                }

                if (iconRes > 0) {
                    Drawable drawable = activity.getResources().getDrawable(iconRes);
                    titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
            }
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            int marginValue = AndTools.dp2px(activity, -4);
            params.setMargins(params.leftMargin, params.topMargin, marginValue, params.bottomMargin);
        }
        remindView.setLayoutParams(params);
    }

    /**
     * An empty colour keeps the resource default; a given colour also tints the status bar with
     * RuntimeUtil.caculateColor(color, 0.85f). An exception is printed and skips every later step,
     * including the toolbar background.
     */
    private void updateNavBarColor(String color) {
        try {
            int defaultColor = activity.getResources().getColor(R.color.lightapp_actionbar_bg);
            if (!TextUtils.isEmpty(color)) {
                defaultColor = Color.parseColor(color);

                if (contentView != null) {
                    setStatusBarTint(Color.parseColor(RuntimeUtil.caculateColor(color, 0.85f)));
                }
            }

            defaultBarColor = defaultColor;
            // isDarkColor holds for low-saturation, high-value colours, as worked through at its
            // definition; this branch uses the theme's text colours, the black overflow icon and
            // the common press backgrounds.
            if (isDarkColor(defaultColor)) {
                titleView.setTextColor(activity.getResources().getColor(R.color.ui_xuexi_common_theme_icon_bg_color));
                itemText.setTextColor(activity.getResources().getColor(R.color.ui_xuexi_common_theme_icon_bg_color));
                moreText.setTextColor(activity.getResources().getColor(R.color.ui_xuexi_common_toolbar_menu_color));
                backIcon.setTextColor(activity.getResources().getColor(R.color.ui_xuexi_common_theme_icon_bg_color));
                closeIcon.setTextColor(activity.getResources().getColor(R.color.ui_xuexi_common_theme_icon_bg_color));
                int moreSize = AndTools.dp2px(activity, 40);
                RelativeLayout.LayoutParams moreLayoutParams1 = (RelativeLayout.LayoutParams) moreIcon.getLayoutParams();
                moreLayoutParams1.width = moreSize;
                moreLayoutParams1.height = moreSize;
                moreIcon.setLayoutParams(moreLayoutParams1);
                moreIcon.setImageResource(R.drawable.menu_overflow_black);
                backLayout.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                closeLayout.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                helpLayout.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                moreLayout.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
                menuRightItemLayout.setBackgroundResource(R.drawable.ui_common_action_icon_bg);
            } else {
                titleView.setTextColor(activity.getResources().getColor(R.color.white));
                itemText.setTextColor(activity.getResources().getColor(R.color.white));
                moreText.setTextColor(activity.getResources().getColor(R.color.white));
                backIcon.setTextColor(activity.getResources().getColor(R.color.ui_common_inverse_content_fg_color));
                closeIcon.setTextColor(activity.getResources().getColor(R.color.ui_common_inverse_content_fg_color));

                int moreSize = AndTools.dp2px(activity, 40);
                RelativeLayout.LayoutParams moreLayoutParams1 = (RelativeLayout.LayoutParams) moreIcon.getLayoutParams();
                moreLayoutParams1.width = moreSize;
                moreLayoutParams1.height = moreSize;
                moreIcon.setLayoutParams(moreLayoutParams1);

                moreIcon.setImageResource(R.drawable.ic_actbar_light_white_setting);
                verticalLine.setImageResource(R.drawable.actionbar_line_white);
                // In this branch each button background is a selector that pairs the bar colour
                // with a pressed colour derived through caculateColor(color, 0.6f).
                final int pressedColor = Color.parseColor(RuntimeUtil.caculateColor(color, 0.6f));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    backLayout.setBackground(RuntimeUtil.newSelector(defaultColor, pressedColor));
                    closeLayout.setBackground(RuntimeUtil.newSelector(defaultColor, pressedColor));
                    helpLayout.setBackground(RuntimeUtil.newSelector(defaultColor, pressedColor));
                    moreLayout.setBackground(RuntimeUtil.newSelector(defaultColor, pressedColor));
                    menuRightItemLayout.setBackground(RuntimeUtil.newSelector(defaultColor, pressedColor));
                } else {
                    backLayout.setBackgroundDrawable(RuntimeUtil.newSelector(defaultColor, pressedColor));
                    closeLayout.setBackgroundDrawable(RuntimeUtil.newSelector(defaultColor, pressedColor));
                    helpLayout.setBackgroundDrawable(RuntimeUtil.newSelector(defaultColor, pressedColor));
                    moreLayout.setBackgroundDrawable(RuntimeUtil.newSelector(defaultColor, pressedColor));
                    menuRightItemLayout.setBackgroundDrawable(RuntimeUtil.newSelector(defaultColor, pressedColor));
                }
            }

            // Applied after all text and button changes, so a failure in any of them leaves the
            // old background in place.
            toolbar.setBackgroundColor(defaultColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds rightItem first, then handles moreLayout in one of three ways: hidden when there is
     * neither moreItem nor overflow, bound to moreItem when it exists, or otherwise turned into a
     * "more" text button tagged -5 that opens the overflow dialog. Index errors are reported to
     * AlarmManager with item=addActions instead of being thrown.
     */
    private void refreshActions() {
        try {
            bindRightItem();

            int count = menuItems.size();
            if (moreItem == null && count == 0) {
                moreLayout.setVisibility(View.GONE);
            } else if (moreItem != null) {
                moreLayout.setVisibility(View.VISIBLE);
                final Navigation.ItemModel more = moreItem;
                if (more != null) {
                    moreLayout.setTag(R.id.item_group, 1);
                    moreLayout.setTag(R.id.item_button_id, more.getId());
                    moreLayout.setTag(R.id.item_model, more);
                    moreLayout.setVisibility(View.VISIBLE);
                    bindActionItem(more, moreText, moreIcon, badge1, redDotView1);
                }
            } else if (count > 0) {
                int menuIconSize = AndTools.dp2px(activity, 40);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moreIcon.getLayoutParams();
                layoutParams.width = menuIconSize;
                layoutParams.height = menuIconSize;
                moreIcon.setLayoutParams(layoutParams);
                moreLayout.setTag(R.id.item_group, 1);
                moreLayout.setTag(R.id.item_button_id, ICON_TYPE_SHOW_MENU);
                moreIcon.setImageResource(getMenuIconRes());
                moreLayout.setVisibility(View.VISIBLE);
                moreIcon.setVisibility(View.GONE);
                moreText.setVisibility(View.VISIBLE);
                moreText.setText(activity.getString(R.string.more));
            }
        } catch (IndexOutOfBoundsException e) {
            Map<String, String> alarmMap = new HashMap<String, String>();
            alarmMap.put("error_desc", e.getLocalizedMessage());
            alarmMap.put("category", "IndexOutOfBoundsException");
            alarmMap.put("item", "addActions");
            AlarmManager.getInstance().warn(alarmMap);
            e.printStackTrace();
        }
    }

    private void updateHelpIcon() {
        if (null != activity && helpIcon != null) {
            helpIcon.setPadding(23, 0, 23, 0);
            if (helpIconRes > 0) {
                helpIcon.setImageResource(helpIconRes);
            }

            if (helpVisible) {
                helpLayout.setVisibility(View.VISIBLE);
            } else {
                helpLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One-shot listener: it removes itself on the first layout change and schedules a title width
     * update, which registers a new one after resizing, so the title width follows each layout of
     * the content layout.
     */
    private void registerLayoutListener() {
        View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                contentLayout.removeOnLayoutChangeListener(this);
                postTitleWidthUpdate();
            }
        };

        contentLayout.addOnLayoutChangeListener(onLayoutChangeListener);
    }

    /**
     * Works like refreshActions, except that the -5 button shows the overflow icon instead of the
     * "more" text and alarms carry item=addMenu.
     */
    private void refreshMenu() {
        try {
            bindRightItem();

            int count = menuItems.size();
            if (moreItem == null && count == 0) {
                moreLayout.setVisibility(View.GONE);
            } else if (moreItem != null) {
                moreLayout.setVisibility(View.VISIBLE);
                final Navigation.ItemModel more = moreItem;
                if (more != null) {
                    moreLayout.setTag(R.id.item_group, 1);
                    moreLayout.setTag(R.id.item_button_id, more.getId());
                    moreLayout.setTag(R.id.item_model, more);
                    moreLayout.setVisibility(View.VISIBLE);
                    bindActionItem(more, moreText, moreIcon, badge1, redDotView1);
                }
            } else if (count > 0) {
                int itemIconSize = AndTools.dp2px(activity, 40);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moreIcon.getLayoutParams();
                layoutParams.width = itemIconSize;
                layoutParams.height = itemIconSize;
                moreIcon.setLayoutParams(layoutParams);
                moreLayout.setTag(R.id.item_group, 1);
                moreLayout.setTag(R.id.item_button_id, ICON_TYPE_SHOW_MENU);
                moreIcon.setImageResource(getMenuIconRes());
                moreLayout.setVisibility(View.VISIBLE);
                moreIcon.setVisibility(View.VISIBLE);
                moreText.setVisibility(View.GONE);
            }
        } catch (IndexOutOfBoundsException e) {
            Map<String, String> alarmMap = new HashMap<String, String>();
            alarmMap.put("error_desc", e.getLocalizedMessage());
            alarmMap.put("category", "IndexOutOfBoundsException");
            alarmMap.put("item", "addMenu");
            AlarmManager.getInstance().warn(alarmMap);
            e.printStackTrace();
        }
    }

    /**
     * Colours are read only from hierarchical URLs, because Uri.getQueryParameter throws on opaque
     * ones, and each gets a '#' prefix, so dd_nav_bgcolor=3296FA becomes "#3296FA". The bar colour
     * is always passed on, with "" meaning the default, while button and status bar colours are
     * applied only when non-empty.
     */
    private void parseBarColors(String url) {
        updateNavBarColor(url.contains(ACTION_BAR_COLOR) && !Uri.parse(url).isOpaque() ?
                StringUtils.getAppendString("#", Uri.parse(url).getQueryParameter(ACTION_BAR_COLOR)) : "");

        String barBtnColor = "";

        if (url.contains(ACTION_BACK_BTN_COLOR) && !Uri.parse(url).isOpaque()) {
            barBtnColor = StringUtils.getAppendString("#", Uri.parse(url).getQueryParameter(ACTION_BACK_BTN_COLOR));
        }

        if (!TextUtils.isEmpty(barBtnColor)) {
            updateBackButtonColor(barBtnColor);
        }

        String statusBarColor = "";

        if (url.contains(ACTION_STATUS_BAR_COLOR)) {
            Uri statusBarUri = Uri.parse(url);
            if (!statusBarUri.isOpaque()) {
                statusBarColor = StringUtils.getAppendString("#", statusBarUri.getQueryParameter(ACTION_STATUS_BAR_COLOR));
            }
        }

        if (!TextUtils.isEmpty(statusBarColor)) {
            setStatusBarColor2(statusBarColor);
        }
    }

    /**
     * Looks up every toolbar view by id, wires the fixed buttons with group-0 Integer tags, defers
     * finding the web view until after layout, builds the drop-list arrow drawables, and sets the
     * default title click and typeface.
     */
    private void initViews() {
        contentView = (ViewGroup) activity.findViewById(R.id.content);

        toolbar = activity.findViewById(R.id.toolbar);
        containerView = activity.findViewById(R.id.container);
        verticalLine = (ImageView) toolbar.findViewById(R.id.vertical_line);

        moreLayout = (RelativeLayout) toolbar.findViewById(R.id.more_layout);
        backLayout = (RelativeLayout) toolbar.findViewById(R.id.back_layout);
        closeLayout = (RelativeLayout) toolbar.findViewById(R.id.close_layout);
        helpLayout = (RelativeLayout) toolbar.findViewById(R.id.help_layout);
        menuRightItemLayout = (RelativeLayout) toolbar.findViewById(R.id.menu_right_item_layout);

        helpIcon = (ImageView) toolbar.findViewById(R.id.help_icon);
        backIcon = (TextView) toolbar.findViewById(R.id.back_icon);
        closeIcon = (TextView) toolbar.findViewById(R.id.close_icon);

        titleView = (GestureDetectorTextView) toolbar.findViewById(R.id.title);
        // A double tap on the title sends navTitle with no data to the listener, separate from the
        // single-click navTitleClick.
        titleView.setOnDoubleTapListener(new GestureDetectorTextView.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                if (listener != null) {
                    listener.dispatchEvent(EVENT_TITLE, null);
                }
            }
        });
        remindView = toolbar.findViewById(R.id.remind_beside_title);
        subTitleView = toolbar.findViewById(R.id.sub_title_view);
        subTitle = (TextView) toolbar.findViewById(R.id.sub_title);
        subTitleIcon = (IconFontTextView) toolbar.findViewById(R.id.sub_title_right_icon);
        moreIcon = (ImageView) toolbar.findViewById(R.id.more_icon);
        moreText = (TextView) toolbar.findViewById(R.id.more_text);

        itemIcon = (ImageView) toolbar.findViewById(R.id.item_icon);
        itemText = (TextView) toolbar.findViewById(R.id.item_text);
        leftLayout = (RelativeLayout) toolbar.findViewById(R.id.layout_left);
        rightLayout = (RelativeLayout) toolbar.findViewById(R.id.layout_right);

        contentLayout = (RelativeLayout) toolbar.findViewById(R.id.content_layout);

        // Arms the one-shot title width listener before the first layout of the content layout.
        registerLayoutListener();

        // item_group 0: 固定按钮
        moreLayout.setTag(R.id.item_button_id, MENU_SETTING);
        moreLayout.setTag(R.id.item_group, 0);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view);
            }
        });

        menuRightItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        });

        // onBackPressed runs first and notifies the model when left clicks are enabled; then
        // either the page gets a goBack event or the activity handles back, never both.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                if (leftClickEnabled) {
                    if (listener != null) {
                        listener.dispatchEvent(EVENT_GO_BACK, null);
                    }
                } else {
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }
        });

        closeLayout.setTag(R.id.item_button_id, MENU_CLOSE);
        closeLayout.setTag(R.id.item_group, 0);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view);
            }
        });

        helpLayout.setTag(R.id.item_button_id, MENU_HELP);
        helpLayout.setTag(R.id.item_group, 0);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view);
            }
        });

        // Posting waits until the container has been laid out, so toolbar.getHeight() returns the
        // real height; the post also takes the first RimetWebView child of webview_frame.
        if (containerView != null) {
            containerView.post(new Runnable() {
                @Override
                public void run() {
                    final int toolbarHeight = toolbar.getHeight();
                    View webViewFrame = activity.findViewById(R.id.webview_frame);
                    if (null != webViewFrame && webViewFrame instanceof RelativeLayout) {
                        RelativeLayout webViewFrameLayout = (RelativeLayout) webViewFrame;
                        int childCount = webViewFrameLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View childItem = webViewFrameLayout.getChildAt(i);
                            if (null != childItem && childItem instanceof RimetWebView) {
                                webView = (RimetWebView) childItem;
                                break;
                            }
                        }
                    }
                    if (null != webView) {
                        // Acts only on translucent URLs with a positive toolbar height: alpha
                        // grows linearly with the scroll offset, so a 100px toolbar at t=40 gives
                        // 40*255/100 = 102. At t at or beyond the height the bar is opaque with
                        // dark icons.
                        webView.setOnCoreScrollChangeLsitener(new WebViewWrapper.OnCoreScrollChangeLsitener() {
                            // Tracks whether the last scroll reached full opacity, so the switch
                            // back to white icons happens once when scrolling back below the
                            // toolbar height, not on every scroll event.
                            boolean fullAlphaShown = false;

                            @Override
                            public void coreOnScrollChanged(int l, int t, int oldl, int oldt) {
                                if (isTranslucentUrl(webView.getCurrentUrl())) {
                                    if (toolbarHeight > 0) {
                                        if (t >= toolbarHeight) {
                                            translucentAlpha = 255;
                                            fullAlphaShown = true;
                                            updateIconColors(false);
                                        } else {
                                            translucentAlpha = t * 255 / toolbarHeight;
                                            if (fullAlphaShown) {
                                                updateIconColors(true);
                                            }
                                            fullAlphaShown = false;
                                        }

                                        if (null != toolbar.getBackground()) {
                                            toolbar.getBackground().mutate().setAlpha(translucentAlpha);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }

        // Arrow glyphs for the title drop list, both drawn 6dp square in the first-level text
        // colour.
        openIconDrawable = new DtIconFontDrawable(activity.getString(R.string.icon_act_open), ContextUtils.getColor(R.color.ui_common_level1_text_color));
        openIconDrawable.setIntrinsicHeight(AndTools.dp2px(activity, 6.0F));
        openIconDrawable.setIntrinsicWidth(AndTools.dp2px(activity, 6.0F));
        closeIconDrawable = new DtIconFontDrawable(activity.getString(R.string.icon_act_close), ContextUtils.getColor(R.color.ui_common_level1_text_color));
        closeIconDrawable.setIntrinsicHeight(AndTools.dp2px(activity, 6.0F));
        closeIconDrawable.setIntrinsicWidth(AndTools.dp2px(activity, 6.0F));

        //小红点
        redDotView2 = (ImageView) toolbar.findViewById(R.id.red_dot_iv2);
        badge2 = (TextView) toolbar.findViewById(R.id.right_badge_tv2);
        redDotView1 = (ImageView) toolbar.findViewById(R.id.red_dot_iv1);
        badge1 = (TextView) toolbar.findViewById(R.id.right_badge_tv1);

        // Title clicks are on by default; setActionBarTitle may turn them off with its enable
        // flag.
        setTitleClickable(true);
        Typeface typeface = TypefaceManager.getSysTypeface("DEFAULT");
        if (typeface != null) {
            titleView.setTypeface(typeface, Typeface.BOLD);
            subTitle.setTypeface(typeface);
            moreText.setTypeface(typeface);
        }
    }

    /**
     * Activity is checked again inside the runnable because it runs later on the UI thread.
     */
    private void setOrientation(final int orientation) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        activity.setRequestedOrientation(orientation);
                    }
                }
            });
        }
    }

    /**
     * "landscape" maps to SCREEN_ORIENTATION_LANDSCAPE and "auto" to FULL_SENSOR. Anything else,
     * including a missing parameter, gives UNSPECIFIED on devices that support and are in
     * landscape mode, and PORTRAIT otherwise. Opaque URIs are skipped.
     */
    private void updateOrientation(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (null != uri && !uri.isOpaque()) {
                String orientation = uri.getQueryParameter(ACTIVITY_ORIENTATION_PARAM);
                if (TextUtils.equals(orientation, ACTIVITY_ORIENTATION_LANSCAPE)) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (TextUtils.equals(orientation, ACTIVITY_ORIENTATION_AUTO)) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                } else {
                    if (LandscapeUtils.isSupportLandscapeMode() && LandscapeUtils.isLandscapeMode(activity)){
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }else{
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the toolbar for every hierarchical URL, so a page without dd_full_screen=true
     * brings back a toolbar hidden by an earlier page.
     */
    private void updateFullScreen(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (null != uri && !uri.isOpaque()) {
                if (activity != null && toolbar != null) {
                    setActionBarVisibilty(!TextUtils.equals(uri.getQueryParameter(ACTIVITY_FULL_SCREEN_PARAM), "true"));
                }
            }
        }
    }

    /**
     * True for a non-empty id that is none of -2, -3, -4 or -5; for example "-6" or "share"
     * passes.
     */
    public static final boolean isValidId(String id) {
        return !TextUtils.isEmpty(id) && !ICON_TYPE_SET_RIGHT.equals(id) && !ICON_TYPE_STICK_PAGE.equals(id)
                && !ICON_TYPE_DEFAULT_SETTING.equals(id) && !ICON_TYPE_SHOW_MENU.equals(id);
    }

    /**
     * Decides whether the default settings entry (-4) appears and applies the result through
     * setMenu, replacing earlier items. The default is to show it unless the URL contains
     * dd_share=false, and showmenu=true or false overrides that, so
     * "?dd_share=false&showmenu=true" shows it. A parse failure is caught and keeps the substring
     * result.
     */
    private void updateMoreMenu(String url) {
        boolean showMenu = !(null != url && url.contains(NO_PARSE_SHARE_KEY));
        try {
            Uri u = Uri.parse(url);
            String showMenuStr = u.getQueryParameter(PARAM_SHOW_MENU);
            if ("false".equals(showMenuStr)) {
                showMenu = false;
            } else if ("true".equals(showMenuStr)) {
                showMenu = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        List<Navigation.ItemModel> items = new ArrayList<Navigation.ItemModel>();
        // When WebMenuHelper.uniformMenuVisible() is true, the first URL seen in INIT_VISIBLE
        // fixes visibility for every later URL.
        if (WebMenuHelper.uniformMenuVisible() && moreMenuVisibility == MoreMenuVisibility.INIT_VISIBLE) {
            moreMenuVisibility = showMenu ? MoreMenuVisibility.URI_VISIBLE : MoreMenuVisibility.URI_INVISIBLE;
        }
        // URI_VISIBLE shows the entry whatever this URL says, INIT_VISIBLE follows this URL's
        // flag, and both invisible states leave the list empty, which clears the menu.
        if (moreMenuVisibility == MoreMenuVisibility.URI_VISIBLE ||
                (moreMenuVisibility == MoreMenuVisibility.INIT_VISIBLE && showMenu)) {
            items.add(new Navigation.ItemModel().setId(ICON_TYPE_DEFAULT_SETTING).setText("").setDrawableId(getMenuIconRes()).setControl(false));
        }
        navigationModel.setMenu(items, Navigation.sOverflowMenuBackgroundDefaultColor, "#000000");
    }

    /**
     * Actions set while sticky are reported as navActions; everything else, including actions set
     * outside sticky mode (which were turned into a menu), is reported as navMenu.
     */
    private void dispatchMenuEvent(JSONObject data) {
        if (menuAction != null && menuAction == MenuAction.SetAction && isSticky()) {
            if (listener != null) {
                listener.dispatchEvent(EVENT_ACTION, data);
            }
        } else {
            if (listener != null) {
                listener.dispatchEvent(EVENT_MENU, data);
            }
        }
    }

    /**
     * Title clicks are not reported while the drop-list popup is open.
     */
    private void onTitleClick() {
        boolean showTitleDrop = PopupDropListManager.getInstance().isShowing();
        if (listener != null && !showTitleDrop) {
            listener.dispatchEvent(EVENT_TITLE_CLICK, null);
        }
    }

    /**
     * Returns the black overflow icon for colours isDarkColor accepts and for pure white, and the
     * white icon otherwise; for example, white has s=0 and v=1, giving distance 0 and the black
     * icon.
     */
    private int getMenuIconRes() {
        if (isDarkColor(defaultBarColor) || defaultBarColor == Color.WHITE) {
            return R.drawable.menu_overflow_black;
        } else {
            return R.drawable.ic_actbar_light_white_setting;
        }
    }

    /**
     * The label switches to the back-to-session text when stickPageDelegate says the page is
     * already stuck; the -3 id sends its click to listener.stickPage.
     */
    private Navigation.ItemModel createStickItem() {
        String text = RuntimeUtil.getTextFromId(R.string.dt_open_application_top);

        if (stickPageDelegate != null && stickPageDelegate.isOnStick()) {
            text = RuntimeUtil.getTextFromId(R.string.dt_back_to_session);
        }

        return new Navigation.ItemModel().setId(ICON_TYPE_STICK_PAGE).setText(text);
    }

    /**
     * Layout and tint change together, so content moves under the toolbar at the moment the bar
     * becomes transparent.
     */
    private void applyNavState(boolean translatable) {
        updateContainerLayout(translatable);
        applyTint(translatable);
    }

    /**
     * Gated by the remote switch enable_right_tools (default true). Until injected, the URL is
     * matched by prefix against a configured list or built-in defaults. A match with an empty
     * overflow replaces the menu with one -4 item using the diagnosis icon and marks it injected.
     * After that, unless enable_auto_trigger is off, a net_diagnosis_start broadcast is sent.
     */
    private void updateDiagnosisTools(String url) {
        if (url == null) {
            return;
        }

        if (!AguaEntry.getInstance().getDictValue(
                "diagnosis_tools_config",
                "enable_right_tools", Boolean.TRUE)) {
            return;
        }

        boolean matched = diagnosisInjected;
        if (!diagnosisInjected) {
            JSONArray cfgUrls = AguaEntry.getInstance().getDictValue("diagnosis_tools_config",
                    "urls_for_diagnosis_tools", null);
            List<String> urls = Arrays.asList(
                    "https://support.example/index.htm",
                    "https://feedback.example/feedback/index.html",
                    "https://test-feedback.example/feedback/index.html");

            // A configured JSON array replaces the defaults entirely; it is converted through its
            // string form into a List<String>, and an empty result returns early.
            if (cfgUrls != null) {
                urls = (List<String>) GsonUtil.parse(cfgUrls.toString(), new TypeToken<List<String>>() {
                }.getType());
            }

            if (CollectionUtil.isEmpty(urls)) {
                return;
            }

            for (String u : urls) {
                if (url.startsWith(u)) {
                    matched = true;
                    break;
                }
            }
        }

        // Also requires an empty overflow, so a page whose menu produced overflow entries keeps
        // them; single-item menus leave menuItems empty and are replaced.
        if (matched && CollectionUtil.isEmpty(menuItems)) {
            List<Navigation.ItemModel> items = new ArrayList<>();
            items.add(new Navigation.ItemModel().setId(
                    ICON_TYPE_DEFAULT_SETTING).setDrawableId(R.drawable.icon_y_24_lever));

            navigationModel.setMenu(items,
                    Navigation.sOverflowMenuBackgroundDefaultColor, "#000000");

            diagnosisInjected = true;

            RLog.i("diagnosis", "setRight", "inject tools btn");
        }

        // diagnosisStarted limits the broadcast to one per delegate instance, but only once the
        // auto-trigger switch has been passed.
        if (diagnosisInjected && !diagnosisStarted) {
            if (!AguaEntry.getInstance().getDictValue(
                    "diagnosis_tools_config",
                    "enable_auto_trigger", Boolean.TRUE)) {
                return;
            }

            Map<String, String> event = new HashMap<>();
            event.put("scene", "FEEDBACK");
            ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder().setService("internal.broadcast")
                    .setMethod("net_diagnosis_start")
                    .setEvent(event).build());
            diagnosisStarted = true;
        }
    }

    /**
     * Measures the distance in HSV space from pure white (s=0, v=1) and returns true below 0.5.
     * For example, #FFFFFF gives 0 (true), #000000 has v=0 and gives 1 (false), and a grey with
     * s=0 and v=0.8 gives 0.2 (true).
     */
    private boolean isDarkColor(int backgroundColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(backgroundColor, hsv);
        double distance = Math.sqrt(Math.pow(hsv[1], 2d) + Math.pow(1f - hsv[2], 2d));

        return distance < 0.5;
    }

    /**
     * Depends on the listener's current URL at call time; without a listener the delegate never
     * uses sticky layouts.
     */
    private boolean isSticky() {
        return listener != null
                && StickPageDelegate.showSticky(listener.getUrl());
    }

    /**
     * Only the exact value "true" counts; empty, opaque or unparsable URLs give false.
     */
    private boolean isTranslucentUrl(String url) {
        boolean isTranslucent = false;

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (null != uri && !uri.isOpaque()) {
                String translucent = uri.getQueryParameter(NAV_TRANSLUCENT_KEY);
                isTranslucent = TextUtils.equals(translucent, "true");
            }
        }
        return isTranslucent;
    }

    /**
     * Hands the update to ThreadManager; updateTitleWidth then posts back to the content layout,
     * so the measuring itself happens on the UI thread.
     */
    private void postTitleWidthUpdate() {
        ThreadManager.post(2, titleWidthUpdater);
    }

    /**
     * A single Runnable instance, reused for every title width update.
     */
    private Runnable titleWidthUpdater = new Runnable() {
        @Override
        public void run() {
            updateTitleWidth();
        }
    };

    /**
     * Centres the title by reserving the wider side's width on both sides: a 360px content layout
     * with 96px on the left and 144px on the right gives 360 - 2*144 = 72px. Measuring runs inside
     * contentLayout.post, and the layout listener is armed again afterwards.
     */
    private void updateTitleWidth() {
        if (leftLayout != null && rightLayout != null) {
            // 测量完成后再计算标题宽度
            if (contentLayout != null) {
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        int leftWidth = leftLayout.getMeasuredWidth();
                        int rightWidth = rightLayout.getMeasuredWidth();
                        int sideMax = Math.max(leftWidth, rightWidth);
                        int titleWidth = contentLayout.getMeasuredWidth() - sideMax * 2;

                        setViewWidth(titleWidth, titleView);

                        registerLayoutListener();
                    }
                });
            }
        }
    }

    /**
     * Reads the group, id and model stored as tags during binding; a model tag of any other type
     * swallows the click. Both paths return true.
     */
    private boolean onItemClick(View view) {
        Object group = view.getTag(R.id.item_group);
        Object id = view.getTag(R.id.item_button_id);
        Object model = view.getTag(R.id.item_model);
        if (model != null && !(model instanceof Navigation.ItemModel)) {
            return true;
        }

        return handleItemAction(group, id, (Navigation.ItemModel) model);
    }

    /**
     * Group 0 carries Integer ids for the fixed buttons and group 1 carries String ids for menu
     * items; any other group, or a tag of the wrong type, is ignored.
     */
    private boolean handleItemAction(Object group, Object id, Navigation.ItemModel model) {
        if (group != null && group instanceof Integer) {
            int btnGroup = (Integer) group;
            switch (btnGroup) {
                case 0:   //固定按钮
                    if (id != null && id instanceof Integer) {
                        final int menuId = (Integer) id;
                        switch (menuId) {
                            // Help sends navHelpIcon to the listener and then notifies the model;
                            // both sit inside the model null check.
                            case MENU_HELP:
                                if (navigationModel != null) {
                                    if (listener != null) {
                                        listener.dispatchEvent(EVENT_HELP_ICON, new JSONObject());
                                    }
                                    navigationModel.onHelpIconClick();
                                }
                                break;
                            case MENU_CLOSE:
                                // When the page controls home, close sends navHome and calls
                                // onHomeClick instead of finishing the activity.
                                boolean needControl = navigationModel != null && navigationModel.getNeedControlHome();
                                if (needControl) {
                                    if (listener != null) {
                                        listener.dispatchEvent(EVENT_HOME, new JSONObject());
                                    }
                                    navigationModel.onHomeClick();
                                } else {
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                                break;
                        }
                    }
                    break;
                case 1:   //菜单项
                    if (id != null && id instanceof String) {
                        final String menuId = (String) id;
                        int rightTypeId = -1;
                        // Reserved ids map to local codes 0 to 3; any other String id, including
                        // -6, is treated as a page-defined item in the default branch.
                        switch (menuId) {
                            case ICON_TYPE_SET_RIGHT:
                                rightTypeId = 0;
                                break;
                            case ICON_TYPE_STICK_PAGE:
                                rightTypeId = 1;
                                break;
                            case ICON_TYPE_DEFAULT_SETTING:
                                rightTypeId = 2;
                                break;
                            case ICON_TYPE_SHOW_MENU:
                                rightTypeId = 3;
                                break;
                        }
                        switch (rightTypeId) {
                            case 0:
                                if (listener != null) {
                                    listener.dispatchEvent(EVENT_RIGHT_BUTTON, new JSONObject());
                                }
                                // navRightButton is sent first in either case; then a control item
                                // goes to the model's onRightClick, and any other item to the
                                // host's onRightClick.
                                if (model != null && model.isControl()) {
                                    this.navigationModel.onRightClick();
                                } else if (listener != null) {
                                    listener.onRightClick();
                                }
                                break;
                            case 1:
                                if (listener != null) {
                                    listener.stickPage();
                                }
                                break;
                            case 2:
                                // Once the diagnosis button is injected, the -4 entry opens the
                                // diagnosis page through the navigator; before that it acts as a
                                // right button.
                                if (diagnosisInjected) {
                                    String url = "dingtalk://dingtalkclient/page/flutter_diagnosis_tools";
                                    Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                                    navigator.from(activity).to(url);
                                } else if (listener != null) {
                                    listener.dispatchEvent(EVENT_RIGHT_BUTTON, new JSONObject());
                                    listener.onRightClick();
                                }
                                break;
                            case 3:
                                showItemDialog();
                                break;
                            default:
                                // Page items are reported to the listener as {"id": menuId}, and
                                // onMenuItemClick runs even without a listener.
                                if (listener != null) {
                                    JSONObject data = new JSONObject();
                                    try {
                                        data.put("id", menuId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    dispatchMenuEvent(data);
                                }
                                this.navigationModel.onMenuItemClick(menuId);
                                break;
                        }
                    }

                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * The remind marker gets a top margin of 0 while the subtitle shows and 12dp without it,
     * keeping it level with the title in both layouts.
     */
    private void adjustRemindMargin() {
        if (subTitleView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remindView.getLayoutParams();
            params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
            remindView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remindView.getLayoutParams();
            int topMargin = AndTools.dp2px(activity, 12);
            params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin);
            remindView.setLayoutParams(params);
        }
    }

    /**
     * Both the toolbar and the title get the handler, so taps on the bar outside its buttons count
     * as title clicks; false removes both handlers.
     */
    private void setTitleClickable(final boolean clickable) {
        if (clickable) {
            toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTitleClick();
                }
            });
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTitleClick();
                }
            });
        } else {
            toolbar.setOnClickListener(null);
            titleView.setOnClickListener(null);
        }
    }

    /**
     * defaultBarColor is seeded before initViews, so getMenuIconRes has a colour even before any
     * URL sets one.
     */
    public NavBarDelegate(Activity activity) {
        super(activity);
        this.activity = activity;
        if (null != this.activity) {
            defaultBarColor = activity.getResources().getColor(R.color.lightapp_actionbar_bg);
            initViews();
        }
    }

    /**
     * Returns null only before the views exist; an empty title gives "".
     */
    public String getActionBarTitle() {
        return titleView != null && titleView.getText() != null
                ? titleView.getText().toString() : null;
    }

    /**
     * Null until initViews has found the web view after the first layout.
     */
    public ScreenClickEventBean getScreenClickEventBean() {
        if (null == webView) {
            return null;
        }
        return webView.getScreenClickEventBean();
    }

    public RelativeLayout getmCloseViewGroup() {
        return closeLayout;
    }

    /**
     * Only notifies the model when left clicks are enabled; the caller still decides whether the
     * activity goes back.
     */
    public void onBackPressed() {
        if (leftClickEnabled) {
            if (navigationModel != null) {
                navigationModel.onLeftClick();
            }
        }
    }

    @Override
    public void onCreate() {
        Intent intent = activity != null ? activity.getIntent() : null;
        if (intent != null) {
            boolean showMenu = intent.getBooleanExtra("show_options_menu", true);
            moreMenuVisibility = showMenu ? MoreMenuVisibility.INIT_VISIBLE : MoreMenuVisibility.INIT_INVISIBLE;

            final Bundle extras = intent.getExtras();
            String title = (null != extras && extras.containsKey("title"))
                    ? extras.getString("title") : "";
            title = TextUtils.isEmpty(title) ? "" : title;
            navigationModel.setActionBarTitle(title, false, false, true, false);
        }
    }

    public NavigationModel provideDelegateModel() {
        return navigationModel;
    }

    public StatusBarModel provideStatusBarModel() {
        return statusBarModel;
    }

    /**
     * The spelling of this method is kept by hideActionBar, updateFullScreen and
     * showErrorPageNavBar, which all call it.
     */
    public void setActionBarVisibilty(boolean visibilty) {
        if (null != toolbar) {
            if (visibilty) {
                toolbar.setVisibility(View.VISIBLE);
            } else {
                toolbar.setVisibility(View.GONE);
            }
        }
    }

    public void setIToolBarControler(IToolBarControler toolBarControler) {
        this.toolBarControler = toolBarControler;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * true builds a -2 right item labelled with rightText; false clears the right side through
     * setRight.
     */
    public void setMenuShow(boolean showMenu) {
        navigationModel.setRight(showMenu, false, false, rightText);
    }

    /**
     * Only activities of the imported base activity class get the immersive status bar colour;
     * other activities are left unchanged.
     */
    public void setStatusBarTint(int color) {
        if (activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) activity).setImmersiveStatusBarBackgroundColor(color);
        }
    }

    /**
     * Returns this so the call can be chained; createStickItem reads the delegate to label the
     * stick entry.
     */
    public NavBarDelegate setStickPageDelegate(StickPageDelegate stickPageDelegate) {
        this.stickPageDelegate = stickPageDelegate;
        return this;
    }

    /**
     * Shows the layout and its icon after 200 ms; the visibility check happens before the delay,
     * so each call made within that window posts its own runnable.
     */
    public void showCloseButton() {
        if (closeLayout != null && closeLayout.getVisibility() != View.VISIBLE) {
            closeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeLayout.setVisibility(View.VISIBLE);
                    if (closeIcon != null && closeIcon.getVisibility() != View.VISIBLE) {
                        closeIcon.setVisibility(View.VISIBLE);
                    }
                }
            }, 200L);
        }
    }

    /**
     * Can only make the toolbar visible, for a failed-load page whose URL carries
     * dd_load_failed_navibar_visible=true.
     */
    public void showErrorPageNavBar(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (null != uri && !uri.isOpaque()) {
                if (activity != null && toolbar != null) {
                    boolean visible = TextUtils.equals(uri.getQueryParameter(ACTIVITY_LOAD_FAILED_NAVI_BAR_VISIBLE_PARAM), "true");
                    if (visible) {
                        setActionBarVisibilty(true);
                    }
                }
            }
        }
    }

    /**
     * Runs per loaded URL in this order: orientation (skipped when the web view controls it),
     * colours, more menu, full screen, translucency, then diagnosis tools last. Translucency is
     * only switched on here; a non-translucent URL does not switch it off.
     */
    public void updateNavBarByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (null != webView) {
                if (!webView.isControlledOrientationBySelf()) {
                    updateOrientation(url);
                }
            } else {
                updateOrientation(url);
            }

            parseBarColors(url);
            updateMoreMenu(url);
            updateFullScreen(url);

            if (isTranslucentUrl(url)) {
                applyNavState(true);
            }

            updateDiagnosisTools(url);
        }
    }

    /**
     * Empty content hides the subtitle and makes the title full-height and centred. Otherwise the
     * title becomes wrap-content with a 6dp top margin, and the icon is kept only when delegate is
     * set and icon is non-empty; it is remembered in subTitleIconText for the drop-list arrow.
     */
    public void updateSubTitle(String content, String icon, boolean delegate) {
        if (TextUtils.isEmpty(content)) {
            subTitleView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            params1.height = ViewGroup.LayoutParams.MATCH_PARENT;
            titleView.setLayoutParams(params1);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitle.setText(content);
            if (delegate && !TextUtils.isEmpty(icon)) {
                subTitleIconText = icon;
                subTitleIcon.setText(icon);
            } else {
                subTitleIconText = null;
                subTitleIcon.setText("");
            }

            int margin = AndTools.dp2px(activity, 6);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            params1.setMargins(params1.leftMargin, margin, params1.rightMargin, params1.bottomMargin);
            // addRule with anchor 0 clears CENTER_VERTICAL, undoing the rule set by the
            // empty-content branch.
            params1.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            titleView.setLayoutParams(params1);
            toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTitleClick();
                }
            });
        }
        // The remind marker's margin depends on the subtitle visibility just changed, so it is
        // recomputed while the marker is shown.
        if (remindView.getVisibility() == View.VISIBLE) {
            adjustRemindMargin();
        }
    }
}
