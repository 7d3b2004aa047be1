/*
 * Exposes navigation-bar and page actions to a web page. Each @PluginAction method reads JSON args
 * from an ActionRequest, stores the result in fields, and pushes it to the NavigationModel
 * delegate returned by getDelegateModel. The callback ids saved by the set* methods and
 * showPopdownList are reused later by the on*Click handlers. Those handlers mark their responses
 * keep-callback, so one request can receive repeated click events. Title and subtitle requests
 * that arrive while no delegate exists are buffered, and onResume replays them and reapplies the
 * action bar, left, icon, home and right-side state. Each method other than the two constructors
 * first asks AndroidInstantRuntime whether $ipChange supports its key; if so it hands the call to
 * the hook and skips its own body.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.delegate.NavBarDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.StickPageDelegate;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.plugin.internal.Feeds;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelManager;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelMicroAppInfo;
import com.alibaba.lightapp.runtime.webview.SchemeHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.parallax.ParallaxHelper;
import com.calteno.open.parallax.widget.ParallaxBackLayout;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(group = "lightapp", path = "/biz/navigation")
public class Navigation extends Component<NavigationModel> implements IService {

    /**
     * Hook checked at the top of each method; while it is null or reports no support for a key,
     * the local body runs.
     */
    private static transient IpChange $ipChange;
    private static final String JSON_KEY_ACTION = "action";
    private static final String JSON_KEY_RETURNURL = "returnUrl";

    /**
     * Public and mutable, so a change applies to every instance; setRight resets mMenuTextColor to
     * it, while setMenu falls back to the literal "#000000" instead.
     */
    public static String sMenuTextDefaultColor = "#000000";

    /**
     * Background default used both by setMenu when the request has no backgroundColor and by
     * setRight, which always resets to it.
     */
    public static String sOverflowMenuBackgroundDefaultColor = "#F7F7F7";
    /**
     * When either homeClickText or homeClickTitle is non-empty, onHomeClick asks for confirmation
     * in a dialog instead of finishing the activity at once.
     */
    private String homeClickText;
    private String homeClickTitle;
    /**
     * setActions and setMenu each null the other's id, so at most one of mActionsCallbackId and
     * mMenuCallbackId is set by them; updateActionBarRightView and onMenuItemClick pick their path
     * from whichever is non-empty.
     */
    private String mActionsCallbackId;
    /**
     * A single list shared by setActions, setMenu and setRight; each of them clears it before
     * refilling, and those three are synchronized on this instance so one refill cannot interleave
     * with another.
     */
    private List<ItemModel> mMenuItems;
    private String mDropListMenuCallbackId;
    private String mHelpIconCallbackId;
    private String mHomeCallbackId;
    private String mLeftCallbackId;
    private String mMenuCallbackId;
    private String mMenuTextColor;
    private String mOverflowMenuBackgroundColor;
    private String mRightCallbackId;
    /**
     * Static, so it is shared by all instances; finishEditor reads it only as a fallback when the
     * request carries no returnUrl, and nulls it after every call, so a value is used at most
     * once.
     */
    private static String sReturnUrl;
    /**
     * tempSubTitle, tempSubTitleIcon and showSubTitleIcon buffer a subtitle request that arrived
     * with no delegate; onResume applies them only when tempSubTitle is non-empty and then resets
     * it to "".
     */
    private String tempSubTitle;
    private String tempSubTitleIcon;
    private boolean showSubTitleIcon;
    /**
     * tempTitle and the three flags around it buffer a title the same way; an empty tempTitle
     * means nothing is pending.
     */
    private String tempTitle;
    private boolean showRedDotBesideTitle;
    private boolean titleClickEventEnable;
    private boolean tempTitleAlignLeft;
    /**
     * These initial values match the optBoolean and optString defaults in setLeft, so the state is
     * the same whether or not setLeft has been called with those keys.
     */
    private boolean leftShow = true;
    private boolean leftControl = false;
    private boolean leftShowIcon = true;
    private String leftText = "";
    /**
     * Gate for updateLeft: the left-button state reaches the delegate only while this is true, and
     * setLeft sets it only when the request passes "android": true.
     */
    private boolean leftAndroid = false;
    private boolean rightShow = true;
    private boolean rightControl = false;
    private boolean rightDisable = false;
    private String rightText = "";
    /**
     * Remembered so onResume can hand home control back to this component after onPause has turned
     * it off with updateHome(false).
     */
    private boolean hasSetHomeClick = false;

    /**
     * isShowFirst is forwarded with the action items to setActions; isShowActionBar holds the last
     * "hidden" value from hideBar and is reapplied by updateActionBar.
     */
    private boolean isShowFirst;
    private boolean isShowActionBar;
    private boolean helpShowIcon;
    /**
     * -1 is the default both here and in setIcon when no iconIndex is given; the delegate receives
     * it as is.
     */
    private int helpIconIndex;

    /**
     * One entry of the right-side menu, the action list or the title drop list. Every setter
     * returns this, so setMenu, setRight and showPopdownList build an entry in a single chained
     * expression.
     */
    public static class ItemModel {
        private static transient IpChange $ipChange;
        private String id;
        private String text;
        private String iconId;
        private String iconName;
        private String badge;
        private String mediaId;
        private boolean isControl;
        private boolean checked;
        private boolean rightDisable;
        private int drawableId;
        private String url;
        private boolean badgeJustRedDot;

        /**
         * badgeJustRedDot, checked and rightDisable start false; the other fields stay null or 0
         * until set, and toJson skips the empty string fields.
         */
        public ItemModel() {
            this.badgeJustRedDot = false;
            this.checked = false;
            this.rightDisable = false;
        }

        public String getBadge() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68328")) {
                return (String) change.ipc$dispatch("68328", new Object[]{this});
            } else {
                return this.badge;
            }
        }

        public boolean getBadgeJustRedDot() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68330")) {
                return ((Boolean) change.ipc$dispatch("68330", new Object[]{this})).booleanValue();
            } else {
                return this.badgeJustRedDot;
            }
        }

        public int getDrawableId() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68334")) {
                return ((Integer) change.ipc$dispatch("68334", new Object[]{this})).intValue();
            } else {
                return this.drawableId;
            }
        }

        public String getIconId() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68337")) {
                return (String) change.ipc$dispatch("68337", new Object[]{this});
            } else {
                return this.iconId;
            }
        }

        public String getIconName() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68341")) {
                return (String) change.ipc$dispatch("68341", new Object[]{this});
            } else {
                return this.iconName;
            }
        }

        public String getId() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68344")) {
                return (String) change.ipc$dispatch("68344", new Object[]{this});
            } else {
                return this.id;
            }
        }

        public String getMediaId() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68348")) {
                return (String) change.ipc$dispatch("68348", new Object[]{this});
            } else {
                return this.mediaId;
            }
        }

        public String getText() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68350")) {
                return (String) change.ipc$dispatch("68350", new Object[]{this});
            } else {
                return this.text;
            }
        }

        public String getUrl() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68354")) {
                return (String) change.ipc$dispatch("68354", new Object[]{this});
            } else {
                return this.url;
            }
        }

        public boolean isChecked() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68356")) {
                return ((Boolean) change.ipc$dispatch("68356", new Object[]{this})).booleanValue();
            } else {
                return this.checked;
            }
        }

        public boolean isControl() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68357")) {
                return ((Boolean) change.ipc$dispatch("68357", new Object[]{this})).booleanValue();
            } else {
                return this.isControl;
            }
        }

        public boolean isRightDisable() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68358")) {
                return ((Boolean) change.ipc$dispatch("68358", new Object[]{this})).booleanValue();
            } else {
                return this.rightDisable;
            }
        }

        public ItemModel setBadge(String badge) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68360")) {
                return (ItemModel) change.ipc$dispatch("68360", new Object[]{this, badge});
            }
            this.badge = badge;
            return this;
        }

        public ItemModel setBadgeJustRedDot(boolean badgeJustRedDot) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68362")) {
                return (ItemModel) change.ipc$dispatch("68362", new Object[]{this, Boolean.valueOf(badgeJustRedDot)});
            }
            this.badgeJustRedDot = badgeJustRedDot;
            return this;
        }

        public ItemModel setChecked(boolean checked) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68364")) {
                return (ItemModel) change.ipc$dispatch("68364", new Object[]{this, Boolean.valueOf(checked)});
            }
            this.checked = checked;
            return this;
        }

        public ItemModel setControl(boolean isControl) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68368")) {
                return (ItemModel) change.ipc$dispatch("68368", new Object[]{this, Boolean.valueOf(isControl)});
            }
            this.isControl = isControl;
            return this;
        }

        public ItemModel setDisable(boolean rightDisable) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68370")) {
                return (ItemModel) change.ipc$dispatch("68370", new Object[]{this, Boolean.valueOf(rightDisable)});
            }
            this.rightDisable = rightDisable;
            return this;
        }

        public ItemModel setDrawableId(int drawableId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68371")) {
                return (ItemModel) change.ipc$dispatch("68371", new Object[]{this, Integer.valueOf(drawableId)});
            }
            this.drawableId = drawableId;
            return this;
        }

        public ItemModel setIconId(String iconId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68372")) {
                return (ItemModel) change.ipc$dispatch("68372", new Object[]{this, iconId});
            }
            this.iconId = iconId;
            return this;
        }

        public ItemModel setIconName(String iconName) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68374")) {
                return (ItemModel) change.ipc$dispatch("68374", new Object[]{this, iconName});
            }
            this.iconName = iconName;
            return this;
        }

        public ItemModel setId(String id) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68376")) {
                return (ItemModel) change.ipc$dispatch("68376", new Object[]{this, id});
            }
            this.id = id;
            return this;
        }

        public ItemModel setMediaId(String mediaId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68378")) {
                return (ItemModel) change.ipc$dispatch("68378", new Object[]{this, mediaId});
            }
            this.mediaId = mediaId;
            return this;
        }

        public ItemModel setText(String text) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68381")) {
                return (ItemModel) change.ipc$dispatch("68381", new Object[]{this, text});
            }
            this.text = text;
            return this;
        }

        public ItemModel setUrl(String url) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "68385")) {
                return (ItemModel) change.ipc$dispatch("68385", new Object[]{this, url});
            }
            this.url = url;
            return this;
        }

        /**
         * Builds the object sent back by onDropListItemClick. Empty or null strings are left out,
         * text is written under both "text" and "title", and status and showRedDot are always
         * present as 1 or 0. Example: id "a", text "Mail", checked true and no other fields gives
         * {"id":"a","text":"Mail","title":"Mail","status":1,"showRedDot":0}.
         */
        public JSONObject toJson() {
            IpChange change = $ipChange;
            int i;
            if (AndroidInstantRuntime.support(change, "68386")) {
                return (JSONObject) change.ipc$dispatch("68386", new Object[]{this});
            }
            JSONObject object = new JSONObject();
            try {
                if (!TextUtils.isEmpty(this.id)) {
                    object.put("id", this.id);
                }
                if (!TextUtils.isEmpty(this.text)) {
                    object.put("text", this.text);
                    object.put("title", this.text);
                }
                if (!TextUtils.isEmpty(this.iconId)) {
                    object.put("iconId", this.iconId);
                }
                if (!TextUtils.isEmpty(this.mediaId)) {
                    object.put("mediaId", this.mediaId);
                }
                if (!TextUtils.isEmpty(this.url)) {
                    object.put("url", this.url);
                }
                object.put("status", this.checked ? 1 : 0);
                if (!TextUtils.isEmpty(this.badge)) {
                    object.put("badge", this.badge);
                }
                i = this.badgeJustRedDot ? 1 : 0;
                object.put("showRedDot", i);
            } catch (Exception ignored) {
            }
            return object;
        }
    }

    /**
     * Payload for left, right, home and help-icon clicks: errorCode 0 and an empty errorMessage,
     * with no detail about which button fired.
     */
    private JSONObject getCallbackValue() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68424")) {
            return (JSONObject) change.ipc$dispatch("68424", new Object[]{this});
        }
        JSONObject object = new JSONObject();
        try {
            object.put("errorCode", 0);
            object.put("errorMessage", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Payload for menu and action clicks: only the clicked item's id, such as {"id":"a"}.
     */
    private JSONObject getItemCallbackValue(String id) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68430")) {
            return (JSONObject) change.ipc$dispatch("68430", new Object[]{this, id});
        }
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Like the other update helpers below, this does nothing when getDelegateModel returns null;
     * unlike title and subtitle, the list is not kept for a later replay.
     */
    private void showTitleDropListMenu(List<ItemModel> list) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68522")) {
            change.ipc$dispatch("68522", new Object[]{this, list});
            return;
        }
        NavigationModel navigationModel = getDelegateModel();
        if (navigationModel != null) {
            navigationModel.showTitleDropListMenu(list);
        }
    }

    /**
     * Passes isShowActionBar to hideActionBar unchanged; the field holds the "hidden" argument
     * from hideBar, so true here means hidden.
     */
    private void updateActionBar() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68524")) {
            change.ipc$dispatch("68524", new Object[]{this});
            return;
        }
        NavigationModel navigationModel = getDelegateModel();
        if (navigationModel != null) {
            navigationModel.hideActionBar(this.isShowActionBar);
        }
    }

    /**
     * Re-pushes right-side state from onResume in a fixed order: right, then menu, then actions.
     * Each part is skipped while its callback id is empty, so nothing is pushed before the page
     * has made the matching set* call.
     */
    private void updateActionBarRightView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68528")) {
            change.ipc$dispatch("68528", new Object[]{this});
            return;
        }
        if (!TextUtils.isEmpty(this.mRightCallbackId)) {
            updateRight();
        }
        if (!TextUtils.isEmpty(this.mMenuCallbackId)) {
            updateMenu();
        }
        if (!TextUtils.isEmpty(this.mActionsCallbackId)) {
            updateActions();
        }
    }

    /**
     * Sends the current mMenuItems and isShowFirst; the delegate receives the shared list object
     * itself, not a copy made here.
     */
    private void updateActions() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68530")) {
            change.ipc$dispatch("68530", new Object[]{this});
            return;
        }
        NavigationModel navigationModel = getDelegateModel();
        if (navigationModel != null) {
            navigationModel.setActions(this.mMenuItems, this.isShowFirst);
        }
    }

    /**
     * true is passed after setHomeClick and on resume once hasSetHomeClick is set; false is passed
     * on every pause.
     */
    private void updateHome(boolean needControlHome) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68534")) {
            change.ipc$dispatch("68534", new Object[]{this, Boolean.valueOf(needControlHome)});
            return;
        }
        NavigationModel navigationModel = getDelegateModel();
        if (navigationModel != null) {
            navigationModel.setNeedControlHome(needControlHome);
        }
    }

    private void updateIcon() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68538")) {
            change.ipc$dispatch("68538", new Object[]{this});
            return;
        }
        NavigationModel navigationModel = getDelegateModel();
        if (navigationModel != null) {
            navigationModel.setHelpIcon(this.helpShowIcon, this.helpIconIndex);
        }
    }

    /**
     * Runs only while leftAndroid is true. The back-button intercept is set from leftControl even
     * when the delegate is null, so that part takes effect without a model.
     */
    private void updateLeft() {
        IpChange change = $ipChange;
        if (!AndroidInstantRuntime.support(change, "68539")) {
            if (this.leftAndroid) {
                NavigationModel navigationModel = getDelegateModel();
                if (navigationModel != null) {
                    navigationModel.setLeft(this.leftShow, this.leftShowIcon, this.leftControl, this.leftText);
                }
                inappropriateSetInterceptBackButton(this.leftControl);
            }
        } else {
            change.ipc$dispatch("68539", new Object[]{this});
        }
    }

    /**
     * Sends mMenuItems with the stored overflow background and text colors; setMenu and setRight
     * both end here.
     */
    private void updateMenu() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68541")) {
            change.ipc$dispatch("68541", new Object[]{this});
            return;
        }
        NavigationModel navigationModel = getDelegateModel();
        if (navigationModel != null) {
            navigationModel.setMenu(this.mMenuItems, this.mOverflowMenuBackgroundColor, this.mMenuTextColor);
        }
    }

    /**
     * Forwards the four values stored by setRight; reached only from updateActionBarRightView when
     * mRightCallbackId is set.
     */
    private void updateRight() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68542")) {
            change.ipc$dispatch("68542", new Object[]{this});
            return;
        }
        NavigationModel navigationModel = getDelegateModel();
        if (navigationModel != null) {
            navigationModel.setRight(this.rightShow, this.rightControl, this.rightDisable, this.rightText);
        }
    }

    /**
     * Sends the subtitle, the icon string and whether to show it; called directly by setSubtitle
     * or later by onResume with the buffered values.
     */
    private void updateSubTitle(String subTitle, String iconUnicode, boolean showIcon) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68547")) {
            change.ipc$dispatch("68547", new Object[]{this, subTitle, iconUnicode, Boolean.valueOf(showIcon)});
            return;
        }
        NavigationModel navigationModel = getDelegateModel();
        if (navigationModel != null) {
            navigationModel.setActionBarSubTitle(subTitle, iconUnicode, showIcon);
        }
    }

    /**
     * The third argument to setActionBarTitle is always true here, whatever the request contained.
     */
    private void updateTitle(String title, boolean showRedDot, boolean eventEnable, boolean titleAlignLeft) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68550")) {
            change.ipc$dispatch("68550", new Object[]{this, title, Boolean.valueOf(showRedDot), Boolean.valueOf(eventEnable), Boolean.valueOf(titleAlignLeft)});
            return;
        }
        NavigationModel navigationModel = getDelegateModel();
        if (navigationModel != null) {
            navigationModel.setActionBarTitle(title, showRedDot, true, eventEnable, titleAlignLeft);
        }
    }

    /**
     * Reports NavigationModel as the delegate class, matching the Component type parameter that
     * getDelegateModel returns.
     */
    @Override
    public Class<? extends Component.DelegateModel> getDelegateModelType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68427")) {
            return (Class) change.ipc$dispatch("68427", new Object[]{this});
        } else {
            return NavigationModel.class;
        }
    }

    /**
     * Starts with the action bar flag false, no help icon (index -1) and an empty, non-null item
     * list, so the set* methods can call clear without a null check.
     */
    public Navigation() {
        this.isShowFirst = false;
        this.isShowActionBar = false;
        this.helpShowIcon = false;
        this.helpIconIndex = -1;
        this.mMenuItems = new ArrayList<>();
    }

    /**
     * When Feeds.syncFeedApiCall gives a non-null result the request is treated as handled and
     * nothing is finished. Otherwise the activity is finished if the context is one, and OK is
     * returned in every case, including a non-activity context.
     */
    @PluginAction(async = false)
    public ActionResponse back(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68407")) {
            return (ActionResponse) change.ipc$dispatch("68407", new Object[]{this, actionRequest});
        } else if (Feeds.syncFeedApiCall(actionRequest) != null) {
            return new ActionResponse(ActionResponse.Status.OK);
        } else {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return new ActionResponse(ActionResponse.Status.OK);
        }
    }

    /**
     * Same as back, except a context that is not an Activity yields ERROR "invalid context"
     * instead of OK.
     */
    @PluginAction(async = false)
    public ActionResponse close(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68412")) {
            return (ActionResponse) change.ipc$dispatch("68412", new Object[]{this, actionRequest});
        } else if (Feeds.syncFeedApiCall(actionRequest) != null) {
            return new ActionResponse(ActionResponse.Status.OK);
        } else {
            Context context = getContext();
            if (!(context instanceof Activity)) {
                return new ActionResponse(ActionResponse.Status.ERROR, "invalid context");
            }
            ((Activity) context).finish();
            return new ActionResponse(ActionResponse.Status.OK);
        }
    }

    /**
     * Does nothing, and never calls the callback, when map or serviceCallback is null. It acts on
     * the top activity reported by AppLifeCycleMonitor rather than on this component's context.
     */
    @Method(name = "configPageGesture")
    public void configGesture(Map<String, ?> map, ServiceCallback serviceCallback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68417")) {
            change.ipc$dispatch("68417", new Object[]{this, map, serviceCallback});
        } else if (map != null && serviceCallback != null) {
            // The value for enableGoBackGesture is cast to Boolean; a missing key leaves it null,
            // and the gesture setting is then left unchanged.
            Boolean enableGesture = (Boolean) map.get("enableGoBackGesture");
            Activity topActivity = AppLifeCycleMonitor.getTopActivity();
            if (topActivity == null) {
                // Success is reported before the trace and the assertion failure, so the caller is
                // answered even when no activity is on top.
                serviceCallback.onSuccess(Response.newInstance(null));
                TraceUtils.trace("PLUGIN", Plugin.TAG, "configPageGesture topActivity is null");
                AssertUtil.fail("configPageGesture topActivity is null");
                return;
            }
            ParallaxBackLayout parallaxBackLayout = ParallaxHelper.getParallaxBackLayout(topActivity);
            // Changes the setting only when a Boolean was given and the activity has a
            // ParallaxBackLayout; in every other case success is still reported.
            if (!(enableGesture == null || parallaxBackLayout == null)) {
                parallaxBackLayout.setEnableGesture(enableGesture);
            }
            serviceCallback.onSuccess(Response.newInstance(null));
        }
    }

    /**
     * Closes an editor page. Steps: broadcast "finish_editor" locally, refresh the web view
     * through reload, check and resolve the return URL, then open it in a common web view. The
     * broadcast and the refresh happen before the URL check, so they still occur when the URL is
     * rejected.
     */
    @PluginAction(async = true)
    public ActionResponse finishEditor(ActionRequest actionRequest) {
        String returnUrl;
        JSONObject args;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68421")) {
            return (ActionResponse) change.ipc$dispatch("68421", new Object[]{this, actionRequest});
        }
        RimetLog.d(Plugin.TAG, "finishEditor success.");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("finish_editor"));
        reload(null);
        LightAppRuntimeReverseInterface interfaceImpl = LightAppRuntimeReverseInterface.getInterfaceImpl();
        // With no request or no args, returnUrl starts as null and the check below is skipped.
        if (actionRequest == null || (args = actionRequest.args) == null) {
            returnUrl = null;
        } else {
            returnUrl = args.optString("returnUrl");
            if (!TextUtils.isEmpty(returnUrl)) {
                // The micro-app info is looked up from the request page's original URL; when none
                // is found, the path checks are not applied.
                SafeTunnelMicroAppInfo microInfoByCurrentUrl = SafeTunnelManager.getInterfaceImpl().getMicroInfoByCurrentUrl(getOriginalUrl(actionRequest.url));
                // A returnUrl is rejected with error 15 "unsafe url" only when micro-app info
                // exists and the URL is in neither isInSafePaths nor isInSafeOpenLinkPaths and is
                // not an internal scheme; otherwise any passing test lets it through.
                if (microInfoByCurrentUrl != null && !SafeTunnelManager.getInterfaceImpl().isInSafePaths(returnUrl, microInfoByCurrentUrl) && !SafeTunnelManager.getInterfaceImpl().isInSafeOpenLinkPaths(returnUrl, microInfoByCurrentUrl) && !SchemeHelper.getInstance().isInternalSchema(returnUrl)) {
                    return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(15, "unsafe url"));
                }
            }
        }
        // Falls back to the static sReturnUrl. For example, args without returnUrl and sReturnUrl
        // "x" open "x"; args with returnUrl "y" open "y" and ignore "x".
        if (TextUtils.isEmpty(returnUrl)) {
            returnUrl = sReturnUrl;
        }
        // Cleared on every call that reaches this point, whether or not the static value was used.
        sReturnUrl = null;
        Bundle bundle = new Bundle();
        String tag = Plugin.TAG;
        RimetLog.d(tag, "goto->" + returnUrl);
        bundle.putString("url", returnUrl);
        // The resolved URL may still be null here if neither source held one; it is put in the
        // bundle as is, with the flags value given as the third argument.
        interfaceImpl.navToCommonWebView(getContext(), bundle, 67108864);
        // furtherResponse is returned instead of OK, since navigation continues after this method
        // has returned.
        return ActionResponse.furtherResponse();
    }

    /**
     * Back navigation is left to the delegate; OK is returned even when there is no delegate and
     * nothing happens.
     */
    @PluginAction(async = false)
    public ActionResponse goBack(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68433")) {
            return (ActionResponse) change.ipc$dispatch("68433", new Object[]{this, actionRequest});
        }
        NavigationModel navigationModel = getDelegateModel();
        if (navigationModel != null) {
            navigationModel.goBack();
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * "hidden" is required: getBoolean throws JSONException when it is missing or not a boolean,
     * and that becomes an ERROR carrying the exception message.
     */
    @PluginAction(async = false)
    public ActionResponse hideBar(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68436")) {
            return (ActionResponse) change.ipc$dispatch("68436", new Object[]{this, actionRequest});
        }
        try {
            // Stored before the delegate check, so with no model the request fails with "model
            // null" but onResume still applies the value through updateActionBar.
            this.isShowActionBar = actionRequest.args.getBoolean("hidden");
            NavigationModel navigationModel = getDelegateModel();
            if (navigationModel != null) {
                navigationModel.hideActionBar(this.isShowActionBar);
                return new ActionResponse(ActionResponse.Status.OK);
            }
            return new ActionResponse(ActionResponse.Status.ERROR, "model null");
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        }
    }

    /**
     * Sends the clicked drop-list item as its toJson form. Nothing is sent for a null item or when
     * showPopdownList has not stored a callback id; keep-callback lets later clicks reuse the same
     * id.
     */
    public void onDropListItemClick(ItemModel itemModel) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68451")) {
            change.ipc$dispatch("68451", new Object[]{this, itemModel});
        } else if (itemModel != null) {
            ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.OK, itemModel.toJson());
            actionResponse.setKeepCallback(true);
            if (!TextUtils.isEmpty(this.mDropListMenuCallbackId)) {
                callback(actionResponse, this.mDropListMenuCallbackId);
            }
        }
    }

    /**
     * Sends the generic success payload to whatever id setIcon stored; unlike the drop-list and
     * menu handlers, no emptiness check is made on the id here.
     */
    public void onHelpIconClick() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68455")) {
            change.ipc$dispatch("68455", new Object[]{this});
            return;
        }
        ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.OK, getCallbackValue());
        actionResponse.setKeepCallback(true);
        callback(actionResponse, this.mHelpIconCallbackId);
    }

    /**
     * Finishes at once when neither confirmation text was set (both default to "" in
     * setHomeClick). Otherwise a dialog with the texts that are present and sure and cancel
     * buttons is shown, and only the sure button finishes.
     */
    public void onHomeClick() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68457")) {
            change.ipc$dispatch("68457", new Object[]{this});
            return;
        }
        if (TextUtils.isEmpty(this.homeClickText) && TextUtils.isEmpty(this.homeClickTitle)) {
            Context context = getContext();
            if (context != null && (context instanceof Activity)) {
                ((Activity) context).finish();
            }
        } else {
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getContext());
            if (!TextUtils.isEmpty(this.homeClickText)) {
                builder.setMessage(this.homeClickText);
            }
            if (!TextUtils.isEmpty(this.homeClickTitle)) {
                builder.setTitle(this.homeClickTitle);
            }
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68319")) {
                        ipChange.ipc$dispatch("68319", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                        return;
                    }
                    Context context = Navigation.this.getContext();
                    // The context is read again when the button is pressed, so finish applies to
                    // the context this component holds at that moment.
                    if (context != null && (context instanceof Activity)) {
                        ((Activity) context).finish();
                    }
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "68312")) {
                        ipChange.ipc$dispatch("68312", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                    }
                }
            });
            builder.show();
        }
        // The home callback fires in both branches, right away and before the user has answered
        // the dialog, so the page learns of the click whatever the outcome.
        ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.OK, getCallbackValue());
        actionResponse.setKeepCallback(true);
        callback(actionResponse, this.mHomeCallbackId);
    }

    /**
     * Reports a left-button click to the id stored by setLeft, keeping the callback open for
     * further clicks.
     */
    public void onLeftClick() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68463")) {
            change.ipc$dispatch("68463", new Object[]{this});
            return;
        }
        ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.OK, getCallbackValue());
        actionResponse.setKeepCallback(true);
        callback(actionResponse, this.mLeftCallbackId);
    }

    /**
     * The same response goes to both stored ids when each is non-empty. After setActions the menu
     * id is null, and after setMenu the actions id is null, so only the list that was last set is
     * told. Example: setActions then a click on "a" sends {"id":"a"} to the actions callback only.
     */
    public void onMenuItemClick(String id) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68467")) {
            change.ipc$dispatch("68467", new Object[]{this, id});
            return;
        }
        ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.OK, getItemCallbackValue(id));
        actionResponse.setKeepCallback(true);
        if (!TextUtils.isEmpty(this.mMenuCallbackId)) {
            callback(actionResponse, this.mMenuCallbackId);
        }
        if (!TextUtils.isEmpty(this.mActionsCallbackId)) {
            callback(actionResponse, this.mActionsCallbackId);
        }
    }

    /**
     * Turns home control off while the page is not in front; onResume turns it back on only if
     * setHomeClick was called.
     */
    @Override
    public void onPause() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68472")) {
            change.ipc$dispatch("68472", new Object[]{this});
            return;
        }
        super.onPause();
        updateHome(false);
    }

    /**
     * Replays state that may have been set while no delegate was attached or the page was paused.
     * The buffered title and subtitle are applied once and reset to "", while action bar, left,
     * help icon, home and right-side state are re-pushed on every resume.
     */
    @Override
    public void onResume() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68476")) {
            change.ipc$dispatch("68476", new Object[]{this});
            return;
        }
        super.onResume();
        if (!TextUtils.isEmpty(this.tempTitle)) {
            updateTitle(this.tempTitle, this.showRedDotBesideTitle, this.titleClickEventEnable, this.tempTitleAlignLeft);
            this.tempTitle = "";
        }
        if (!TextUtils.isEmpty(this.tempSubTitle)) {
            updateSubTitle(this.tempSubTitle, this.tempSubTitleIcon, this.showSubTitleIcon);
            this.tempSubTitle = "";
        }
        updateActionBar();
        updateLeft();
        updateIcon();
        updateHome(this.hasSetHomeClick);
        updateActionBarRightView();
    }

    /**
     * Reports a right-button click to the id stored by setRight.
     */
    public void onRightClick() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68479")) {
            change.ipc$dispatch("68479", new Object[]{this});
            return;
        }
        ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.OK, getCallbackValue());
        actionResponse.setKeepCallback(true);
        callback(actionResponse, this.mRightCallbackId);
    }

    /**
     * Also called internally by finishEditor with a null request, which is fine because the
     * request is not read.
     */
    @PluginAction(async = false)
    public ActionResponse reload(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68484")) {
            return (ActionResponse) change.ipc$dispatch("68484", new Object[]{this, actionRequest});
        }
        refreshWebView();
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Opens a URL and then closes the current activity, replacing the page. A missing "url" throws
     * JSONException and yields error 2; a non-activity context yields error 3 before anything is
     * opened.
     */
    @PluginAction(async = false)
    public ActionResponse replace(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68487")) {
            return (ActionResponse) change.ipc$dispatch("68487", new Object[]{this, actionRequest});
        }
        Context context = getContext();
        if (context == null || !(context instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "context is null or context is not activity"));
        }
        final Activity activity = (Activity) context;
        try {
            LightAppRuntimeReverseInterface interfaceImpl = LightAppRuntimeReverseInterface.getInterfaceImpl();
            Bundle bundle = new Bundle();
            String url = actionRequest.args.getString("url");
            String originalUrl = getOriginalUrl(actionRequest.url);
            SafeTunnelMicroAppInfo microInfoByCurrentUrl = SafeTunnelManager.getInterfaceImpl().getMicroInfoByCurrentUrl(originalUrl);
            // Same URL rule as finishEditor: rejected with error 15 only when micro-app info
            // exists, both path checks fail and the URL is not an internal scheme. A rejected URL
            // returns before the current activity is finished.
            if (microInfoByCurrentUrl != null && !SafeTunnelManager.getInterfaceImpl().isInSafePaths(url, microInfoByCurrentUrl) && !SafeTunnelManager.getInterfaceImpl().isInSafeOpenLinkPaths(url, microInfoByCurrentUrl) && !SchemeHelper.getInstance().isInternalSchema(url)) {
                return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(15, "unsafe url"));
            } else if (SchemeHelper.getInstance().isInternalSchema(url)) {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to(url);
            } else {
                bundle.putString("title", actionRequest.args.optString("title"));
                bundle.putString("url", url);
                // Sticky pages are opened with an explicit flags value; other URLs use the
                // overload without flags.
                if (StickPageDelegate.showSticky(url)) {
                    interfaceImpl.navToCommonWebView(getContext(), bundle, 268468224);
                } else {
                    interfaceImpl.navToCommonWebView(getContext(), bundle);
                }
            }
            // The current activity is closed with transitions set to 0 in both branches. When
            // NavConfigHelper asks for a post, the close runs later after its configured delay.
            if (!NavConfigHelper.replaceFinishNeedPost()) {
                activity.overridePendingTransition(0, 0);
                activity.finish();
            } else {
                ThreadManager.postDelayed(2, new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "68301")) {
                            ipChange.ipc$dispatch("68301", new Object[]{this});
                        } else if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            activity.overridePendingTransition(0, 0);
                            activity.finish();
                        }
                    }
                }, NavConfigHelper.replaceFinishPostDelayTime());
            }
            return new ActionResponse(ActionResponse.Status.OK);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, e.getMessage()));
        }
    }

    /**
     * Replaces the item list with plain id and text entries and switches click reporting to the
     * actions callback. The list is cleared and the ids are swapped before validation, so a bad
     * entry returns an error but leaves any earlier valid entries in mMenuItems without pushing
     * them. Example: [{"id":"a","text":"A"},{"id":"b","text":""}], assuming isValidId accepts both
     * ids, keeps "a" and returns "every item must contain text".
     */
    @PluginAction(async = false)
    public synchronized ActionResponse setActions(ActionRequest actionRequest) {
        ActionResponse actionResponse;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68492")) {
            return (ActionResponse) change.ipc$dispatch("68492", new Object[]{this, actionRequest});
        }
        this.mMenuItems.clear();
        this.mActionsCallbackId = actionRequest.callbackId;
        this.mMenuCallbackId = null;
        JSONArray actions = actionRequest.args.optJSONArray("actions");
        // A missing or empty "actions" array is not an error: the cleared list is pushed, which
        // empties the actions.
        if (actions == null || actions.length() == 0) {
            actionResponse = null;
        } else {
            int i = 0;
            // actionResponse stays null when every entry passes; the first failing entry sets it
            // and ends the loop.
            while (true) {
                if (i >= actions.length()) {
                    actionResponse = null;
                    break;
                }
                JSONObject item = actions.optJSONObject(i);
                String id = item.optString("id", "");
                String text = item.optString("text", "");
                if (!NavBarDelegate.isValidId(id)) {
                    actionResponse = new ActionResponse(ActionResponse.Status.ERROR, "invalid Id ");
                    break;
                } else if (text.length() == 0) {
                    actionResponse = new ActionResponse(ActionResponse.Status.ERROR, "every item must contain text");
                    break;
                } else {
                    ItemModel itemModel = new ItemModel();
                    itemModel.setId(id).setText(text);
                    this.mMenuItems.add(itemModel);
                    i++;
                }
            }
        }
        if (actionResponse != null) {
            return actionResponse;
        }
        // Read only after all entries pass; optBoolean gives false when "showFirst" is absent.
        this.isShowFirst = actionRequest.args.optBoolean("showFirst");
        updateActions();
        // furtherResponse keeps the request open, so later clicks can be sent to
        // mActionsCallbackId.
        return ActionResponse.furtherResponse();
    }

    /**
     * Entirely handled by Feeds.syncApiCall, whose result is returned as is.
     */
    @PluginAction(async = false)
    public ActionResponse setBack(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68495")) {
            return (ActionResponse) change.ipc$dispatch("68495", new Object[]{this, actionRequest});
        }
        return Feeds.syncApiCall(actionRequest);
    }

    /**
     * Home control is enabled before the dialog texts are read; optString gives "" for a missing
     * content or title, which means onHomeClick finishes without asking.
     */
    @PluginAction(async = false)
    public ActionResponse setHomeClick(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68496")) {
            return (ActionResponse) change.ipc$dispatch("68496", new Object[]{this, actionRequest});
        }
        this.mHomeCallbackId = actionRequest.callbackId;
        this.hasSetHomeClick = true;
        updateHome(true);
        this.homeClickText = actionRequest.args.optString("content");
        this.homeClickTitle = actionRequest.args.optString("title");
        return ActionResponse.furtherResponse();
    }

    /**
     * The help icon state is stored so onResume can re-push it; missing keys mean no icon and
     * index -1.
     */
    @PluginAction(async = false)
    public ActionResponse setIcon(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68498")) {
            return (ActionResponse) change.ipc$dispatch("68498", new Object[]{this, actionRequest});
        }
        this.mHelpIconCallbackId = actionRequest.callbackId;
        this.helpShowIcon = actionRequest.args.optBoolean("showIcon", false);
        this.helpIconIndex = actionRequest.args.optInt("iconIndex", -1);
        updateIcon();
        return ActionResponse.furtherResponse();
    }

    /**
     * Every key has a default, so a call with empty args resets the left button to shown, not
     * controlled, icon on, no text and android false. Because android defaults to false,
     * updateLeft affects the delegate only when the page passes "android": true.
     */
    @PluginAction(async = false)
    public ActionResponse setLeft(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68499")) {
            return (ActionResponse) change.ipc$dispatch("68499", new Object[]{this, actionRequest});
        }
        this.mLeftCallbackId = actionRequest.callbackId;
        this.leftShow = actionRequest.args.optBoolean("show", true);
        this.leftControl = actionRequest.args.optBoolean("control", false);
        this.leftShowIcon = actionRequest.args.optBoolean("showIcon", true);
        this.leftText = actionRequest.args.optString("text", "");
        this.leftAndroid = actionRequest.args.optBoolean("android", false);
        updateLeft();
        return ActionResponse.furtherResponse();
    }

    /**
     * Replaces the list with full menu entries and switches click reporting to the menu callback.
     * The colors are read before the items, so they are stored even when the items are missing or
     * fail validation.
     */
    @PluginAction(async = false)
    public synchronized ActionResponse setMenu(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68501")) {
            return (ActionResponse) change.ipc$dispatch("68501", new Object[]{this, actionRequest});
        }
        this.mMenuItems.clear();
        this.mMenuCallbackId = actionRequest.callbackId;
        this.mActionsCallbackId = null;
        JSONArray items = actionRequest.args.optJSONArray("items");
        this.mOverflowMenuBackgroundColor = actionRequest.args.optString("backgroundColor", sOverflowMenuBackgroundDefaultColor);
        this.mMenuTextColor = actionRequest.args.optString("textColor", "#000000");
        // With no items the list has been cleared but updateMenu is not called, so the delegate is
        // not told here; onResume's replay will push the empty list later.
        if (items == null || items.length() == 0) {
            return ActionResponse.furtherResponse();
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            String id = item.optString("id", "");
            String text = item.optString("text", "");
            // As in setActions, validation stops at the first bad entry and returns an error,
            // keeping the entries added before it and skipping updateMenu.
            if (!NavBarDelegate.isValidId(id)) {
                return new ActionResponse(ActionResponse.Status.ERROR, "invalid Id ");
            }
            if (text.length() == 0) {
                return new ActionResponse(ActionResponse.Status.ERROR, "every item must contain text");
            }
            String iconId = item.optString("iconId", "");
            // The drawable is looked up by name: iconId "share" looks for drawable "menu_share" in
            // this package. Android returns 0 when no such resource exists, and 0 is stored as is.
            int identifier = getContext().getResources().getIdentifier("menu_" + iconId, "drawable", getContext().getPackageName());
            ItemModel itemModel = new ItemModel();
            itemModel.setId(id).setIconId(iconId).setDrawableId(identifier).setText(text).setUrl(item.optString("url", "")).setBadgeJustRedDot(item.optBoolean("showRedDot", false)).setBadge(item.optString("badge", ""));
            this.mMenuItems.add(itemModel);
        }
        updateMenu();
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse setPullGesture(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68503")) {
            return (ActionResponse) change.ipc$dispatch("68503", new Object[]{this, actionRequest});
        }
        boolean enable = actionRequest.args.optBoolean("enable", false);
        NavigationModel navigationModel = getDelegateModel();
        if (navigationModel != null) {
            navigationModel.setPullGesture(enable);
            return new ActionResponse(ActionResponse.Status.OK);
        }
        return new ActionResponse(ActionResponse.Status.ERROR, "model null");
    }

    /**
     * Describes the right side as a single-item menu: the list is cleared and, when "show" is
     * true, gets one item with id "-2" carrying the control, disabled, text, URL, badge and icon
     * values. Both colors are reset to the static defaults.
     */
    @PluginAction(async = false)
    public synchronized ActionResponse setRight(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68505")) {
            return (ActionResponse) change.ipc$dispatch("68505", new Object[]{this, actionRequest});
        }
        this.mRightCallbackId = actionRequest.callbackId;
        this.rightShow = actionRequest.args.optBoolean("show", true);
        this.rightControl = actionRequest.args.optBoolean("control", false);
        this.rightDisable = actionRequest.args.optBoolean("disabled", false);
        // Without a "text" key the button text is the localized R.string.more.
        this.rightText = actionRequest.args.optString("text", getContext().getResources().getString(R.string.more));
        this.mOverflowMenuBackgroundColor = sOverflowMenuBackgroundDefaultColor;
        this.mMenuTextColor = sMenuTextDefaultColor;
        this.mMenuItems.clear();
        // When "show" is false the list stays empty, but updateMenu still runs, so the delegate
        // receives an empty menu.
        if (this.rightShow) {
            String iconId = actionRequest.args.optString("iconId", "");
            int identifier = getContext().getResources().getIdentifier(StringUtils.getAppendString("menu_", iconId), "drawable", getContext().getPackageName());
            ItemModel itemModel = new ItemModel();
            // The item's iconId is set to "" even though the drawable was resolved from the
            // request's iconId, so only drawableId carries the icon.
            itemModel.setId("-2").setIconId("").setControl(this.rightControl).setDisable(this.rightDisable).setDrawableId(identifier).setText(this.rightText).setUrl(actionRequest.args.optString("url", "")).setBadgeJustRedDot(actionRequest.args.optBoolean("showRedDot", false)).setBadge(actionRequest.args.optString("badge", ""));
            this.mMenuItems.add(itemModel);
        }
        updateMenu();
        return ActionResponse.furtherResponse();
    }

    /**
     * "subtitle" is required, and getString throws when it is missing, giving an ERROR with the
     * exception message. With a delegate it is applied now and any pending buffer is cleared;
     * without one it is buffered for onResume.
     */
    @PluginAction(async = false)
    public ActionResponse setSubtitle(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68510")) {
            return (ActionResponse) change.ipc$dispatch("68510", new Object[]{this, actionRequest});
        }
        try {
            String subtitle = actionRequest.args.getString("subtitle");
            boolean showIcon = actionRequest.args.optBoolean("showIcon", false);
            String iconUnicode = actionRequest.args.optString("iconUnicode", "");
            NavigationModel navigationModel = getDelegateModel();
            if (navigationModel != null) {
                this.tempSubTitle = "";
                updateSubTitle(subtitle, iconUnicode, showIcon);
            } else {
                this.tempSubTitle = subtitle;
                this.tempSubTitleIcon = iconUnicode;
                this.showSubTitleIcon = showIcon;
            }
            return new ActionResponse(ActionResponse.Status.OK);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        }
    }

    /**
     * A non-null Feeds.syncFeedApiCall result ends the call with OK before any argument is read.
     * Otherwise "title" is required and the title is applied now or buffered for onResume, as in
     * setSubtitle. eventEnable defaults to true and the other flags to false.
     */
    @PluginAction(async = false)
    public ActionResponse setTitle(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68513")) {
            return (ActionResponse) change.ipc$dispatch("68513", new Object[]{this, actionRequest});
        }
        try {
            if (Feeds.syncFeedApiCall(actionRequest) != null) {
                return new ActionResponse(ActionResponse.Status.OK);
            }
            String title = actionRequest.args.getString("title");
            boolean showRedDot = actionRequest.args.optBoolean("showRedDot", false);
            boolean eventEnable = actionRequest.args.optBoolean("eventEnable", true);
            boolean titleAlignLeft = actionRequest.args.optBoolean("isTitleAlignLeft", false);
            NavigationModel navigationModel = getDelegateModel();
            if (navigationModel != null) {
                this.tempTitle = "";
                updateTitle(title, showRedDot, eventEnable, titleAlignLeft);
            } else {
                this.tempTitle = title;
                this.showRedDotBesideTitle = showRedDot;
                this.titleClickEventEnable = eventEnable;
                this.tempTitleAlignLeft = titleAlignLeft;
            }
            return new ActionResponse(ActionResponse.Status.OK);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        }
    }

    /**
     * Applied only when a delegate exists and never buffered, so a call made before the model is
     * attached has no later effect. OK is returned either way, and without "iconUnicode" the
     * R.string.icon_arrow_more text is sent.
     */
    @PluginAction(async = false)
    public ActionResponse setTitleIcon(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68517")) {
            return (ActionResponse) change.ipc$dispatch("68517", new Object[]{this, actionRequest});
        }
        boolean showIcon = actionRequest.args.optBoolean("showIcon", false);
        int iconIndex = actionRequest.args.optInt("iconIndex", -1);
        String iconUnicode = actionRequest.args.optString("iconUnicode", ContextUtils.getString(R.string.icon_arrow_more));
        NavigationModel navigationModel = getDelegateModel();
        if (navigationModel != null) {
            navigationModel.setTitleIcon(showIcon, iconIndex, iconUnicode);
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Builds a fresh list for the title drop-down instead of touching mMenuItems. The callback id
     * is stored before the datalist check, so a rejected request still replaces the previous
     * drop-list callback.
     */
    @PluginAction(async = false)
    public ActionResponse showPopdownList(ActionRequest actionRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68518")) {
            return (ActionResponse) change.ipc$dispatch("68518", new Object[]{this, actionRequest});
        } else if (actionRequest == null || actionRequest.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, "invalid request");
        } else {
            List<ItemModel> list = new ArrayList<>();
            this.mDropListMenuCallbackId = actionRequest.callbackId;
            JSONArray datalist = actionRequest.args.optJSONArray("datalist");
            if (datalist == null || datalist.length() == 0) {
                return new ActionResponse(ActionResponse.Status.ERROR, "invalid request");
            }
            // Entries are not validated the way menu entries are: an empty id or title is accepted
            // as is.
            for (int i = 0; i < datalist.length(); i++) {
                ItemModel itemModel = new ItemModel();
                JSONObject item = datalist.optJSONObject(i);
                String iconId = item.optString("iconId", "");
                // The drawable is resolved only for a non-empty iconId, and mediaId is set only
                // when non-empty, so toJson leaves those keys out for items that lack them.
                if (!TextUtils.isEmpty(iconId)) {
                    itemModel.setIconId(iconId).setDrawableId(getContext().getResources().getIdentifier("menu_" + iconId, "drawable", getContext().getPackageName()));
                }
                String mediaId = item.optString("mediaId", "");
                if (!TextUtils.isEmpty(mediaId)) {
                    itemModel.setMediaId(mediaId);
                }
                String id = item.optString("id", "");
                String title = item.optString("title", "");
                boolean showRedDot = item.optBoolean("showRedDot", false);
                String badge = item.optString("badge", "");
                int status = item.optInt("status", 0);
                itemModel.setId(id).setText(title).setUrl(item.optString("url", "")).setBadgeJustRedDot(showRedDot).setBadge(badge);
                // Only status 1 marks an item checked; 0, a missing status or any other number
                // leaves it unchecked.
                itemModel.setChecked(status == 1);
                list.add(itemModel);
            }
            showTitleDropListMenu(list);
            // furtherResponse keeps the request open so onDropListItemClick can answer it each
            // time an item is chosen.
            return ActionResponse.furtherResponse();
        }
    }

    /**
     * Apart from the hook check this does no setup; the state is prepared by the constructor.
     */
    @Override
    public void init(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68447")) {
            change.ipc$dispatch("68447", new Object[]{this, context});
        }
    }
}
