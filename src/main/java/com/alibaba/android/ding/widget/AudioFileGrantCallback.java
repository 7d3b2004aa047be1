/*
 * Switches a tab layout to its audio tab when the record permission is granted, then queues
 * loading of a known audio file into the layout's recorder view. grant recolours both tabs, hides
 * the text editor, and shows the wave area and recorder. It then posts an AudioLoadRunnable on the
 * indicator view, so the load runs in a later message on the UI thread, after these visibility
 * changes.
 */
package com.alibaba.android.ding.widget;

import android.view.View;
import java.util.List;

import unnamed.AppResources;
import unnamed.ColorResolver;
import unnamed.PermissionCallback;

public final class AudioFileGrantCallback extends PermissionCallback {
    final long duration;
    final String path;
    final DingTabLayoutView tabLayout;
    /**
     * Per-sample volumes, handed unchanged through AudioLoadRunnable to the recorder and its
     * waveform.
     */
    final List volumes;

    public AudioFileGrantCallback(DingTabLayoutView tabLayout, String path, List volumes, long duration) {
        this.tabLayout = tabLayout;
        this.path = path;
        this.volumes = volumes;
        this.duration = duration;
    }

    public final void grant() {
        // 1 marks the audio tab and 0 the text tab. Unlike the click handler's own grant, this
        // does not first check for audio mode, so every grant redoes the switch and the reload.
        this.tabLayout.tabMode = 1;
        this.tabLayout.tvTextTab.setTextColor(ColorResolver.getColor(this.tabLayout.getContext(), AppResources.color.ding_create_tab_layout_switch_color_normal));
        this.tabLayout.ivTextTab.setTextColor(ColorResolver.getColor(this.tabLayout.getContext(), AppResources.color.ding_create_tab_layout_switch_color_normal));
        this.tabLayout.ivAudioTab.setTextColor(ColorResolver.getColor(this.tabLayout.getContext(), AppResources.color.ui_common_level1_button_bg_color));
        this.tabLayout.tvAudioTab.setTextColor(ColorResolver.getColor(this.tabLayout.getContext(), AppResources.color.ui_common_level1_button_bg_color));
        this.tabLayout.editContent.setVisibility(View.GONE);
        this.tabLayout.layoutAudioWave.setVisibility(View.VISIBLE);
        this.tabLayout.voiceRecordView.setVisibility(View.VISIBLE);
        this.tabLayout.indicator.post(new AudioLoadRunnable(this.tabLayout, this.path, this.volumes, this.duration));
        if(this.tabLayout.contentChangedListener != null) {
            this.tabLayout.contentChangedListener.onTabSwitched();
        }
    }
}
