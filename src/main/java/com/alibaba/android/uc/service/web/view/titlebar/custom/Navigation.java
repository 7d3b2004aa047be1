/*
 * Turns JSON option objects into calls on a NavigationModel that draws the title bar, and reports
 * clicks back to JavaScript through the web view wrapper's callbackToJs. Each public setter parses
 * its options, stores the values and the callback id in fields, then pushes them to the model
 * through a matching private apply method. onResume replays the stored state so the bar is rebuilt
 * when the page comes back, and onPause hands home-button control back. Clicks arrive from the
 * model, which holds a back-reference set in the constructor, and leave with the callback id
 * recorded by the earlier setter.
 */
package com.alibaba.android.uc.service.web.view.titlebar.custom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Navigation {
    /**
     * Static and shared by all instances; when it is set and AndroidInstantRuntime.support accepts
     * a method's key, that method forwards its arguments to ipc$dispatch and returns without
     * running its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Joined with an item's iconId to look up a drawable by name, e.g. iconId "share" resolves the
     * drawable named "menu_share"; a name with no match makes getIdentifier return 0.
     */
    public static final String DRAWABLE_PREFIX = "menu_";
    /**
     * Callback ids recorded by the setters and used when the matching control is clicked.
     * actionsCallbackId and menuCallbackId are never both non-null after setMenu or setActions,
     * since each of those setters nulls the other.
     */
    private String actionsCallbackId;
    private String homeAlertMessage;
    private String homeAlertTitle;
    private String homeCallbackId;
    private String iconCallbackId;
    private String leftCallbackId;
    private String menuCallbackId;
    /**
     * Set by setMenu from the options with defaults, and reset to the same defaults by setRight.
     */
    private String menuBackgroundColor;
    private String menuTextColor;
    private String rightCallbackId;
    /**
     * Renders the bar; the constructor registers this instance with it so the model's click
     * methods can reach back here.
     */
    private NavigationModel model;
    /**
     * Title and subtitle values held while getModel returns null, then applied and cleared by
     * onResume; an empty pendingTitle or pendingSubtitle means nothing is waiting.
     */
    private String pendingSubtitle;
    private String pendingSubtitleIcon;
    private boolean pendingSubtitleShowIcon;
    private String pendingTitle;
    private boolean pendingTitleEventEnable;
    private boolean pendingTitleShowRedDot;
    /**
     * Left-button state from setLeft; these defaults hold until setLeft is called, and applyLeft
     * passes them on only when leftAndroidStyle is true.
     */
    private boolean leftShow = true;
    private boolean leftControl = false;
    private boolean leftShowIcon = true;
    private String leftText = "";
    private boolean leftAndroidStyle = false;
    /**
     * Right-button state from setRight, reapplied to the model by applyRight from onResume.
     */
    private boolean rightShow = true;
    private boolean rightControl = false;
    private boolean rightDisabled = false;
    private String rightText = "";
    /**
     * Set true by setHomeClick and not reset in this class; onPause passes false to the model
     * without touching this field, so onResume can restore it.
     */
    private boolean homeControl = false;
    private boolean showFirst = false;
    /**
     * Last value from hideBar, reapplied by onResume through applyHidden.
     */
    private boolean hidden = false;
    private boolean showHelpIcon = false;
    /**
     * -1 is used whenever setIcon's options lack "iconIndex".
     */
    private int helpIconIndex = -1;
    /**
     * One list shared by setMenu, setActions and setRight: each clears it before filling, so the
     * latest of those calls decides its contents, and this same list object is handed to the
     * model.
     */
    private List<MenuItemModel> menuItems = new ArrayList<>();
    private WebViewWrapper webViewWrapper;

    /**
     * A null wrapper is accepted; callbacks are then dropped and onHomeClick has no context to
     * finish or show a dialog on.
     */
    public Navigation(@NonNull NavigationModel navigationModel, @Nullable WebViewWrapper webViewWrapper2) {
        this.model = navigationModel;
        this.model.setNavigation(this);
        this.webViewWrapper = webViewWrapper2;
    }

    /**
     * Reports a plain success result, errorCode 0 with an empty errorMessage, to the JavaScript
     * callback with the given id.
     */
    private void sendDefaultCallback(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103505")) {
            ipChange.ipc$dispatch("103505", new Object[]{this, str});
            return;
        }
        sendCallback(str, getDefaultCallbackValue());
    }

    /**
     * Does nothing without a web view wrapper; the literal true and the result are passed through
     * to callbackToJs as given.
     */
    private void sendCallback(String str, JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103506")) {
            ipChange.ipc$dispatch("103506", new Object[]{this, str, jSONObject});
        } else if (this.webViewWrapper != null) {
            this.webViewWrapper.callbackToJs(true, jSONObject, str);
        }
    }

    /**
     * Passes the joined location and message to AssertUtil.fail, then records them separately
     * through TraceUtilsV2 under the tag "Navigation".
     */
    private void logError(String str, String str2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103507")) {
            ipChange.ipc$dispatch("103507", new Object[]{this, str, str2});
            return;
        }
        AssertUtil.fail(str + str2);
        TraceUtilsV2.webInfo("Navigation", TOCTrackerMsgBean.builder().setInvokeInfo(str).setMsg(str2).build());
    }

    /**
     * Returns "" when the options are null or lack "callbackId"; an empty id is logged but still
     * returned, and the caller stores it.
     */
    private String getCallbackId(String str, JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103508")) {
            return (String) ipChange.ipc$dispatch("103508", new Object[]{this, str, jSONObject});
        }
        String str2 = "";
        if (jSONObject != null) {
            str2 = jSONObject.optString("callbackId", str2);
        }
        if (StringUtil.isEmpty(str2)) {
            logError(str, "callbackId empty");
        }
        return str2;
    }

    private JSONObject getDefaultCallbackValue() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103509")) {
            return (JSONObject) ipChange.ipc$dispatch("103509", new Object[]{this});
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("errorCode", 0);
            jSONObject.put("errorMessage", "");
        } catch (JSONException e) {
            logError("getDefaultCallbackValue", e.getMessage());
        }
        return jSONObject;
    }

    private NavigationModel getModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103510")) {
            return (NavigationModel) ipChange.ipc$dispatch("103510", new Object[]{this});
        }
        return this.model;
    }

    /**
     * Builds an object whose "id" is the tapped item's id, so the page can tell which entry was
     * chosen.
     */
    private JSONObject getItemCallbackValue(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103511")) {
            return (JSONObject) ipChange.ipc$dispatch("103511", new Object[]{this, str});
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("id", str);
        } catch (JSONException e) {
            logError("getItemCallbackValue", e.getMessage());
        }
        return jSONObject;
    }

    /**
     * Delegates to the model only; no JavaScript callback is sent.
     */
    public void goBack() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103512")) {
            ipChange.ipc$dispatch("103512", new Object[]{this});
            return;
        }
        NavigationModel model2 = getModel();
        if (model2 != null) {
            model2.goBack();
        }
    }

    /**
     * getBoolean throws JSONException when "hidden" is missing or not a boolean; the field then
     * keeps its old value and the error is logged. A stored value lets onResume reapply it.
     */
    public void hideBar(JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103513")) {
            ipChange.ipc$dispatch("103513", new Object[]{this, jSONObject});
            return;
        }
        try {
            this.hidden = jSONObject.getBoolean("hidden");
            NavigationModel model2 = getModel();
            if (model2 != null) {
                model2.hideActionBar(this.hidden);
            }
        } catch (JSONException e) {
            logError("hideBar", e.getMessage());
        }
    }

    public void onHelpIconClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103514")) {
            ipChange.ipc$dispatch("103514", new Object[]{this});
            return;
        }
        sendDefaultCallback(this.iconCallbackId);
    }

    /**
     * With a title or message from setHomeClick and an Activity context, shows a confirm dialog
     * whose positive button finishes the Activity; with neither text set, finishes the Activity at
     * once. A context that is not an Activity gets neither.
     */
    public void onHomeClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103515")) {
            ipChange.ipc$dispatch("103515", new Object[]{this});
            return;
        }
        // Context comes only from the wrapper; with no wrapper it is null, which fails every
        // instanceof check below.
        final Context context = this.webViewWrapper == null ? null : this.webViewWrapper.getContext();
        if (!TextUtils.isEmpty(this.homeAlertMessage) || !TextUtils.isEmpty(this.homeAlertTitle)) {
            if (context instanceof Activity) {
                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
                if (!TextUtils.isEmpty(this.homeAlertMessage)) {
                    builder.setMessage(this.homeAlertMessage);
                }
                if (!TextUtils.isEmpty(this.homeAlertTitle)) {
                    builder.setTitle(this.homeAlertTitle);
                }
                // Only the confirm answer closes the page; the dialog itself does not block the
                // callback sent below.
                builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "103504")) {
                            ipChange.ipc$dispatch("103504", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                            return;
                        }
                        ((Activity) context).finish();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    // The cancel choice runs no action of its own, so the Activity stays open.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "103503")) {
                            ipChange.ipc$dispatch("103503", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        }
                    }
                });
                builder.show();
            }
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // Reached in every branch, so the page hears about the home press before the user answers
        // any dialog.
        sendDefaultCallback(this.homeCallbackId);
    }

    public void onLeftClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103516")) {
            ipChange.ipc$dispatch("103516", new Object[]{this});
            return;
        }
        sendDefaultCallback(this.leftCallbackId);
    }

    /**
     * Sends the item id to whichever of the menu or actions callbacks is set; since setMenu and
     * setActions each null the other id, at most one fires, and with neither set the click is
     * ignored.
     */
    public void onMenuItemClick(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103517")) {
            ipChange.ipc$dispatch("103517", new Object[]{this, str});
            return;
        }
        if (!TextUtils.isEmpty(this.menuCallbackId)) {
            sendCallback(this.menuCallbackId, getItemCallbackValue(str));
        }
        if (!TextUtils.isEmpty(this.actionsCallbackId)) {
            sendCallback(this.actionsCallbackId, getItemCallbackValue(str));
        }
    }

    /**
     * Releases home control on the model while homeControl stays as it was, so onResume can hand
     * it back.
     */
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103518")) {
            ipChange.ipc$dispatch("103518", new Object[]{this});
            return;
        }
        applyNeedControlHome(false);
    }

    /**
     * Replays stored state in a fixed order: pending title and subtitle (cleared afterwards so
     * they are not applied twice), visibility, left button, help icon, home control, then right,
     * menu and actions.
     */
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103519")) {
            ipChange.ipc$dispatch("103519", new Object[]{this});
            return;
        }
        if (!TextUtils.isEmpty(this.pendingTitle)) {
            // Left alignment is passed as false here, because setTitle does not store
            // isTitleAlignLeft when it defers the title.
            applyTitle(this.pendingTitle, this.pendingTitleShowRedDot, this.pendingTitleEventEnable, false);
            this.pendingTitle = "";
        }
        if (!TextUtils.isEmpty(this.pendingSubtitle)) {
            applySubtitle(this.pendingSubtitle, this.pendingSubtitleIcon, this.pendingSubtitleShowIcon);
            this.pendingSubtitle = "";
        }
        applyHidden();
        applyLeft();
        applyHelpIcon();
        applyNeedControlHome(this.homeControl);
        // Runs last so the button and menu state lands after the rest of the bar.
        applyPendingSettings();
    }

    public void onRightClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103520")) {
            ipChange.ipc$dispatch("103520", new Object[]{this});
            return;
        }
        sendDefaultCallback(this.rightCallbackId);
    }

    /**
     * Clears the shared list and switches click reporting to the actions callback. An entry whose
     * id fails NavBarDelegate.isValidId or whose text is empty returns at once, keeping earlier
     * entries but skipping showFirst and applyActions: entries A, B (bad), C leave only A and the
     * model unchanged. A missing or empty array still applies an empty list.
     */
    public void setActions(JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103521")) {
            ipChange.ipc$dispatch("103521", new Object[]{this, jSONObject});
            return;
        }
        try {
            this.menuItems.clear();
            this.actionsCallbackId = getCallbackId("setActions", jSONObject);
            this.menuCallbackId = null;
            JSONArray optJSONArray = jSONObject.optJSONArray("actions");
            if (optJSONArray != null) {
                if (optJSONArray.length() != 0) {
                    int i = 0;
                    while (true) {
                        if (i >= optJSONArray.length()) {
                            break;
                        }
                        // A non-object entry gives null here, so the optString call throws and the
                        // catch below logs it.
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        String optString = optJSONObject.optString("id", "");
                        String optString2 = optJSONObject.optString("text", "");
                        if (!NavBarDelegate.isValidId(optString)) {
                            return;
                        }
                        if (optString2.length() == 0) {
                            return;
                        }
                        this.menuItems.add(new MenuItemModel().setId(optString).setText(optString2));
                        i++;
                    }
                }
            }
            this.showFirst = jSONObject.optBoolean("showFirst");
            applyActions();
        } catch (Exception e) {
            logError("setActions", e.getMessage());
        }
    }

    /**
     * Turns on home control right away; the "content" and "title" strings read after it feed the
     * confirm dialog in onHomeClick, and when both are empty the page is finished without asking.
     */
    public void setHomeClick(JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103522")) {
            ipChange.ipc$dispatch("103522", new Object[]{this, jSONObject});
            return;
        }
        this.homeCallbackId = getCallbackId("setHomeClick", jSONObject);
        this.homeControl = true;
        applyNeedControlHome(this.homeControl);
        this.homeAlertMessage = jSONObject.optString("content");
        this.homeAlertTitle = jSONObject.optString("title");
    }

    /**
     * Missing keys give a hidden icon and index -1.
     */
    public void setIcon(JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103523")) {
            ipChange.ipc$dispatch("103523", new Object[]{this, jSONObject});
            return;
        }
        this.iconCallbackId = getCallbackId("setIcon", jSONObject);
        this.showHelpIcon = jSONObject.optBoolean("showIcon", false);
        this.helpIconIndex = jSONObject.optInt("iconIndex", -1);
        applyHelpIcon();
    }

    /**
     * Every value is stored before applyLeft, so with "android" false the values are kept but not
     * pushed to the model.
     */
    public void setLeft(JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103524")) {
            ipChange.ipc$dispatch("103524", new Object[]{this, jSONObject});
            return;
        }
        try {
            this.leftCallbackId = getCallbackId("setLeft", jSONObject);
            this.leftShow = jSONObject.optBoolean("show", true);
            this.leftControl = jSONObject.optBoolean("control", false);
            this.leftShowIcon = jSONObject.optBoolean("showIcon", true);
            this.leftText = jSONObject.optString("text", "");
            this.leftAndroidStyle = jSONObject.optBoolean("android", false);
            applyLeft();
        } catch (Exception e) {
            logError("setLeft", e.getMessage());
        }
    }

    /**
     * Clears the shared list and switches reporting to the menu callback; colours default to
     * #F7F7F7 background and #000000 text. An invalid id or empty text calls AssertUtil.fail and
     * returns before applyMenu, keeping earlier items. A missing or empty array also skips
     * applyMenu here, leaving the model untouched until onResume applies the now-empty list.
     */
    public void setMenu(JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103525")) {
            ipChange.ipc$dispatch("103525", new Object[]{this, jSONObject});
            return;
        }
        try {
            this.menuItems.clear();
            this.menuCallbackId = getCallbackId("setMenu", jSONObject);
            this.actionsCallbackId = null;
            JSONArray optJSONArray = jSONObject.optJSONArray("items");
            this.menuBackgroundColor = jSONObject.optString("backgroundColor", "#F7F7F7");
            this.menuTextColor = jSONObject.optString("textColor", "#000000");
            if (optJSONArray != null) {
                if (optJSONArray.length() != 0) {
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        String optString = optJSONObject.optString("id", "");
                        String optString2 = optJSONObject.optString("text", "");
                        if (!NavBarDelegate.isValidId(optString)) {
                            AssertUtil.fail("invalid Id");
                            return;
                        } else if (optString2.length() == 0) {
                            AssertUtil.fail("every item must contain text");
                            return;
                        } else {
                            String optString3 = optJSONObject.optString("iconId", "");
                            // The drawable is found by name in the application package; url, red
                            // dot and badge fall back to empty, false and empty.
                            this.menuItems.add(new MenuItemModel().setId(optString).setIconId(optString3).setDrawableId(Foundation.getApplication().getResources().getIdentifier(DRAWABLE_PREFIX + optString3, "drawable", Foundation.getApplication().getPackageName())).setText(optString2).setUrl(optJSONObject.optString("url", "")).setBadgeJustRedDot(optJSONObject.optBoolean("showRedDot", false)).setBadge(optJSONObject.optString("badge", "")));
                        }
                    }
                    applyMenu();
                }
            }
        } catch (Exception e) {
            logError("setMenu", e.getMessage());
        }
    }

    /**
     * Replaces the menu with at most one item, id "-2", for the right button with its control and
     * disabled flags; with "show" false the list stays empty. Text defaults to R.string.more.
     * applyMenu pushes the result here, while applyRight runs only from onResume.
     */
    public void setRight(JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103526")) {
            ipChange.ipc$dispatch("103526", new Object[]{this, jSONObject});
            return;
        }
        try {
            this.rightCallbackId = getCallbackId("setRight", jSONObject);
            this.rightShow = jSONObject.optBoolean("show", true);
            this.rightControl = jSONObject.optBoolean("control", false);
            this.rightDisabled = jSONObject.optBoolean("disabled", false);
            this.rightText = jSONObject.optString("text", ResHelper.getString(R.string.more));
            this.menuBackgroundColor = "#F7F7F7";
            this.menuTextColor = "#000000";
            this.menuItems.clear();
            if (this.rightShow) {
                String optString = jSONObject.optString("iconId", "");
                // The drawable name uses the JSON iconId, but the item's own iconId is set to
                // empty.
                this.menuItems.add(new MenuItemModel().setId("-2").setIconId("").setControl(this.rightControl).setDisable(this.rightDisabled).setDrawableId(Foundation.getApplication().getResources().getIdentifier(StringUtils.getAppendString(DRAWABLE_PREFIX, optString), "drawable", Foundation.getApplication().getPackageName())).setText(this.rightText).setUrl(jSONObject.optString("url", "")).setBadgeJustRedDot(jSONObject.optBoolean("showRedDot", false)).setBadge(jSONObject.optString("badge", "")));
            }
            applyMenu();
        } catch (Exception e) {
            logError("setRight", e.getMessage());
        }
    }

    /**
     * A missing "subtitle" throws JSONException, which is logged. With a model present the
     * subtitle is applied now and any pending one dropped; otherwise the values wait for onResume.
     */
    public void setSubtitle(JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103527")) {
            ipChange.ipc$dispatch("103527", new Object[]{this, jSONObject});
            return;
        }
        try {
            String string = jSONObject.getString("subtitle");
            boolean optBoolean = jSONObject.optBoolean("showIcon", false);
            String optString = jSONObject.optString("iconUnicode", "");
            if (getModel() != null) {
                this.pendingSubtitle = "";
                applySubtitle(string, optString, optBoolean);
                return;
            }
            this.pendingSubtitle = string;
            this.pendingSubtitleIcon = optString;
            this.pendingSubtitleShowIcon = optBoolean;
        } catch (JSONException e) {
            logError("setSubtitle", e.getMessage());
        }
    }

    /**
     * A missing "title" throws and is logged. isTitleAlignLeft takes effect only on the immediate
     * path; the deferred path keeps the title, red-dot flag and eventEnable, which defaults to
     * true.
     */
    public void setTitle(JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103528")) {
            ipChange.ipc$dispatch("103528", new Object[]{this, jSONObject});
            return;
        }
        try {
            String string = jSONObject.getString("title");
            boolean optBoolean = jSONObject.optBoolean("showRedDot", false);
            boolean optBoolean2 = jSONObject.optBoolean("eventEnable", true);
            boolean optBoolean3 = jSONObject.optBoolean("isTitleAlignLeft", false);
            if (getModel() != null) {
                this.pendingTitle = "";
                applyTitle(string, optBoolean, optBoolean2, optBoolean3);
                return;
            }
            this.pendingTitle = string;
            this.pendingTitleShowRedDot = optBoolean;
            this.pendingTitleEventEnable = optBoolean2;
        } catch (JSONException e) {
            logError("setTitle", e.getMessage());
        }
    }

    /**
     * Nothing is stored here, so onResume does not replay the title icon; the icon string defaults
     * to R.string.icon_arrow_more.
     */
    public void setTitleIcon(JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103529")) {
            ipChange.ipc$dispatch("103529", new Object[]{this, jSONObject});
            return;
        }
        boolean optBoolean = jSONObject.optBoolean("showIcon", false);
        int optInt = jSONObject.optInt("iconIndex", -1);
        String optString = jSONObject.optString("iconUnicode", ContextUtils.getString(R.string.icon_arrow_more));
        NavigationModel model2 = getModel();
        if (model2 != null) {
            model2.setTitleIcon(optBoolean, optInt, optString);
        }
    }

    private void applyHidden() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103530")) {
            ipChange.ipc$dispatch("103530", new Object[]{this});
            return;
        }
        NavigationModel model2 = getModel();
        if (model2 != null) {
            model2.hideActionBar(this.hidden);
        }
    }

    /**
     * Each part is replayed only when its setter has left a non-empty callback id; applyRight uses
     * the stored right-button flags rather than the menu list.
     */
    private void applyPendingSettings() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103531")) {
            ipChange.ipc$dispatch("103531", new Object[]{this});
            return;
        }
        if (!TextUtils.isEmpty(this.rightCallbackId)) {
            applyRight();
        }
        if (!TextUtils.isEmpty(this.menuCallbackId)) {
            applyMenu();
        }
        if (!TextUtils.isEmpty(this.actionsCallbackId)) {
            applyActions();
        }
    }

    private void applyActions() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103532")) {
            ipChange.ipc$dispatch("103532", new Object[]{this});
            return;
        }
        NavigationModel model2 = getModel();
        if (model2 != null) {
            model2.setActions(this.menuItems, this.showFirst);
        }
    }

    /**
     * The model stores the flag in its needControlHome field.
     */
    private void applyNeedControlHome(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103533")) {
            ipChange.ipc$dispatch("103533", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        NavigationModel model2 = getModel();
        if (model2 != null) {
            model2.setNeedControlHome(z);
        }
    }

    private void applyHelpIcon() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103534")) {
            ipChange.ipc$dispatch("103534", new Object[]{this});
            return;
        }
        NavigationModel model2 = getModel();
        if (model2 != null) {
            model2.setHelpIcon(this.showHelpIcon, this.helpIconIndex);
        }
    }

    /**
     * Pushes left-button state only when setLeft asked for "android" style; otherwise the model's
     * left button is left as it is.
     */
    private void applyLeft() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103535")) {
            ipChange.ipc$dispatch("103535", new Object[]{this});
        } else if (this.leftAndroidStyle) {
            NavigationModel model2 = getModel();
            if (model2 != null) {
                model2.setLeft(this.leftShow, this.leftShowIcon, this.leftControl, this.leftText);
            }
        }
    }

    private void applyMenu() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103536")) {
            ipChange.ipc$dispatch("103536", new Object[]{this});
            return;
        }
        NavigationModel model2 = getModel();
        if (model2 != null) {
            model2.setMenu(this.menuItems, this.menuBackgroundColor, this.menuTextColor);
        }
    }

    private void applyRight() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103537")) {
            ipChange.ipc$dispatch("103537", new Object[]{this});
            return;
        }
        NavigationModel model2 = getModel();
        if (model2 != null) {
            model2.setRight(this.rightShow, this.rightControl, this.rightDisabled, this.rightText);
        }
    }

    private void applySubtitle(String str, String str2, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103538")) {
            ipChange.ipc$dispatch("103538", new Object[]{this, str, str2, Boolean.valueOf(z)});
            return;
        }
        NavigationModel model2 = getModel();
        if (model2 != null) {
            model2.setActionBarSubTitle(str, str2, z);
        }
    }

    /**
     * The model's third argument is fixed at true; z2 (eventEnable) goes fourth and z3 (left
     * alignment) fifth.
     */
    private void applyTitle(String str, boolean z, boolean z2, boolean z3) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103539")) {
            ipChange.ipc$dispatch("103539", new Object[]{this, str, Boolean.valueOf(z), Boolean.valueOf(z2), Boolean.valueOf(z3)});
            return;
        }
        NavigationModel model2 = getModel();
        if (model2 != null) {
            model2.setActionBarTitle(str, z, true, z2, z3);
        }
    }
}
