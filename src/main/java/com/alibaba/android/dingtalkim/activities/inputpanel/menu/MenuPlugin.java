/*
 * Adds a menu button bar to the input panel and forwards taps on it to a single registered
 * listener. The bar element is created with the plugin and returned by getBarElement. showMenu and
 * hideMenu toggle only that bar, while setPanelVisibility shows or hides the plugin through
 * mController; both use mId. getSendMessage reads the current text from the shared edit plugin.
 */
package com.alibaba.android.dingtalkim.activities.inputpanel.menu;

import android.view.View;

import cn.alrebex.android.ui.inputpanel.core.BasePlugin;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MenuPlugin extends BasePlugin {
    public interface OnMenuClickListener {
        void onClick();
    }

    private static transient IpChange $ipChange;
    /**
     * Holds one listener. A later setOnMenuClickListener replaces the earlier one, and null turns
     * taps into no-ops.
     */
    private OnMenuClickListener menuClickListener;
    private final MenuBarElement menuBar = new MenuBarElement();

    @Override
    public MenuBarElement getBarElement() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55937")) {
            return (MenuBarElement) ipChange.ipc$dispatch("55937", new Object[]{this});
        }
        return menuBar;
    }

    public String getSendMessage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55942")) {
            return (String) ipChange.ipc$dispatch("55942", new Object[]{this});
        }
        return mEditPlugin.getTextContent();
    }

    public void hideMenu() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55949")) {
            ipChange.ipc$dispatch("55949", new Object[]{this});
            return;
        }
        menuBar.hideById(mId);
    }

    @Override
    public void onViewCreated() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55952")) {
            ipChange.ipc$dispatch("55952", new Object[]{this});
            return;
        }
        super.onViewCreated();
        // The button is dereferenced directly, so the bar's view must already be created when this
        // runs.
        menuBar.getIvMenu().setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "55919")) {
                    ipChange.ipc$dispatch("55919", new Object[]{this, v});
                    return;
                }
                // The listener is read at tap time, not at registration. It can be set or changed
                // after the view exists, and taps before any listener is set are ignored.
                if (menuClickListener != null) {
                    menuClickListener.onClick();
                }
            }
        });
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55956")) {
            ipChange.ipc$dispatch("55956", new Object[]{this, listener});
            return;
        }
        menuClickListener = listener;
    }

    public void setPanelVisibility(boolean visible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55960")) {
            ipChange.ipc$dispatch("55960", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }
        // Unlike showMenu and hideMenu, which act on the bar element alone, this goes through
        // mController with the same mId.
        if (visible) {
            mController.showById(mId);
        } else {
            mController.hideById(mId);
        }
    }

    public void showMenu() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55967")) {
            ipChange.ipc$dispatch("55967", new Object[]{this});
            return;
        }
        menuBar.showById(mId);
    }
}
