/*
 * Serves both show and hide requests for the share sheet. A hide request dismisses the manager
 * remembered from the last show, if it is still showing. A show request takes the manager from the
 * params, keeps it, and hands it to the ScrollNextStrategy registered under key 30001. It then
 * marks the bottom dialog as shown, a flag that ShareDialogDismissStrategy later clears.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.calteno.open.foundation.utils.event.EventParams;

public class ShareDialogShowStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {
    /**
     * Set only by a show event while ScrollNextStrategy is registered, and not cleared on
     * dismissal, so a hide acts on the last manager seen.
     */
    private IShareManager shareManager;
    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter iImersiveWindowPresenter, STImmersiveWindow immersiveWindow, EventParams params) {
        if (immersiveWindow == null) {
            return true;
        }
        //隐藏分享弹层
        boolean isHideShareEvent = params.get(EventParamsKey.HIDE_SHARE_DIALOG, Boolean.FALSE);
        // A hide event never falls through to the show path, even when no dialog is showing.
        if (isHideShareEvent) {
            if (shareManager != null && shareManager.isShowing()) {
                shareManager.dismiss();
            }
            return true;
        }

        if (immersiveWindow.getStrategyCollection() != null
                && immersiveWindow.getStrategyCollection().get(30001) instanceof ScrollNextStrategy) {
            //获取shareManager对象，交给ScrollNextStrategy
            shareManager = params.get(EventParamsKey.SHAREMANAGER_OBJECT, null);
            ((ScrollNextStrategy)immersiveWindow.getStrategyCollection().get(30001)).setShareManager(shareManager);
        }
        //标记底部弹层已显示
        immersiveWindow.updateBottomDialogShowState(true);
        return true;
    }
}
