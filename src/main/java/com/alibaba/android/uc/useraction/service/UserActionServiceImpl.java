/*
 * Holds the most recently registered user action popup so it can be dismissed from elsewhere; the
 * login, logout and unregister callbacks do nothing.
 */
package com.alibaba.android.uc.useraction.service;

import com.alibaba.android.uc.useraction.widget.STFeedsUserActionPopupWindow;

public class UserActionServiceImpl implements IUserActionService {

    private STFeedsUserActionPopupWindow popupWindow;

    @Override
    public void destroyPopupWindowWhenShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // The reference is cleared only when the popup was showing; a popup that is already
            // hidden stays referenced.
            popupWindow = null;
        }
    }

    @Override
    public STFeedsUserActionPopupWindow getUserActionPopupWindow() {
        return popupWindow;
    }

    @Override
    public void setUserActionPopupWindow(STFeedsUserActionPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onUnregister() {

    }
}
