/*
 * Callback that receives each dispatched message together with its parsed content model.
 */
package com.alibaba.android.uc.business.liveroom.highpush;

import androidx.annotation.NonNull;

public interface IHighMessageListener {

    void onMessage(@NonNull LiveRoomItemMessage liveRoomItemMessage, @NonNull Object obj);
}
