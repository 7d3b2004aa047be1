/*
 * Opens the immersive play page for a live card from the immersive window, starting from the
 * window's temp bundle. handEvent passes the context, that bundle and the event params to
 * navigateToLiveRoom. That method picks a bundle, adds the card id, the go_live flag, the player
 * core id and the page URL, then navigates. handEvent returns true whether or not navigation
 * happened.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;

public class JumpToImmersivePortraitLiveRoomStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {
    private static transient IpChange $ipChange;

    @NonNull
    private static Bundle buildLiveRoomBundle(String str, ChannelItem channelItem, AbstractCardData abstractCardData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63359")) {
            return (Bundle) ipChange.ipc$dispatch("63359", new Object[]{str, channelItem, abstractCardData});
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", str);
        bundle.putString("cid", "" + channelItem.id);
        bundle.putString("reco_id", abstractCardData.getRecoid());
        if (abstractCardData.getBean() instanceof ArticleItem) {
            bundle.putString("immersion_transfer_info", ((ArticleItem) abstractCardData.getBean()).extension != null ? ((ArticleItem) abstractCardData.getBean()).extension.immersionTransferInfo : "");
        }
        return bundle;
    }

    /**
     * Navigates only when the bundle is non-null and the params hold card data; the params must
     * also carry PLAYER_CORE_ID as an Integer, because it is unboxed below.
     */
    private void navigateToLiveRoom(Context context, Bundle bundle, EventParams eventParams) {
        String str;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63367")) {
            ipChange.ipc$dispatch("63367", new Object[]{this, context, bundle, eventParams});
        } else if (bundle != null) {
            AbstractCardData abstractCardData = (AbstractCardData) eventParams.get(EventParamsKey.CardData);
            if (abstractCardData != null) {
                // Bundle choice: home-schema "1" builds a new bundle from the stored channel item;
                // otherwise a nested extras_bundle replaces the outer one; otherwise the temp
                // bundle itself is filled in.
                if (TextUtils.equals("1", bundle.getString("is_bailing_home_schema"))) {
                    bundle = buildLiveRoomBundle("dtxuexi://appclient/page/immersive_play?is_bailing_custom_schema=1", (ChannelItem) bundle.getSerializable("channel_item"), abstractCardData);
                } else if (bundle.containsKey("extras_bundle")) {
                    // Keys added from here on go into the nested bundle, so top-level keys of the
                    // temp bundle are not passed along.
                    bundle = bundle.getBundle("extras_bundle");
                }
                // The floating-button value is copied only for Article cards that have one.
                if ((abstractCardData instanceof Article) && ArticleUtil.getClickFloatingBtnShowFloating((Article) abstractCardData) != null) {
                    bundle.putString("only_click_floating_btn_show_floating_when_activity_destroy", ArticleUtil.getClickFloatingBtnShowFloating((Article) abstractCardData));
                }
                bundle.putString("itemId", abstractCardData.getId());
                bundle.putString("go_live", "1");
                bundle.putInt("player_core_id", ((Integer) eventParams.get(EventParamsKey.PLAYER_CORE_ID)).intValue());
                // The same play-page URL is written into the bundle in every branch, replacing any
                // url already present.
                str = "dtxuexi://appclient/page/immersive_play?is_bailing_custom_schema=1";
                bundle.putString("url", str);
                STPageNavigation.navigate(str, context, bundle);
            }
        }
    }

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter iImersiveWindowPresenter, STImmersiveWindow sTImmersiveWindow, EventParams eventParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63363")) {
            return (Boolean) ipChange.ipc$dispatch("63363", new Object[]{this, iImersiveWindowPresenter, sTImmersiveWindow, eventParams});
        } else if (sTImmersiveWindow == null) {
            // A missing window skips navigation but still reports the event as handled.
            return true;
        } else {
            navigateToLiveRoom(sTImmersiveWindow.getContext(), sTImmersiveWindow.getTempBundle(), eventParams);
            return true;
        }
    }
}
