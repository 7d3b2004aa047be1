/*
 * Turns the outcome of an audio upload into a call on a caller-supplied callback. A successful
 * result is wrapped with the model's volumes and duration into a sent-ding audio object before it
 * is passed on. A null result and upload errors both become onException calls. Progress reports
 * are ignored.
 */
package com.alibaba.android.ding.widget;

import com.alibaba.android.ding.base.objects.ObjectDingSent;
import com.alibaba.android.ding.base.objects.idl.AudioContentModel;
import com.alibaba.wukong.Callback;

import unnamed.MainHandler;
import unnamed.UploadListener;
import unnamed.UploadResult;

/**
 * Stores the ids of the uploaded audio on the tab layout and reports the result on the main thread.
 */
public final class AudioUploadCallback implements UploadListener {
    final AudioContentModel model;
    final DingTabLayoutView tabLayout;
    final Callback callback;


    public AudioUploadCallback(DingTabLayoutView view, AudioContentModel model, Callback callback) {
        this.tabLayout = view;
        this.model = model;
        this.callback = callback;
    }

    public final void onSuccess(Object result) {
        final UploadResult result_ = (UploadResult) result;
        // Both outcomes are posted to MainHandler, so the tab layout fields and the callback are
        // touched only from that handler's thread.
        MainHandler.getInstance().post(new Runnable() {
            public final void run() {
                ObjectDingSent content = null;
                ObjectDingSent.AudioEntity audioObj = new ObjectDingSent.AudioEntity();
                audioObj.volumes = model.audioVolumns;
                audioObj.duration = model.duration;

                if (result_ != null) {
                    // The third argument of fromAudio is passed as null here.
                    content = ObjectDingSent.fromAudio(result_.mediaId, result_.authMediaId, null, audioObj);
                    // The audio URL is read from the recorder at the time the upload finishes, not
                    // when it started.
                    tabLayout.audioUrl = tabLayout.voiceRecordView.getAudioUrl();
                    tabLayout.mediaId = result_.mediaId;
                    tabLayout.authMediaId = result_.authMediaId;
                    // Any earlier authCode is dropped, so a later getDingDraftAudio carries the
                    // new ids with a null auth code.
                    tabLayout.authCode = null;
                    callback.onSuccess(content);
                } else {
                    // A null result is reported as the string code "404", in the same string form
                    // as the numeric errors below.
                    callback.onException("404", "upload response is null");
                }
            }
        });
    }

    public final void onProgress(long transferred, long total, int percent) {
    }

    public final void onException(final int errorCode, final String errorDesc) {
        MainHandler.getInstance().post(new Runnable() {
            public final void run() {
                // The int code is converted to text, so 500 becomes "500".
                callback.onException(String.valueOf(errorCode), errorDesc);
            }
        });
    }
}
