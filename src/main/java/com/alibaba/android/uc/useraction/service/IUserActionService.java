/*
 * Service contract that keeps the user action popup currently on screen, so other code can fetch,
 * replace or dismiss it.
 */
package com.alibaba.android.uc.useraction.service;

import com.alibaba.android.uc.service.base.ISTService;
import com.alibaba.android.uc.useraction.widget.STFeedsUserActionPopupWindow;

public interface IUserActionService extends ISTService {
    void destroyPopupWindowWhenShowing();

    STFeedsUserActionPopupWindow getUserActionPopupWindow();

    void setUserActionPopupWindow(STFeedsUserActionPopupWindow popupWindow);
}
