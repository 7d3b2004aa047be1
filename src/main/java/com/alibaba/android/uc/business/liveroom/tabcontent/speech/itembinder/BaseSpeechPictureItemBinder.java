/*
 * Extends the base speech binder so that a click opens the photo viewer. The base click dispatch
 * runs first, then the viewer opens at the image index that getViewIndex returns for the clicked
 * view.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.speech.itembinder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.BaseViewHolder;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechDTO;

public abstract class BaseSpeechPictureItemBinder extends BaseSpeechItemBinder {

    @Override
    public void onBindView(@NonNull RecyclerView parent, @NonNull BaseViewHolder<LiveSpeechDTO> holder) {
        super.onBindView(parent, holder);
    }

    @Override
    public void onViewClickListener(@NonNull View view, int viewType, @NonNull LiveSpeechDTO speech) {
        super.onViewClickListener(view, viewType, speech);
        int index = getViewIndex(view);
        // An index outside the speech's image list makes the navigation return without opening
        // anything.
        SpeechItemUtils.navigationToPhotoViewer(view.getContext(), speech, index);
    }

    /**
     * Defaults to the first image; an override can map each clicked image view to its position in
     * the image list.
     */
    protected int getViewIndex(@NonNull View view) {
        return 0;
    }
}
