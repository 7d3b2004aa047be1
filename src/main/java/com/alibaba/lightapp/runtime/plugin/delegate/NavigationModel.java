/*
 * Abstract action-bar delegate behind the Navigation component: subclasses implement the title,
 * subtitle, left and right buttons, menus, actions, help and title icons, the pull gesture and
 * goBack. The on*Click methods route user taps back up to the bound Navigation. Each click relay
 * checks for a bound component and does nothing without one. The class also holds one mutable
 * flag, read and written only through getNeedControlHome and setNeedControlHome.
 */
package com.alibaba.lightapp.runtime.plugin.delegate;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation;
import com.uc.webview.export.WebView;

import java.util.List;

public abstract class NavigationModel extends Component.DelegateModel<Navigation> {

    /**
     * Starts false and changes only through setNeedControlHome; nothing in this class acts on it
     * besides the getter.
     */
    private boolean mNeedControlHome = false;
    public abstract void setActionBarTitle(String title, boolean pieceByPiece,
                                  boolean autoAdaptive, boolean pieceByPieceFadeEnable,
                                  boolean marqueeEnable);
    public abstract void setActionBarSubTitle(String mainTitle, String subTitle, boolean visible);
    public abstract void hideActionBar(boolean hide);
    public abstract void setLeft(boolean visible, boolean includeBackIcon, boolean includeCloseIcon,
                               String text);
    public abstract void setRight(boolean visible, boolean preventTransmission,
                                boolean includeExtraIcon, String text);
    public abstract void setMenu(List<Navigation.ItemModel> data, String leftText, String rightText);
    public abstract void setActions(List<Navigation.ItemModel> data, boolean clearBefore);

    public abstract void goBack();

    public abstract void setHelpIcon(boolean visible, int onClickTime);
    public abstract void showTitleDropListMenu(List<Navigation.ItemModel> data);
    public abstract void setPullGesture(boolean enable);
    public abstract void setTitleIcon(boolean visible, int useCache, String url);

    /**
     * The index arrives as a String and is passed on unparsed.
     */
    public void onMenuItemClick(String index) {
        if (getComponent() != null) {
            getComponent().onMenuItemClick(index);
        }
    }
    public void onLeftClick() {
        if (getComponent() != null) {
            getComponent().onLeftClick();
        }
    }
    public void onRightClick() {
        if (getComponent() != null) {
            getComponent().onRightClick();
        }
    }
    /**
     * Hands the whole ItemModel, not an index, on to the component.
     */
    public void onDropListItemClick(Navigation.ItemModel item) {
        if (getComponent() != null) {
            getComponent().onDropListItemClick(item);
        }
    }
    public void onHelpIconClick() {
        if (getComponent() != null) {
            getComponent().onHelpIconClick();
        }
    }
    /**
     * Fires the component's home handler; whether a subclass calls this may depend on the
     * mNeedControlHome flag it reads through the getter.
     */
    public void onHomeClick() {
        if (getComponent() != null) {
            getComponent().onHomeClick();
        }
    }

    public boolean getNeedControlHome() {
        return mNeedControlHome;
    }

    public void setNeedControlHome(boolean needControl) {
        mNeedControlHome = needControl;
    }

    // 禁用该方法
    public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
    }
}
