/*
 * Runs one AI image generation and reports its progress to the UI. doGenerate cancels any running
 * task, clears hasDelta and sets LOADING, then hands the description, the parameter map and the
 * template to the service. Each streamed batch switches the status to GEN_ING_ASYNC and goes to
 * the optional DeltaListener. Stream end only fires streamCompleteEvent, and notifyAllImagesLoaded
 * later settles the final status from hasDelta. Status and events are posted with
 * LiveData.setValue, so the service callbacks must arrive on the main thread.
 */
package com.alibaba.android.uc.business.ugc.ai.image;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.uc.business.ugc.ai.base.AiBaseViewModel;
import com.alibaba.android.uc.business.ugc.ai.service.AiImageGenerateService;
import com.alibaba.android.uc.business.ugc.ai.service.IAiEditCallback;
import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditImageInfo;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateInfo;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiLoadingStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AiGenerateImageViewModel extends AiBaseViewModel {

    /**
     * Not final because cancelAiTask swaps in a fresh service after cancelling, so each run starts
     * on a new instance.
     */
    private AiImageGenerateService generateService = new AiImageGenerateService();

    private String description;

    /**
     * A single map instance is kept, so the reference handed out by getGenParamValues is the same
     * map that doGenerate sends.
     */
    private final Map<String, String> genParamValues = new HashMap<>();

    private final MutableLiveData<Boolean> streamCompleteEvent = new MutableLiveData<>();

    /**
     * Set on the first streamed batch of a run, and notifyAllImagesLoaded uses it to choose
     * between failure and COMPLETE.
     */
    private boolean hasDelta;

    @Nullable
    private DeltaListener deltaListener;

    public AiGenerateImageViewModel(@NonNull Application application) {
        super(application);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, String> getGenParamValues() {
        return genParamValues;
    }

    public void setGenParamValues(@NonNull Map<String, String> values) {
        // Clearing first drops keys that are absent from the new values instead of leaving stale
        // entries behind.
        genParamValues.clear();
        genParamValues.putAll(values);
    }

    public void setDeltaListener(@Nullable DeltaListener listener) {
        this.deltaListener = listener;
    }

    public LiveData<Boolean> getStreamCompleteEvent() {
        return streamCompleteEvent;
    }

    @Override
    public void resetToEditing() {
        cancelAiTask();
        super.resetToEditing();
    }

    @Override
    public void doGenerate(@NonNull AiTemplateInfo template) {
        cancelAiTask();
        // Reset on each run so notifyAllImagesLoaded judges only batches received since this call.
        hasDelta = false;
        getLoadingStatus().setValue(AiLoadingStatus.LOADING);

        generateService.generate(description, genParamValues, template, new IAiEditCallback<List<AiEditImageInfo>>() {
            @Override
            public void onStreamDelta(@NonNull List<AiEditImageInfo> data) {
                hasDelta = true;
                // Checked first so the status LiveData emits GEN_ING_ASYNC once rather than
                // re-emitting it on every batch.
                if (getLoadingStatus().getValue() != AiLoadingStatus.GEN_ING_ASYNC) {
                    getLoadingStatus().setValue(AiLoadingStatus.GEN_ING_ASYNC);
                }
                if (deltaListener != null) {
                    deltaListener.onDelta(data);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable String errorMsg) {
                // Only error code -2 passes its message on to setFail; every other code passes
                // null.
                setFail(errorCode == -2 ? errorMsg : null);
            }

            @Override
            public void onComplete() {
                // Stream end does not set COMPLETE; the final status waits for
                // notifyAllImagesLoaded.
                streamCompleteEvent.setValue(true);
            }
        });
    }

    /**
     * 若没有收到过程图则标记生成失败，否则标记生成完成
     */
    public void notifyAllImagesLoaded() {
        if (!hasDelta) {
            setFail(null);
        } else {
            getLoadingStatus().setValue(AiLoadingStatus.COMPLETE);
        }
    }

    @Override
    public void cancelAiTask() {
        // Cancel, then replace, so the next doGenerate never reuses a cancelled service.
        generateService.cancel();
        generateService = new AiImageGenerateService();
    }

    public interface DeltaListener {

        void onDelta(@NonNull List<AiEditImageInfo> data);
    }
}
