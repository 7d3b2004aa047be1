/*
 * Adds tag tracking data to a card just before exposure. After the parent's preparation, it looks
 * for a TagTextView under the shared TAG_VIEW_ID and stores the ids of the tags it currently shows
 * under the "ref_tags_id" key of the card data's local extras. Subclasses must give their tag view
 * this id for the value to be recorded.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle;

import android.content.Context;
import android.view.View;

import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.topic.utils.TopicUtils;
import com.alibaba.android.uc.framework.ui.widget.TagTextView;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsWithTagCircleCard extends CommonSTCard {
    /**
     * Generated once when the class loads, so every subclass instance shares the same id.
     */
    public static final int TAG_VIEW_ID = ViewUtils.generateViewId();

    public AbsWithTagCircleCard(Context context, IObserver iObserver) {
        super(context, iObserver);
    }

    @Override
    public void prepareForExposure() {
        super.prepareForExposure();

        AbstractCardData data = getData();
        if (data == null) {
            return;
        }

        View tagTextView = findViewById(TAG_VIEW_ID);
        // The instanceof check also covers a missing view, since findViewById returns null then.
        if (!(tagTextView instanceof TagTextView)) {
            return;
        }

        Map<String, String> localExt = data.getLocalExt();
        // Puts a fresh copy of the extras on the data, leaving the previous map object untouched;
        // a null map becomes an empty one.
        Map<String, String> localExtNew = localExt == null ? new HashMap<>() : new HashMap<>(localExt);
        data.setLocalExt(localExtNew);

        data.getLocalExt().put("ref_tags_id", TopicUtils
                .buildStatTopicIds(((TagTextView) tagTextView).getShownTags()));
    }
}
