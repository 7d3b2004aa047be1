/*
 * Drives the menu bar of a service-account chat: it restores the menu from values cached in the
 * conversation's local extras, asks the server for a newer menu when that cache is missing or
 * expired, and renders the result into the menu input view and the menu plugin. The constructor
 * starts all loading, and renderMenu is reached both from the cached JSON and from the network
 * reply, so a menu can be rendered twice and listeners are bound only on the first non-empty
 * render. The inputEnabled and showMenuFirst flags are shared state: they are read from the cache
 * first and overwritten by saved server replies that carry them. Button taps send an action
 * message, open a web page or show an upgrade prompt, and destroy cancels pending replies.
 */
package com.alibaba.android.dingtalkim.models;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.activities.inputpanel.menu.MenuPlugin;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.models.idl.CustomButtonModel;
import com.alibaba.android.dingtalkim.models.idl.CustomMenuModel;
import com.alibaba.android.dingtalkim.rpc.RpcCenter;
import com.alibaba.android.dingtalkim.views.MenuInputView;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicAccountMenuManager {
    /**
     * Patch hook checked at the start of most methods; when AndroidInstantRuntime.support reports
     * a handler for the method's key, the call is dispatched to it and the rest of the body is
     * skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    private final Conversation conversation;
    private final ChatMsgBaseActivity activity;
    private final MenuPlugin menuPlugin;
    private final MenuInputView menuInputView;

    /**
     * Wrapper for the one menu request in flight; loadMenu cancels and replaces it, so only the
     * latest request can reach the menu-handling callback.
     */
    private CancelAbleCustomMenuModelApiEventListener menuModelListener;
    /**
     * Wrapper for the one action-message request in flight, replaced the same way by each new
     * sendActionMessage call.
     */
    private CancelAbleLongApiEventListener sendMessageListener;
    /**
     * Derived from the conversation id in the constructor and used only by isSpecialAccount.
     */
    private long uid;
    /**
     * When true, a loaded menu is opened in place of the text input; read from cache, then updated
     * by saveMenuCache.
     */
    private boolean showMenuFirst;
    /**
     * Stays true unless the cache or a saved server reply says otherwise; it drives panel
     * visibility and whether the user can switch from the menu to the keyboard.
     */
    private boolean inputEnabled = true;
    private boolean listenersBound; // 确保菜单栏监听器只初始化一次

    /**
     * Fields are assigned before the null checks, so with a missing collaborator the manager still
     * exists but loads nothing; loading also runs only for conversations whose tag is 5.
     */
    public PublicAccountMenuManager(ChatMsgBaseActivity activity, Conversation conversation, MenuPlugin menuPlugin, MenuInputView menuInputView) {

        this.activity = activity;
        this.conversation = conversation;
        this.menuPlugin = menuPlugin;
        this.menuInputView = menuInputView;
        if (null == activity || null == conversation || null == menuPlugin.getBarElement().getView() || null == menuInputView) {
            return;
        }
        // Taken from the conversation id, so it needs the non-null conversation checked above.
        this.uid = ConversationUtils.getUidFromCid(conversation.conversationId());

        TraceUtils.trace("im", null, StringUtils.getAppendString("PublicAccountMenuManager init tag:", String.valueOf(conversation.tag()), " cid:", conversation.conversationId()));

        //只有是服务号才需要这部分信息
        if ((conversation.tag()) == 5L /*服务号聊天会话*/) {
            // A null extras map is replaced by an empty one, so every lookup below returns null
            // and the no-cache path is taken.
            Map<String, String> currentLocalExtras = conversation.localExtras();
            if (null == currentLocalExtras) {
                currentLocalExtras = new HashMap<String, String>();
            }
            String cacheValidTime = currentLocalExtras.get("pubAccountMenuValidTime");
            String cacheTimeStamp = currentLocalExtras.get("pubAccountMenuTimeStamp");
            String cacheVersion = currentLocalExtras.get("pubAccountMenuVersion");
            String cacheMenuJson = currentLocalExtras.get("pubAccountMenu");
            if (currentLocalExtras.containsKey("show_menu_first")) {
                showMenuFirst = Boolean.parseBoolean(currentLocalExtras.get("show_menu_first"));
            }
            // The stored value is the input-enabled flag itself; when the key is absent, input is
            // treated as enabled.
            if (currentLocalExtras.containsKey("disable_input")) {
                // Note the value is stored under the disable_input key but holds inputEnabled;
                // saveMenuCache writes it the same way, so the two must stay in step.
                inputEnabled = Boolean.parseBoolean(currentLocalExtras.get("disable_input"));
            } else {
                inputEnabled = true;
            }
            // Applied before any menu is known, so a disabled input is hidden at once instead of
            // after the network reply.
            menuPlugin.setPanelVisibility(inputEnabled);
            // If any timing key is missing the cache is treated as absent: the fetch uses version
            // 0 and hasMenu false, and the reply is saved only if its latestVersion is above 0.
            if (TextUtils.isEmpty(cacheValidTime) || TextUtils.isEmpty(cacheTimeStamp) || TextUtils.isEmpty(cacheVersion)) {
                loadMenu(0L, false);
            } else {
                // A cached menu is shown straight away so the user sees it before any reply; with
                // no cached JSON nothing is rendered yet.
                if (!TextUtils.isEmpty(cacheMenuJson)) {
                    parseMenuJson(cacheMenuJson);
                    if (activity != null && activity.getInputSwitchManager() != null && (isSpecialAccount() || showMenuFirst)) {
                        activity.getInputSwitchManager().switchToMenuInputView(false);
                    }
                }
                long now = System.currentTimeMillis();
                long validSecondTime = 0;
                long cacheTimeStampNum = 0;
                long cacheVersionNum = 0;
                // The valid time is in seconds and is multiplied by 1000 into milliseconds; a
                // parse failure leaves the remaining values at 0, e.g. an unreadable valid time
                // gives a 0 ms window, so a reload follows.
                try {
                    validSecondTime = Integer.valueOf(cacheValidTime) * 1000L;
                    cacheTimeStampNum = Long.valueOf(cacheTimeStamp);
                    cacheVersionNum = Long.valueOf(cacheVersion);
                } catch (Exception e) {
                    //ignore
                }
                // Reload when the clock is before the save time or past the window; e.g. valid
                // time 600 and timestamp 1,000,000 give a window up to 1,600,000 ms, so now
                // 1,300,000 keeps the cache and now 1,700,000 reloads.
                if (now < cacheTimeStampNum || now >= cacheTimeStampNum + validSecondTime) {
                    // The cached version is sent so the server can reply with a newer one, and
                    // hasMenu tells the reply handler a cached menu was already shown so it does
                    // not switch views again.
                    loadMenu(cacheVersionNum, !TextUtils.isEmpty(cacheMenuJson));
                } else {
                    TraceUtils.trace("im", null, StringUtils.getAppendString("PublicAccountMenuManager not reload:",
                            now < cacheTimeStampNum ? "time error" : "time right", " validTime:",
                            String.valueOf(validSecondTime), " timeStamp:", String.valueOf(cacheTimeStampNum)));
                }
            }
        }
    }

    /**
     * Reached from the button handler for any button type it does not handle.
     */
    private void handleVersionLow() {
        // 提示版本过低，引导到下载页
        if (AndroidInstantRuntime.support($ipChange, "77561")) {
            $ipChange.ipc$dispatch("77561", new Object[]{PublicAccountMenuManager.this});
            return;
        }
        showUpgradeDialog();
    }

    /**
     * Registers the plugin's menu-button, the switch-to-keyboard and the menu-button click
     * handlers; renderMenu calls it only when it has a non-empty menu.
     */
    private void bindMenuListeners() {
        if (AndroidInstantRuntime.support($ipChange, "77564")) {
            $ipChange.ipc$dispatch("77564", new Object[]{PublicAccountMenuManager.this});
            return;
        }
        // 防止重复初始化菜单监听器
        if (listenersBound) {
            return;
        }
        // Set before registering so a second render from the network reply does not register
        // duplicate listeners.
        listenersBound = true;
        // 设置菜单点击监听
        if (null != menuPlugin.getBarElement().getIvMenu()) {
            menuPlugin.setOnMenuClickListener(new MenuPlugin.OnMenuClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick() {
                    if (AndroidInstantRuntime.support($ipChange, "77485")) {
                        $ipChange.ipc$dispatch("77485", new Object[]{this});
                        return;
                    }
                    // The activity's input switch manager may be absent, in which case the tap
                    // does nothing.
                    if (activity != null && activity.getInputSwitchManager() != null) {
                        activity.getInputSwitchManager().switchToMenuInputView(true);
                    }
                }
            });
        }
        //menu切换到键盘的事件
        menuInputView.setOnSwitchToKeybordClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "77488")) {
                    $ipChange.ipc$dispatch("77488", new Object[]{this, v});
                    return;
                }
                if (activity != null && activity.getInputSwitchManager() != null) {
                    activity.getInputSwitchManager().switchToInputPanel(true);
                }
            }
        });
        //菜单的点击事件分发
        menuInputView.setOnButtonClickListener(new MenuInputView.OnButtonClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(CustomButtonModel menu, MenuInputView view) {
                if (AndroidInstantRuntime.support($ipChange, "77495")) {
                    $ipChange.ipc$dispatch("77495", new Object[]{this, menu, view});
                    return;
                }
                // Either argument null ends the tap early, without dismissing open menus.
                if (null == menu || null == view) {
                    return;
                }
                // A null type performs no action but still falls through to dismiss the open
                // menus.
                if (null != menu.type) {
                    switch (menu.type) {
                        // Type 1 buttons do nothing here.
                        case 1:
                            break;
                        case 2:
                            sendActionMessage(menu);
                            break;
                        case 3:
                            openActionUrl(menu);
                            break;
                        // 未知类型提示版本过低
                        default:
                            handleVersionLow();
                            break;
                    }
                }
                // 隐藏已经弹出的菜单
                view.dismissAllMenu();
            }
        });

    }

    /**
     * Requests the menu for this conversation; version is the cached version, sent to the server
     * and compared in saveMenuCache, and hasMenu records whether a cached menu was already
     * rendered.
     */
    private void loadMenu(final long version, final boolean hasMenu) {
        if (AndroidInstantRuntime.support($ipChange, "77566")) {
            $ipChange.ipc$dispatch("77566", new Object[]{PublicAccountMenuManager.this, new Long(version), new Boolean(hasMenu)});
            return;
        }
        TraceUtils.trace("im", null, "PublicAccountMenuManager loadMenuData v:" + version);
        // Cancelling the previous wrapper drops its late reply, so an older request cannot
        // overwrite the result of this one.
        if (null != menuModelListener) {
            menuModelListener.cancel();
            menuModelListener = null;
        }

        menuModelListener = new CancelAbleCustomMenuModelApiEventListener(new ApiEventListener<CustomMenuModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String code, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "77480")) {
                    $ipChange.ipc$dispatch("77480", new Object[]{this, code, reason});
                    return;
                }
                TraceUtils.trace("im", null, StringUtils.getAppendString("loadMenuData error code:", code, " reason:", reason));
            }

            @Override
            public void onDataReceived(CustomMenuModel result) {
                if (AndroidInstantRuntime.support($ipChange, "77477")) {
                    $ipChange.ipc$dispatch("77477", new Object[]{this, result});
                    return;
                }
                TraceUtils.trace("im", null, StringUtils.getAppendString("loadMenuData success:", (null == result ? " result null" : "result not null "), hasMenu ? " hasData" : " noData"));
                if (null != result) {
                    // Rendering depends on the save succeeding: a reply whose latestVersion is not
                    // above version is neither saved nor rendered, leaving whatever the cache
                    // showed on screen.
                    boolean cacheDone = saveMenuCache(result, version);
                    if (cacheDone) {
                        // 确保 menu 数据有效
                        if (null == result.menu || result.menu.size() == 0) {
                            TraceUtils.trace("im", null, StringUtils.getAppendString("loadMenuData saveCache success menu size 0"));
                            if (!inputEnabled) {
                                menuPlugin.setPanelVisibility(false);
                            } else {
                                menuPlugin.setPanelVisibility(true);
                                if (null != activity && activity.getInputSwitchManager() != null) {
                                    activity.getInputSwitchManager().switchToInputPanel(false);
                                }
                            }
                        } else {
                            TraceUtils.trace("im", null, StringUtils.getAppendString("loadMenuData saveCache success menu size :", String.valueOf(result.menu.size())));
                            // Only when nothing came from the cache: the view switches to the menu
                            // if the send box is empty, the input view is closed, and the account
                            // is special or showMenuFirst is set.
                            if (!hasMenu) {
                                if (TextUtils.isEmpty(menuPlugin.getSendMessage()) && activity != null && activity instanceof ChatMsgActivity && ((ChatMsgActivity) activity).isInputViewClose() && activity.getInputSwitchManager() != null && (isSpecialAccount() || showMenuFirst)) {
                                    // 需要切换: 输入框有内容，不切换; 如果输入框已经展开，不处理
                                    activity.getInputSwitchManager().switchToMenuInputView(false);
                                }
                            }
                        }
                        // Called with the menu even when empty, which lets renderMenu hide the
                        // menu button and the keyboard switch.
                        renderMenu(result.menu);
                    } else {
                        // The reply was not newer than the cache, so only a trace is written and
                        // the display is left as it was.
                        TraceUtils.trace("im", null, StringUtils.getAppendString("loadMenuData saveCache fail menu size :", String.valueOf(null != result.menu ? result.menu.size() : 0)));
                    }
                } else {
                    // A null reply only reapplies the panel visibility from the current input
                    // flag.
                    menuPlugin.setPanelVisibility(inputEnabled);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "77481")) {
                    $ipChange.ipc$dispatch("77481", new Object[]{this, data, new Integer(progress)});
                }
            }
        });
        // The listener is stored in the field before the request is sent, so destroy or a newer
        // loadMenu can cancel it.
        RpcCenter.getInstance().getPubAccountAPI().getMenuByCid(conversation.conversationId(), version, menuModelListener);
    }

    /**
     * The button's actionData is passed as the address to open in a web view; a null model or
     * actionData does nothing.
     */
    private void openActionUrl(CustomButtonModel model) {
        if (AndroidInstantRuntime.support($ipChange, "77569")) {
            $ipChange.ipc$dispatch("77569", new Object[]{PublicAccountMenuManager.this, model});
            return;
        }
        if(null!=model&&null!=model.actionData) {
            WebViewInterface.getInterfaceImpl().nav2WebView(activity,model.actionData,null);
        }
    }

    /**
     * Puts the buttons into the menu input view and sets which controls are visible; it is the
     * single place where menu visibility follows inputEnabled.
     */
    private void renderMenu(List<CustomButtonModel> menus) {
        if (AndroidInstantRuntime.support($ipChange, "77572")) {
            $ipChange.ipc$dispatch("77572", new Object[]{PublicAccountMenuManager.this, menus});
            return;
        }
        // Set before branching, so a null or empty list is also passed to the view.
        menuInputView.setData(menus);
        if (null == menus || menus.size() <= 0) {
            TraceUtils.trace("im", null, StringUtils.getAppendString("renderData hide size 0"));
            menuPlugin.hideMenu();
            menuInputView.showSwitchKeyboard(false);
        } else {
            TraceUtils.trace("im", null, StringUtils.getAppendString("renderData show size :", String.valueOf(menus.size())));
            // With input disabled the menu view is forced and both the keyboard switch and the
            // menu button are hidden, so the user has no way back to text input.
            if (!inputEnabled) {
                if (activity.getInputSwitchManager() != null) {
                    activity.getInputSwitchManager().switchToMenuInputView(false);
                    menuInputView.showSwitchKeyboard(false);
                }
                menuPlugin.hideMenu();
            } else {
                menuInputView.showSwitchKeyboard(true);
                menuPlugin.showMenu();
            }
            // Reached only with a non-empty menu; the listenersBound guard makes the second call
            // from a network reply a no-op.
            bindMenuListeners();
        }
        // Reapplied on every render because the branches above may have changed what is visible.
        menuPlugin.setPanelVisibility(inputEnabled);
    }

    /**
     * Turns the cached JSON array of buttons into a list and renders it; in this class it is
     * called only from the constructor, after a non-empty check.
     */
    private void parseMenuJson(String json) {
        if (AndroidInstantRuntime.support($ipChange, "77574")) {
            $ipChange.ipc$dispatch("77574", new Object[]{PublicAccountMenuManager.this, json});
            return;
        }
        if (!TextUtils.isEmpty(json)) {
            //服务号存在菜单
            ArrayList<CustomButtonModel> jsonMenu = (ArrayList<CustomButtonModel>) GsonProxy.fromJson(json, new TypeToken<ArrayList<CustomButtonModel>>() {
            }.getType());
            renderMenu(jsonMenu);
        } else {
            // 服务号 menu 不存在，隐藏菜单
            renderMenu(null);
        }
    }

    /**
     * Writes the reply into the local extras and returns true only when validSecondTime and
     * latestVersion are present and latestVersion is greater than oldVersion; e.g. oldVersion 3
     * with latestVersion 4 saves, while 3 with 3 returns false.
     */
    private boolean saveMenuCache(CustomMenuModel result, long oldVersion) {
        if (AndroidInstantRuntime.support($ipChange, "77578")) {
            return (boolean) $ipChange.ipc$dispatch("77578", new Object[]{PublicAccountMenuManager.this, result, new Long(oldVersion)});
        }
        if (null != result) {
            if (null != result.validSecondTime && null != result.latestVersion && result.latestVersion > oldVersion) {
                TraceUtils.trace("im", null, "saveCache execute");
                // 缓存新菜单的时间戳，有效期，版本信息
                Map<String, String> newLocalExtras = conversation.localExtras();
                if (null == newLocalExtras) {
                    newLocalExtras = new HashMap<String, String>();
                }
                newLocalExtras.put("pubAccountMenuValidTime", String.valueOf(result.validSecondTime));
                // The save time is the current clock, so the validity window counts from when the
                // reply arrived, not from any server time.
                newLocalExtras.put("pubAccountMenuTimeStamp", String.valueOf(System.currentTimeMillis()));
                newLocalExtras.put("pubAccountMenuVersion", String.valueOf(result.latestVersion));
                // Flags absent from the reply keep their current values, both in the fields and in
                // the stored extras.
                if (null != result.showMenuFirst) {
                    showMenuFirst = ConvertVoUtil.convertBoolean(result.showMenuFirst);
                    newLocalExtras.put("show_menu_first", String.valueOf(showMenuFirst));
                }

                if (null != result.enableInput) {
                    inputEnabled = ConvertVoUtil.convertBoolean(result.enableInput);
                    newLocalExtras.put("disable_input", String.valueOf(inputEnabled));
                }

                // An empty or null menu removes the JSON key, so the next start has timing keys
                // but no JSON, renders nothing from cache, and still reloads after expiry.
                if (null != result.menu && result.menu.size() > 0) {
                    //公共号存在菜单数据时，将菜单缓存下来
                    newLocalExtras.put("pubAccountMenu", GsonProxy.toJson(result.menu));
                } else {
                    // 公共号菜单数据不存在，移除菜单缓存
                    newLocalExtras.remove("pubAccountMenu");
                }
                // Persists all changes at once; the map may be a fresh one when the conversation
                // had no extras.
                conversation.updateLocalExtras(newLocalExtras);
                return true;
            }
            TraceUtils.trace("im", null, "saveCache not execute");
        }
        return false;
    }

    /**
     * Sends the button's actionData as an action id for this conversation and shows a loading
     * dialog until either callback runs; a null model or actionData does nothing.
     */
    private void sendActionMessage(final CustomButtonModel model) {
        if (AndroidInstantRuntime.support($ipChange, "77580")) {
            $ipChange.ipc$dispatch("77580", new Object[]{PublicAccountMenuManager.this, model});
            return;
        }
        if (null == model || null == model.actionData) {
            return;
        }
        // A previous send still in flight is cancelled, so its later reply is dropped.
        if (null != sendMessageListener) {
            sendMessageListener.cancel();
            sendMessageListener = null;
        }
        sendMessageListener = new CancelAbleLongApiEventListener(new ApiEventListener<Long>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String code, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "77502")) {
                    $ipChange.ipc$dispatch("77502", new Object[]{this, code, reason});
                    return;
                }
                // On failure the loading dialog is closed and an error toast shows the server's
                // code and reason.
                activity.dismissLoadingDialog();
                AndTools.showErrorToast(code, reason);
            }

            @Override
            public void onDataReceived(Long result) {
                if (AndroidInstantRuntime.support($ipChange, "77500")) {
                    $ipChange.ipc$dispatch("77500", new Object[]{this, result});
                    return;
                }
                activity.dismissLoadingDialog();
            }

            @Override
            public void onProgress(Object data, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "77503")) {
                    $ipChange.ipc$dispatch("77503", new Object[]{this, data, new Integer(progress)});
                }
            }
        });
        RpcCenter.getInstance().getPubAccountAPI().sendMessageByActionId(conversation.conversationId(), model.actionData, sendMessageListener);
        // Shown after the request is sent; both callbacks dismiss it, but a reply to a cancelled
        // wrapper reaches neither.
        activity.showLoadingDialog();
    }

    /**
     * True only when uid equals one of three fixed values; such accounts open the menu view even
     * without showMenuFirst.
     */
    private boolean isSpecialAccount() {
        if (AndroidInstantRuntime.support($ipChange, "77582")) {
            return (boolean) $ipChange.ipc$dispatch("77582", new Object[]{PublicAccountMenuManager.this});
        }
        if (uid == 20981L || uid == 20999L || uid == 237050L) {
            return true;
        }
        return false;
    }

    /**
     * The confirm button opens a download page in a web view, and the cancel button only closes
     * the dialog.
     */
    private void showUpgradeDialog() {
        if (AndroidInstantRuntime.support($ipChange, "77584")) {
            $ipChange.ipc$dispatch("77584", new Object[]{PublicAccountMenuManager.this});
            return;
        }
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        builder.setMessage(R.string.version_low)
            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                public void onClick(DialogInterface dialog, int which) {
                    if (AndroidInstantRuntime.support($ipChange, "77516")) {
                        $ipChange.ipc$dispatch("77516", new Object[]{this, dialog, new Integer(which)});
                        return;
                    }
                    WebViewInterface.getInterfaceImpl().nav2WebView(activity,"https://h5.alrebex.cn/page/download.html",null);
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                public void onClick(DialogInterface dialog, int which) {
                    if (AndroidInstantRuntime.support($ipChange, "77511")) {
                        $ipChange.ipc$dispatch("77511", new Object[]{this, dialog, new Integer(which)});
                    }
                }
            });
        builder.setDismissOnPaused(true).show();
    }

    /**
     * Cancels both pending wrappers so replies arriving after this call do not touch the activity
     * or views; it does not close a loading dialog that is showing.
     */
    public void destroy() {
        if (AndroidInstantRuntime.support($ipChange, "77556")) {
            $ipChange.ipc$dispatch("77556", new Object[]{PublicAccountMenuManager.this});
            return;
        }
        if (null != menuModelListener) {
            menuModelListener.cancel();
            menuModelListener = null;
        }
        if (null != sendMessageListener) {
            sendMessageListener.cancel();
            sendMessageListener = null;
        }
    }

    /**
     * Returns the current input flag, which may still change when a later server reply is saved.
     */
    public boolean getEnableInput() {
        if (AndroidInstantRuntime.support($ipChange, "77559")) {
            return (boolean) $ipChange.ipc$dispatch("77559", new Object[]{PublicAccountMenuManager.this});
        }
        return inputEnabled;
    }

    /**
     * 为了取消远程调用时使用的包装类
     */
    public static class CancelAbleCustomMenuModelApiEventListener implements ApiEventListener<CustomMenuModel> {
        private static transient IpChange $ipChange;

        /**
         * Set to null by cancel; each callback checks it, so results arriving after cancel are
         * silently dropped.
         */
        private ApiEventListener<CustomMenuModel> delegate;

        public CancelAbleCustomMenuModelApiEventListener(ApiEventListener<CustomMenuModel> delegate) {
            this.delegate = delegate;
        }

        /**
         * Only detaches the delegate; the remote call itself keeps running.
         */
        public void cancel() {
            if (AndroidInstantRuntime.support($ipChange, "77521")) {
                $ipChange.ipc$dispatch("77521", new Object[]{CancelAbleCustomMenuModelApiEventListener.this});
                return;
            }
            this.delegate = null;
        }

        @Override
        public void onException(String code, String reason) {
            if (AndroidInstantRuntime.support($ipChange, "77527")) {
                $ipChange.ipc$dispatch("77527", new Object[]{this, code, reason});
                return;
            }
            if (null != delegate) {
                delegate.onException(code, reason);
            }
        }

        @Override
        public void onProgress(Object data, int progress) {
            if (AndroidInstantRuntime.support($ipChange, "77530")) {
                $ipChange.ipc$dispatch("77530", new Object[]{this, data, new Integer(progress)});
                return;
            }
            if (null != delegate) {
                delegate.onProgress(data, progress);
            }
        }

        @Override
        public void onDataReceived(CustomMenuModel result) {
            if (AndroidInstantRuntime.support($ipChange, "77524")) {
                $ipChange.ipc$dispatch("77524", new Object[]{this, result});
                return;
            }
            if (null != delegate) {
                delegate.onDataReceived(result);
            }
        }
    }


    /**
     * Same cancel-by-detaching wrapper as above, for replies carrying a Long result.
     */
    public static class CancelAbleLongApiEventListener implements ApiEventListener<Long> {
        private static transient IpChange $ipChange;

        /**
         * Nulled by cancel, after which each callback does nothing.
         */
        private ApiEventListener<Long> delegate;

        public CancelAbleLongApiEventListener(ApiEventListener<Long> delegate) {
            this.delegate = delegate;
        }

        public void cancel() {
            if (AndroidInstantRuntime.support($ipChange, "77542")) {
                $ipChange.ipc$dispatch("77542", new Object[]{CancelAbleLongApiEventListener.this});
                return;
            }
            this.delegate = null;
        }

        @Override
        public void onException(String code, String reason) {
            if (AndroidInstantRuntime.support($ipChange, "77547")) {
                $ipChange.ipc$dispatch("77547", new Object[]{this, code, reason});
                return;
            }
            if (null != delegate) {
                delegate.onException(code, reason);
            }
        }

        @Override
        public void onProgress(Object data, int progress) {
            if (AndroidInstantRuntime.support($ipChange, "77550")) {
                $ipChange.ipc$dispatch("77550", new Object[]{this, data, new Integer(progress)});
                return;
            }
            if (null != delegate) {
                delegate.onProgress(data, progress);
            }
        }

        @Override
        public void onDataReceived(Long result) {
            if (AndroidInstantRuntime.support($ipChange, "77545")) {
                $ipChange.ipc$dispatch("77545", new Object[]{this, result});
                return;
            }
            if (null != delegate) {
                delegate.onDataReceived(result);
            }
        }
    }

}
