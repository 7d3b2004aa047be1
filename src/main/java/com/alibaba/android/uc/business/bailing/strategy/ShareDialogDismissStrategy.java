/*
 * Restores the immersive window once the share sheet closes. If ScrollNextStrategy is registered
 * under key 30001, the bottom-dialog flag is cleared. Scrolling is then re-enabled, unless the
 * HandleNegativeBackStrategy under key 1312 reports a negative-back in progress. In that case only
 * that flag is reset and scrolling stays off. Nothing happens without a layout manager, and every
 * path returns true.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.calteno.open.foundation.utils.event.EventParams;

public class ShareDialogDismissStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter iImersiveWindowPresenter, STImmersiveWindow immersiveWindow, EventParams params) {
        if (immersiveWindow.getCurLayoutManager() != null) {
            if (immersiveWindow.getStrategyCollection() != null) {
                // The instanceof test also covers an empty slot, because a null entry is never an
                // instance.
                if (immersiveWindow.getStrategyCollection().get(30001) instanceof ScrollNextStrategy) {
                    immersiveWindow.updateBottomDialogShowState(false);
                }
                //--分享弹层消失时，判断是否正在执行NegativeBack
                if (immersiveWindow.getStrategyCollection().get(1312) instanceof HandleNegativeBackStrategy) {
                    HandleNegativeBackStrategy strategy = (HandleNegativeBackStrategy) immersiveWindow.getStrategyCollection().get(1312);
                    if (strategy.isExecuteNegativeBack()) {
                        // Consuming the flag here means the next dismissal takes the normal path
                        // and re-enables scrolling.
                        strategy.setExecuteNegativeBack(false);
                        //此时不开启滑动
                        return true;
                    }
                }
            }
            //开启屏幕滑动
            immersiveWindow.getCurLayoutManager().setScrollEnabled(true);
        }
        return true;
    }
}
