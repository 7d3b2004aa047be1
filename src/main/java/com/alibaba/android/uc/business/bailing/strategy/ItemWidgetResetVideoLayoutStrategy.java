/*
 * Resets the layout of the window's current player view, calling resetPlayerViewLayout with false.
 * Every path returns true, including a missing window or params, or no player widget, so the event
 * counts as handled even when nothing is reset. The params are only null-checked and are never
 * read.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;

public class ItemWidgetResetVideoLayoutStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {
    private static transient IpChange $ipChange;

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter iImersiveWindowPresenter, STImmersiveWindow sTImmersiveWindow, EventParams eventParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63324")) {
            return (Boolean) ipChange.ipc$dispatch("63324", new Object[]{this, iImersiveWindowPresenter, sTImmersiveWindow, eventParams});
        } else if (eventParams == null || sTImmersiveWindow == null) {
            return true;
        } else {
            ImmersiveBasePlayerWidget immersivePlayerWidget = sTImmersiveWindow.getImmersivePlayerWidget();
            // Without a player widget there is nothing to reset, but the event is still reported
            // as handled.
            if (immersivePlayerWidget == null) {
                return true;
            }
            immersivePlayerWidget.resetPlayerViewLayout(false);
            return true;
        }
    }
}
