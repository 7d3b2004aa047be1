/*
 * Bridges Android soft-keyboard show and hide events to the miniapp web page. Four bridge actions
 * turn two flags on or off. The first add action creates one shared keyboard listener, and that
 * listener forwards events to the page only for the kinds whose flag is set. The listener stays
 * registered until both flags are false, whether an off action or onRelease clears them, and its
 * removal handle also serves as the marker that a listener exists.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.taobao.weex.ui.component.helper.SoftKeyboardDetector;

import com.alibaba.lightapp.runtime.monitor.MiniLogger;
import unnamed.SoftKeyboardHelper;

/**
 * 处理 Miniapp 的键盘事件
 */
public class MiniappKeyboardPlugin extends MiniBasePlugin {

    /**
     * Non-null exactly while a keyboard listener is registered; registerKeyboardListener checks it
     * to avoid adding a second listener, and unregisterKeyboardListener nulls it after removal.
     */
    private SoftKeyboardDetector.Unregister keyboardUnregister;
    /**
     * These flags are read on every keyboard event, so toggling them needs no re-registration; for
     * example, a show event arriving while this is false is dropped.
     */
    private boolean showListenerEnabled;
    private boolean hideListenerEnabled;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction("addKeyboardShowListener");
        filter.addAction("offKeyboardShowListener");
        filter.addAction("addKeyboardHideListener");
        filter.addAction("offKeyboardHideListener");
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        if (event == null || bridgeContext == null) {
            return super.handleEvent(event, bridgeContext);
        }
        String action = event.getAction();
        // Each branch sets its flag before calling register or unregister, because removal happens
        // only once both flags are false: turning off show while hide is still on keeps the
        // listener alive. Handled actions return true, and unknown ones return the parent's
        // result.
        switch (action) {
            case "addKeyboardShowListener":
                showListenerEnabled = true;
                registerKeyboardListener(event);
                break;
            case "offKeyboardShowListener":
                showListenerEnabled = false;
                unregisterKeyboardListener();
                break;
            case "addKeyboardHideListener":
                hideListenerEnabled = true;
                registerKeyboardListener(event);
                break;
            case "offKeyboardHideListener":
                hideListenerEnabled = false;
                unregisterKeyboardListener();
                break;
            default:
                return super.handleEvent(event, bridgeContext);
        }
        return true;
    }

    private void registerKeyboardListener(H5Event event) {
        // 已注册过时不再重复注册，show 和 hide 共用一个监听
        Activity activity = event.getActivity();
        if (activity != null && keyboardUnregister == null) {
            MiniLogger.log("mini_api", "MiniappKeyboardPlugin", "registerKeyboardEventListener");
            // The callback captures the event of the first add call that registered it, so later
            // keyboard events are sent to that event's page even if a later add call came from a
            // different one.
            keyboardUnregister = SoftKeyboardHelper.addListener(activity, new SoftKeyboardHelper.KeyboardEventListener() {
                @Override
                public void onKeyboardEvent(boolean isShow, int keyboardHeight) {
                    if (isShow && showListenerEnabled) {
                        H5Page h5page = event.getH5page();
                        if (h5page == null) {
                            return;
                        }
                        H5Bridge bridge = h5page.getBridge();
                        if (bridge == null) {
                            return;
                        }
                        JSONObject data = new JSONObject();
                        data.put("type", "addKeyboardShowListener");
                        data.put("height", keyboardHeight);
                        // Show events carry the keyboard height, while hide events below send only
                        // the type.
                        bridge.sendDataWarpToWeb("keyboardShowEvent", data, null);
                    }
                    if (!isShow && hideListenerEnabled) {
                        H5Page h5page = event.getH5page();
                        if (h5page == null) {
                            return;
                        }
                        H5Bridge bridge = h5page.getBridge();
                        if (bridge == null) {
                            return;
                        }
                        JSONObject data = new JSONObject();
                        data.put("type", "addKeyboardHideListener");
                        bridge.sendDataWarpToWeb("keyboardHideEvent", data, null);
                    }
                }
            });
        }
    }

    private void unregisterKeyboardListener() {
        // Guarded so that a listener still serving the other kind is kept; repeated off calls
        // after removal do nothing because the handle is already null.
        if (!showListenerEnabled && !hideListenerEnabled && keyboardUnregister != null) {
            try {
                MiniLogger.log("mini_api", "MiniappKeyboardPlugin", "unregisterKeyboardEventListener");
                keyboardUnregister.execute();
                // If execute throws, this assignment is skipped and the handle stays set, so a
                // later off call or onRelease attempts removal again.
                keyboardUnregister = null;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Both flags are cleared first so that the unregister guard passes and the listener is
        // removed when the plugin is released.
        showListenerEnabled = false;
        hideListenerEnabled = false;
        unregisterKeyboardListener();
    }
}
