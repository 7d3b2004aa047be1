/*
 * Adds a beginner guide view, audio or video, to the immersive window and removes it when clicked.
 * handEvent picks the guide type from the params and builds the view once. It calls the matching
 * update on ImmersiveListenVideoGuideStrategy, then adds the cached view to the window. A click
 * removes the view and drops the cached reference, so a later event builds a new view.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.view.View;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveListenVideoGuideView;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 *  Displays the video or audio beginner guide
 */
public class ImmersiveBeginnerGuideStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow,
        EventParams> {

    /**
     * Cached between events; null until first added and again after a click removes it.
     */
    private ImmersiveListenVideoGuideView guideView;

    private void addGuideView(STImmersiveWindow window, boolean isAudioGuide) {
        // The view is built only when none is cached, so the audio flag of a later event does not
        // change an existing view.
        if (guideView == null) {
            guideView = new ImmersiveListenVideoGuideView(window.getContext(), isAudioGuide);

            // Removing and nulling on click means the next handEvent creates a fresh view of the
            // type it asks for.
            guideView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (guideView != null) {
                        ViewUtils.removeViewFromParent(guideView);
                        guideView = null;
                    }
                }
            });
        }
    }

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams params) {

        boolean isAudioGuide = false;
        if (params != null) {
            Object object = params.get(EventParamsKey.IMMERSIVE_BEGINNER_GUID_AUDIO);

            // Only a Boolean TRUE selects the audio guide; a missing or non-Boolean value leaves
            // the video guide.
            if (object instanceof Boolean) {
                isAudioGuide = Boolean.TRUE.equals(params.get(EventParamsKey.IMMERSIVE_BEGINNER_GUID_AUDIO));
            }
        }

        if (window != null) {
            addGuideView(window, isAudioGuide);

            if (isAudioGuide) {
                ImmersiveListenVideoGuideStrategy.updateListenAudioBeginnerGuide();
            } else {
                ImmersiveListenVideoGuideStrategy.updateListenVideoBeginnerGuide();
            }

            // With a view still cached, the same instance is passed again on each event.
            ViewUtils.addViewSafe(window, guideView);
        }

        return true;
    }
}
