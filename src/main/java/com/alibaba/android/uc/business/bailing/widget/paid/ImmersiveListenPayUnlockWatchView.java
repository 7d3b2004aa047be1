package com.alibaba.android.uc.business.bailing.widget.paid;

import android.content.Context;

/**
 * Unlock panel of the listen (audio and listen-video) pages. Besides the normal delayed hide it can
 * be taken down at once, without the fade, when the listen page switches its layout.
 */
public class ImmersiveListenPayUnlockWatchView extends ImmersivePayUnlockWatchView {

    public ImmersiveListenPayUnlockWatchView(Context context) {
        super(context);
    }

    public void hideImmediately() {
        // postToHide saves the unlocked state and drops any pending show; the view is then
        // taken down at once instead of waiting for an animation.
        postToHide();
        animate().cancel();
        clearAnimation();
        setAlpha(1f);
        setVisibility(GONE);
    }
}
