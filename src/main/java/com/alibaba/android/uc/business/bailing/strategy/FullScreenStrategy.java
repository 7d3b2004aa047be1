/*
 * On a full-screen event, stores the window's current card together with its temp bundle as a
 * landscape seed, keyed by the hash code of the window's context. It returns true even when
 * nothing is stored.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.os.Bundle;
import android.util.Pair;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveDataTransferHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.event.EventParams;

public class FullScreenStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams mParams) {
        saveCurrentVideoCache(window, mParams);
        return true;
    }


    /**
     * Does nothing without a current card or when the landscape switch is off. Null params skip
     * the portrait-recommend mark but the pair is still stored.
     */
    public void saveCurrentVideoCache(STImmersiveWindow window, EventParams mParams){
        AbstractCardData currentData = window.getCurrentCardData();
        if(currentData == null || !ImmersiveAguaSwitcher.getImmersiveLandscapeEnable()) return;
        if(mParams != null
                && !mParams.get(EventParamsKey.DO_NOT_SET_PORTRAIT_RECOMMEND,Boolean.FALSE)){
            currentData.setPortraitRecommend(true);
        }
        Pair<Bundle, AbstractCardData> pair = new Pair<>(window.getTempBundle(), currentData);
        // Whoever reads the seed back must use the same context's hashCode as the key.
        ImmersiveDataTransferHelper.putLandscapeSeedCardData(window.getContext().hashCode(), pair);
    }



}
