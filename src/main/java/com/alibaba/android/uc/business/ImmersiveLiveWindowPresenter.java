package com.alibaba.android.uc.business;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowPresenter;
import com.alibaba.android.uc.business.bailing.STImmersiveLiveWindow;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef.RealTimeReqType;

/**
 * Presenter of the immersive live window. It requests like the immersive window, except that the
 * real-time request type comes from the live window, which also tells a portrait live room entered
 * from the bailing path (PORTRAIT_LIVE_ROOM_FROM_IMMERSIVE_BAILING) from one entered directly.
 */
public class ImmersiveLiveWindowPresenter extends ImmersiveWindowPresenter {

    public ImmersiveLiveWindowPresenter(STActivityContext context) {
        super(context);
    }

    @Override
    protected RealTimeReqType getRealTimeReqType() {
        if (mImmersiveWindow instanceof STImmersiveLiveWindow) {
            return ((STImmersiveLiveWindow) mImmersiveWindow).getRealTimeReqType();
        }
        return super.getRealTimeReqType();
    }
}
