/*
 * Inflates a new-message hint into a given FrameLayout and then toggles its visibility and adjusts
 * its bottom margin. initNewMessageHintView must run first, because the other methods use the view
 * it stores.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.speech;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class LiveSpeechUpdateHintViewHolder {
    private View hintView;

    public LiveSpeechUpdateHintViewHolder() {
    }

    public View getHintView() {
        return hintView;
    }

    public void initNewMessageHintView(@NonNull FrameLayout rootView) {
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        // Attaching to rootView (true) makes inflate return rootView, so the hint is then found
        // inside it by id.
        View view = inflater.inflate(R.layout.live_new_message_hint, rootView, true);
        hintView = view.findViewById(R.id.live_new_message_hint);
    }

    public void showUpdatedHint(boolean show) {
        hintView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void configLayout(boolean isToolbarVisible) {
        ViewGroup.LayoutParams layoutParams = hintView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            // Example: a visible toolbar gives a 6 dp bottom margin and a hidden one gives 20 dp.
            // Any other layout params type is left unchanged.
            frameLayoutParams.bottomMargin = ResHelper.dpToPxI(isToolbarVisible ? 6.0f : 20.0f);
            hintView.requestLayout();
        }
    }
}
