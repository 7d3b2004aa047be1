/*
 * Abstract base for the title bar renderer that Navigation drives: Navigation calls the abstract
 * setters to draw titles, buttons, menus and icons, and the subclass reports user clicks through
 * the on...Click methods, which forward to the Navigation registered by setNavigation. It also
 * keeps the needControlHome flag that Navigation sets from setHomeClick, onResume and onPause.
 * Each concrete method first offers the call to the IpChange dispatcher and skips its own body
 * when the runtime supports that key.
 */
package com.alibaba.android.uc.service.web.view.titlebar.custom;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public abstract class NavigationModel {
    private static transient IpChange $ipChange;
    /**
     * Set by Navigation's constructor; while it is null, every click method is a no-op.
     */
    private Navigation navigation;
    /**
     * Assigned in this class only through setNeedControlHome; starts false, so home control is off
     * until Navigation turns it on.
     */
    private boolean needControlHome = false;

    public abstract void goBack();

    public abstract void hideActionBar(boolean z);

    public abstract void setActionBarSubTitle(String str, String str2, boolean z);

    /**
     * Navigation passes the title, the red-dot flag, true, eventEnable and the left-alignment
     * flag, in that order.
     */
    public abstract void setActionBarTitle(String str, boolean z, boolean z2, boolean z3, boolean z4);

    /**
     * Receives Navigation's own item list, which Navigation clears and refills on later setMenu,
     * setActions or setRight calls.
     */
    public abstract void setActions(List<MenuItemModel> list, boolean z);

    public abstract void setHelpIcon(boolean z, int i);

    public abstract void setLeft(boolean z, boolean z2, boolean z3, String str);

    public abstract void setMenu(List<MenuItemModel> list, String str, String str2);

    public abstract void setRight(boolean z, boolean z2, boolean z3, String str);

    public abstract void setTitleIcon(boolean z, int i, String str);

    /**
     * Package-private, so subclasses must be declared in this package.
     */
    NavigationModel() {
    }

    public boolean getNeedControlHome() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103540")) {
            return ((Boolean) ipChange.ipc$dispatch("103540", new Object[]{this})).booleanValue();
        }
        return this.needControlHome;
    }

    public void onHelpIconClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103541")) {
            ipChange.ipc$dispatch("103541", new Object[]{this});
            return;
        }
        if (this.navigation != null) {
            this.navigation.onHelpIconClick();
        }
    }

    public void onHomeClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103542")) {
            ipChange.ipc$dispatch("103542", new Object[]{this});
            return;
        }
        if (this.navigation != null) {
            this.navigation.onHomeClick();
        }
    }

    public void onLeftClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103543")) {
            ipChange.ipc$dispatch("103543", new Object[]{this});
            return;
        }
        if (this.navigation != null) {
            this.navigation.onLeftClick();
        }
    }

    /**
     * The id goes through unchanged and becomes the "id" value of the JavaScript callback.
     */
    public void onMenuItemClick(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103544")) {
            ipChange.ipc$dispatch("103544", new Object[]{this, str});
            return;
        }
        if (this.navigation != null) {
            this.navigation.onMenuItemClick(str);
        }
    }

    public void onRightClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103545")) {
            ipChange.ipc$dispatch("103545", new Object[]{this});
            return;
        }
        if (this.navigation != null) {
            this.navigation.onRightClick();
        }
    }

    public void setNavigation(Navigation navigation2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103546")) {
            ipChange.ipc$dispatch("103546", new Object[]{this, navigation2});
            return;
        }
        this.navigation = navigation2;
    }

    public void setNeedControlHome(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103547")) {
            ipChange.ipc$dispatch("103547", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        this.needControlHome = z;
    }
}
