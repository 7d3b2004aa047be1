/*
 * Same album card as STAudioAlbumCard201, with identical layout, binding, click handling and data
 * mapping; only the reported card type differs.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio;

import android.content.Context;

import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IObserver;

public class STAudioAlbumCard202 extends STAudioAlbumCard201 {
    private static transient IpChange $ipChange;

    public STAudioAlbumCard202(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Returns AUDIO_ALBUM_CARD_202 in place of the parent's AUDIO_ALBUM_CARD_201.
     */
    @Override
    public int getCardType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81862")) {
            return (Integer) change.ipc$dispatch("81862", new Object[]{this});
        }
        return STCardTypeDef.AUDIO_ALBUM_CARD_202;
    }
}
