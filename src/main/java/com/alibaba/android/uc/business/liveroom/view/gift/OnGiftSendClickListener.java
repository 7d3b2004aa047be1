/*
 * Callbacks from the gift grid, each given the item's position and gift: one for selecting, one
 * for sending.
 */
package com.alibaba.android.uc.business.liveroom.view.gift;

import com.calteno.open.feeds.model.innermodel.effect.InteractionEffectResource;

public interface OnGiftSendClickListener {

    void onGiftSendClick(int position, InteractionEffectResource gift);

    void onGiftSelected(int position, InteractionEffectResource gift);

}
