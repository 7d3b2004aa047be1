/*
 * Fills the tab layout's recorder view from a saved audio path, or resets it when no file exists
 * there. Then it shows the layout and slides the indicator under the audio tab. run calls
 * initialize on the recorder first. It then writes the recorder's fields, time label and waveform
 * directly from the path, volumes and duration captured at construction. It finishes with a READY
 * status when the file exists and INIT when it does not.
 */
package com.alibaba.android.ding.widget;

import com.alibaba.doraemon.utils.FileUtils;

import java.io.File;
import java.util.List;

import unnamed.TimeFormatUtils;

final class AudioLoadRunnable implements Runnable {
    final long duration;
    final String path;
    final DingTabLayoutView tabLayout;
    final List volumes;

    AudioLoadRunnable(DingTabLayoutView tabLayout, String path, List volumes, long duration) {
        this.tabLayout = tabLayout;
        this.path = path;
        this.volumes = volumes;
        this.duration = duration;
    }

    public final void run() {
        this.tabLayout.voiceRecordView.initialize();
        DingVoiceRecordView model = this.tabLayout.voiceRecordView;
        String audioPath = this.path;
        List audioVolumes = this.volumes;
        long audioDuration = this.duration;
        if(FileUtils.isExist(audioPath)) {
            model.recordFinished = true;
            model.audioFile = new File(audioPath);
            model.audioUrl = model.audioFile.getAbsolutePath();
            model.audioVolumns = audioVolumes;
            long duration = 0;
            // A duration of zero or below is stored as 0. For example, -5 gives 0 and 4200 stays
            // 4200.
            if(audioDuration > 0L) {
                duration = audioDuration;
            }
            model.audioDuration = duration;
            if(model.tvAudioTime != null) {
                // Milliseconds are cut to whole seconds before formatting: 4200 gives 4 and 999
                // gives 0.
                model.tvAudioTime.setText(TimeFormatUtils.formatDuration((int)(model.audioDuration / 1000L)));
            }

            if(model.viewWaveform != null) {
                model.viewWaveform.setAudioData(audioVolumes, model.audioDuration, false);
            }
            model.setStatus(DingVoiceRecordView.STATUS.STATUS_READY);
        } else {
            // With no file, every audio field, the time label and the waveform are cleared. INIT
            // is not a status that hasValidContent accepts, so audio mode then reports no content.
            model.recordFinished = false;
            model.audioFile = null;
            model.audioUrl = null;
            model.audioVolumns = null;
            model.audioDuration = 0L;
            if(model.tvAudioTime != null) {
                model.tvAudioTime.setText((CharSequence)null);
            }

            if(model.viewWaveform != null) {
                model.viewWaveform.setAudioData((List)null, 0L, false);
            }
            model.setStatus(DingVoiceRecordView.STATUS.STATUS_INIT);
        }
        // ensureVisible changes nothing unless initialized is false. The indicator then animates
        // to half the screen width.
        this.tabLayout.ensureVisible();
        this.tabLayout.animateIndicatorToAudio();
    }
}
