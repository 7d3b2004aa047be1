/*
 * Shows menus for a host Activity in three forms: an alert builder fed by MenuObjectWrapper items,
 * a MenuDialog of MenuWrapper entries, and an alert builder of plain strings. The host is held
 * weakly, and every show method returns silently when its list is empty, the reference is cleared
 * or the activity is not active. The builder and the MenuDialog are cached and reused across
 * calls. setHostActivity flags a host change, which makes later show calls drop the cached dialog
 * and build one against the new activity. dismissMenus dismisses both and drops them. Clicks go
 * either to each wrapper's own listener or to the shared OnMenuClickListener.
 */
package com.alibaba.android.teleconf.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DingtalkMenuAdapter;
import com.alibaba.android.dingtalkbase.tools.MenuObject;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.widget.MenuDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TeleConfMenuManager {

    /**
     * host activity
     */
    private WeakReference<Activity> hostActivity;
    /**
     * Written only by setHostActivity. The show methods never reset it, so while it is true every
     * show call discards and rebuilds its cached dialog instead of reusing it.
     */
    private boolean activityChanged;
    private OnMenuClickListener onMenuClickListener;

    /**
     * Shared by both showMenus overloads. It is set to null by dismissMenus, by a host change, and
     * by the dismiss listener that the wrapper overload adds when clearOnDismiss is true.
     */
    private DDAppCompatAlertDialog.Builder alertDialogBuilder = null;
    /**
     * Reused by showMenuDialog. A new one is built only when this is null or the host changed.
     */
    private MenuDialog menuDialog;

    /**
     * Without a listener, showMenuDialog builds MenuDialog with its single-argument constructor.
     * Cancels and string-item clicks are not reported until setOnMenuClickListener supplies one.
     */
    public TeleConfMenuManager(Activity hostActivity) {
        this.hostActivity = new WeakReference<>(hostActivity);
    }

    public TeleConfMenuManager(Activity hostActivity, OnMenuClickListener onMenuClickListener) {
        this.hostActivity = new WeakReference<>(hostActivity);
        this.onMenuClickListener = onMenuClickListener;
    }

    /**
     * Each create method returns a new MenuWrapper pairing an icon string resource and a title
     * string resource with the given listener. Nothing is cached here.
     */
    public MenuDialog.MenuWrapper createVideoCallMenu(DialogInterface.OnClickListener onClickListener) {
        MenuDialog.MenuWrapper menuWrapper = new MenuDialog.MenuWrapper(R.string.icon_conf_video_fill, R.string.dt_conference_start_btntitle_video);
        menuWrapper.setOnClickListener(onClickListener);
        return menuWrapper;
    }

    public MenuDialog.MenuWrapper createVideoConfMenu(DialogInterface.OnClickListener onClickListener) {
        MenuDialog.MenuWrapper menuWrapper = new MenuDialog.MenuWrapper(R.string.icon_conf_video_fill, R.string.dt_conference_start_btntitle_videoconf);
        menuWrapper.setOnClickListener(onClickListener);
        return menuWrapper;
    }

    /**
     * The flag becomes true only when checkDDSimCard is set and a current profile exists whose
     * isDingSimCard() is false; a null profile leaves it false. isVoipConf is passed as false, so
     * the entry always gets the plain voice-call title.
     */
    public MenuDialog.MenuWrapper createVoIPCallMenu(DialogInterface.OnClickListener onClickListener, boolean checkDDSimCard) {
        boolean isNotSupportDDSimCard = false;
        if (checkDDSimCard) {
            UserProfileObject userProfileObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            if (userProfileObject != null && !userProfileObject.isDingSimCard()) {
                isNotSupportDDSimCard = true;
            }
        }
        return createVoIPCallOrConfMenu(onClickListener, isNotSupportDDSimCard, false);
    }

    public MenuDialog.MenuWrapper createVoIPCallOrConfMenu(DialogInterface.OnClickListener onClickListener, boolean isNotSupportDDSimCard, boolean isVoipConf) {
        // isVoipConf only selects the title resource. The icon is the same voice-phone icon in
        // both cases.
        int titleId = isVoipConf
                ? R.string.dt_conference_history_conferencetype_voipoto_conftitle
                : R.string.dt_conference_start_btntitle_voip;
        MenuDialog.MenuWrapper menuWrapper = new MenuDialog.MenuWrapper(R.string.icon_voicephone_fill, titleId);
        menuWrapper.setOnClickListener(onClickListener);
        return menuWrapper;
    }

    /**
     * Dropping both references after dismissing means the next show call creates fresh dialogs
     * even when the host has not changed.
     */
    public void dismissMenus() {
        if (this.alertDialogBuilder != null) {
            this.alertDialogBuilder.dismiss();
        }
        if (this.menuDialog != null) {
            this.menuDialog.dismiss();
        }
        this.alertDialogBuilder = null;
        this.menuDialog = null;
    }

    /**
     * set host activity
     */
    public void setHostActivity(Activity hostActivity) {
        // Compares by instance with the held activity. Passing the same instance clears
        // activityChanged, so later shows reuse the cached dialogs. A different instance sets it,
        // and so does a non-null argument when the old reference has been cleared.
        if (this.hostActivity == null || hostActivity != this.hostActivity.get()) {
            this.hostActivity = new WeakReference<Activity>(hostActivity);
            this.activityChanged = true;
        } else {
            this.activityChanged = false;
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    /**
     * Shows the wrappers' MenuObjects through DingtalkMenuAdapter in the cached alert builder and
     * runs the listener of the wrapper at the clicked index of the filtered list. Example: input
     * [A, null, B] shows A and B, and a click at index 1 runs B's listener.
     */
    public void showMenus(List<TeleConfMenuGenerator.MenuObjectWrapper> menus, boolean clearOnDismiss) {
        if (menus == null || menus.isEmpty() || hostActivity == null) {
            return;
        }
        Activity activity = hostActivity.get();
        if (activity == null || !AndTools.isActivityActive(activity)) {
            return;
        }
        // menuItems and menuObjects are filled together so that an index reported by the adapter
        // maps to the same wrapper. A null wrapper, or one without a MenuObject, is left out of
        // both lists.
        final List<TeleConfMenuGenerator.MenuObjectWrapper> menuItems = new ArrayList<>();
        List<MenuObject> menuObjects = new ArrayList<>();
        for (TeleConfMenuGenerator.MenuObjectWrapper menuObjWrapper : menus) {
            if (menuObjWrapper != null && menuObjWrapper.getMenuObject() != null) {
                menuItems.add(menuObjWrapper);
                menuObjects.add(menuObjWrapper.getMenuObject());
            }
        }
        // Returns when every wrapper was filtered out, so no empty dialog is shown.
        if (menuObjects.isEmpty()) {
            return;
        }
        DingtalkMenuAdapter adapter = new DingtalkMenuAdapter(activity);
        adapter.setCopyList(menuObjects);

        // A builder made for an earlier host activity is dropped before it could be reused.
        if (activityChanged) {
            this.alertDialogBuilder = null;
        }
        if (this.alertDialogBuilder == null) {
            this.alertDialogBuilder = new DDAppCompatAlertDialog.Builder(activity);
        }
        // The adapter and click listener are set on every call, including when the builder is
        // reused from a previous call.
        this.alertDialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is checked against the bounds of the items shown before the lookup, so an index
                // outside it is ignored.
                if (which < 0 || which >= menuItems.size()) {
                    return;
                }
                TeleConfMenuGenerator.MenuObjectWrapper menuObjectWrapper = menuItems.get(which);
                if (menuObjectWrapper != null && menuObjectWrapper.getOnClickListener() != null) {
                    // The index passed on as which is the position in the filtered list, not in
                    // the caller's list.
                    menuObjectWrapper.getOnClickListener().onClick(dialog, which);
                }
            }
        });

        if (clearOnDismiss) {
            // Setting the field to null on dismiss makes the next call create a new builder.
            // Without clearOnDismiss this call adds no dismiss listener, and the builder stays
            // cached until dismissMenus or a host change.
            this.alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    alertDialogBuilder = null;
                }
            });
        }
        // When the cached builder is already showing, it is not shown a second time; the adapter
        // set above still replaces the earlier one.
        if (!this.alertDialogBuilder.isShowing()) {
            this.alertDialogBuilder.show();
        }
    }

    /**
     * show menu list
     *
     * @param menuList       menu list
     * @param clearOnDismiss clear resouces on dialog dismiss
     */
    public void showMenuDialog(final String title, final List<MenuDialog.MenuWrapper> menuList, final boolean clearOnDismiss) {
        // Delegates with no content and isSelectable false.
        showMenuDialog(title, null, menuList, clearOnDismiss, false);
    }

    /**
     * The title is the make-call label, a space, then the user's nick. An empty or null nick is
     * replaced with "", which leaves the label followed by a trailing space.
     */
    public void showMenuDialog(final UserIdentityObject userIdentity, final List<MenuDialog.MenuWrapper> menuList, final boolean clearOnDismiss) {
        if (userIdentity == null || menuList == null || menuList.isEmpty() || hostActivity == null) {
            return;
        }
        Activity activity = hostActivity.get();
        if (activity == null || !AndTools.isActivityActive(activity)) {
            return;
        }
        String nick = userIdentity.nick;
        if (TextUtils.isEmpty(nick)) {
            nick = "";
        }

        String dialogTitle = StringUtils.getAppendString(DingtalkBase.getInstance().getApplication()
                .getString(R.string.dt_conf_callselect_btn_make_call), " ", nick);
        showMenuDialog(dialogTitle, menuList, clearOnDismiss);
    }

    /**
     * show menu list
     *
     * @param clearOnDismiss clear resouces on dialog dismiss
     * @param isSelectable   list or single selection
     */
    public void showMenuDialog(String title, String content, List<MenuDialog.MenuWrapper> menuList, boolean clearOnDismiss, boolean isSelectable) {
        // Fills the cached MenuDialog with the given entries and optional title and content, then
        // shows it if it is not already showing.
        if (menuList == null || menuList.isEmpty() || hostActivity == null) {
            return;
        }
        Activity activity = hostActivity.get();
        if (activity == null || !AndTools.isActivityActive(activity)) {
            return;
        }

        // Drops a dialog built for an earlier host so that a new one is created against the
        // current activity.
        if (activityChanged) {
            menuDialog = null;
        }

        if (menuDialog == null) {
            // The listener reaches MenuDialog only when the dialog is constructed. A listener set
            // later with setOnMenuClickListener still gets the cancel callback below, because that
            // callback reads the field when the cancel happens.
            if (onMenuClickListener != null) {
                menuDialog = new MenuDialog(activity, onMenuClickListener);
            } else {
                menuDialog = new MenuDialog(activity);
            }
        }

        // A cancel is reported as onMenuClick(-1). This listener is set again on every call,
        // including on a reused dialog.
        menuDialog.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onMenuClick(-1);
                }
            }
        });

        if (clearOnDismiss) {
            menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Setting the field to null makes the next call build a new MenuDialog.
                    // Without clearOnDismiss, this call adds no dismiss listener.
                    menuDialog = null;
                }
            });
        }

        if (isSelectable) {
            // Only turns selection on. A reused dialog that was made selectable by an earlier call
            // is not switched back by passing false.
            menuDialog.setSelectable(true);
        }

        // highlight the first default menu item that has tips
        for (MenuDialog.MenuWrapper menuObject : menuList) {
            // This changes the caller's wrappers in place. It sets highlight on at most one entry
            // and never clears highlight on the others.
            if (menuObject != null && !TextUtils.isEmpty(menuObject.getMenuTips()) && menuObject.getMenuType() == MenuDialog.MenuWrapper.MenuType.MENU_TYPE_DEFAULT) {
                menuObject.setHighlight(true);
                break;
            }
        }

        // set title
        if (TextUtils.isEmpty(title)) {
            menuDialog.setMenus(menuList);
        } else {
            menuDialog.setTitle(title).setMenus(menuList);
        }
        if (!TextUtils.isEmpty(content)) {
            menuDialog.setContent(content);
        }

        if (!menuDialog.isShowing()) {
            menuDialog.show();
        }
    }

    /**
     * Clicks are reported with the items array and index. Like the other show methods, this one
     * rebuilds the cached builder while activityChanged is true.
     */
    public void showMenus(final String title, final CharSequence[] items) {
        if (items == null || items.length <= 0 || hostActivity == null) {
            return;
        }
        Activity activity = hostActivity.get();
        if (activity == null || !AndTools.isActivityActive(activity)) {
            return;
        }

        if (activityChanged) {
            alertDialogBuilder = null;
        }
        if (alertDialogBuilder == null) {
            alertDialogBuilder = new DDAppCompatAlertDialog.Builder(activity);
        }
        if (!TextUtils.isEmpty(title)) {
            alertDialogBuilder.setTitle(title);
        }

        // The index is checked against items before it is reported. Clicks go only to the shared
        // OnMenuClickListener, whose field is read when the click happens.
        alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < 0 || which >= items.length) {
                    return;
                }
                if (onMenuClickListener != null) {
                    onMenuClickListener.onMenuClick(items, which);
                }
            }
        });
        alertDialogBuilder.create().setCanceledOnTouchOutside(true);
        if (!alertDialogBuilder.isShowing()) {
            alertDialogBuilder.show();
        }
    }

    /**
     * The items-and-position callback is called by the string-item showMenus. The position-only
     * callback receives -1 when a MenuDialog is cancelled, and is also passed to MenuDialog when
     * one is built.
     */
    public static interface OnMenuClickListener {
        public void onMenuClick(CharSequence[] items, int position);

        public void onMenuClick(int position);
    }

    /**
     * Both callbacks are empty, so a subclass can override only the one it needs.
     */
    public static class BaseMeunClickListener implements OnMenuClickListener {
        @Override
        public void onMenuClick(CharSequence[] items, int position) {

        }

        @Override
        public void onMenuClick(int position) {

        }
    }
}
