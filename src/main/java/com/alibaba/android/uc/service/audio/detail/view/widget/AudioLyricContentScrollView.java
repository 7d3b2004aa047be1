/*
 * Reuses AudioDetailCenterScrollView unchanged, only passing the context through, so all touch and
 * layout handling is inherited.
 */
package com.alibaba.android.uc.service.audio.detail.view.widget;

import android.content.Context;

public class AudioLyricContentScrollView extends AudioDetailCenterScrollView {


    public AudioLyricContentScrollView(Context context) {
        super(context);
    }

}
