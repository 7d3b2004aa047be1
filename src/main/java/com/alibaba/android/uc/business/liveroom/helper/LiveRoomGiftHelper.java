/*
 * Shows the live-room gift bottom sheet and preloads gift icons. Each helper instance keeps at
 * most one dialog. showGiftDialog first closes the previous one, then passes the room id, gift
 * effect info and article to the new dialog through its argument bundle. dismissGiftDialog
 * detaches the send callback before closing the dialog, and the static preloadGiftImage runs
 * independently of any dialog.
 */
package com.alibaba.android.uc.business.liveroom.helper;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.liveroom.model.LiveCoreInfo;
import com.alibaba.android.uc.business.liveroom.view.gift.LiveRoomGiftBottomSheetDialog;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.bumptech.glide.Glide;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.innermodel.effect.InteractionEffectResource;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物面板的展示与礼物图片预加载
 */
public class LiveRoomGiftHelper {
    private LiveRoomGiftBottomSheetDialog giftDialog;

    public interface GiftClickListener {
        void onSendGiftClick(InteractionEffectResource effectResource);
    }

    /**
     * Preloads icons for the first count entries, where count is the smaller of the configured
     * "max_count_limit" (default 100) and the list size; with 250 resources and the default, the
     * first 100 are considered. Entries that are null or have an empty URL are skipped but still
     * count toward the cap. Indices are read from a copy of the list.
     */
    public static void preloadGiftImage(List<InteractionEffectResource> resources) {
        if (CollectionUtil.isEmpty(resources)) {
            return;
        }
        int count = Math.min(AguaEntry.getInstance().getDictValue("live_gift_img_preload", "max_count_limit", Integer.valueOf(100)).intValue(), resources.size());
        List<InteractionEffectResource> resourceList = new ArrayList<>(resources);
        for (int index = 0; index < count; index++) {
            InteractionEffectResource effectResource = resourceList.get(index);
            if (effectResource != null && StringUtil.isNotEmpty(effectResource.iconUrl)) {
                Glide.with(Foundation.getApplication()).load(effectResource.iconUrl).preload();
            }
        }
    }

    public void dismissGiftDialog() {
        // Acts only while the dialog is showing. The callback is cleared first so no send result
        // reaches the old listener. dismissAllowingStateLoss avoids the exception a plain dismiss
        // throws after state is saved.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.setOnEffectSentCallback(null);
            giftDialog.dismissAllowingStateLoss();
            giftDialog = null;
        }
    }

    /**
     * info must be non-null, since its interactionEffectInfo is read into the bundle. The article
     * reaches the dialog through a navigation bridge configured under "live_room_gift_dialog".
     */
    public void showGiftDialog(Context context, String roomId, Article article, LiveCoreInfo info, GiftClickListener callback) {
        dismissGiftDialog();

        giftDialog = new LiveRoomGiftBottomSheetDialog();
        Bundle bundle = new Bundle();
        bundle.putString("room_id", roomId);
        bundle.putSerializable(LiveRoomGiftBottomSheetDialog.ARGS_GIFT_EFFECT_INFO, info.interactionEffectInfo);
        NavigationBridge navigationBridge = NavigationBridge.newBuilder()
                .setData(article)
                .build();
        STSchemaBridgeHelper.configBridge(bundle, navigationBridge, "live_room_gift_dialog");
        giftDialog.setArguments(bundle);
        giftDialog.setOnEffectSentCallback(callback);
        giftDialog.show(ContextUtils.getFragmentManager(context), "LiveRoomGiftBottomSheetDialog");
    }
}
