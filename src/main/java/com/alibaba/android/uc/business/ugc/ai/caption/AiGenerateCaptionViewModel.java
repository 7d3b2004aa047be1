/*
 * View model for caption generation that keeps the picked image and the generated captions as
 * LiveData, and the user's chosen caption as a plain field. doGenerate clears the captions, sets
 * LOADING and starts the service with the current image, platform, channel and template. Each
 * stream delta replaces the caption list. On completion, an empty list becomes a failure and a
 * non-empty list becomes COMPLETE. cancelAiTask stops the service, and resetToEditing clears the
 * captions after the base reset.
 */
package com.alibaba.android.uc.business.ugc.ai.caption;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.uc.business.ugc.ai.base.AiBaseViewModel;
import com.alibaba.android.uc.business.ugc.ai.service.AiCaptionGenerateService;
import com.alibaba.android.uc.business.ugc.ai.service.IAiEditCallback;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateInfo;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiLoadingStatus;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * caption 生成VM
 */
public class AiGenerateCaptionViewModel extends AiBaseViewModel {

    private final AiCaptionGenerateService generateService = new AiCaptionGenerateService();
    private final MutableLiveData<List<String>> captionsData = new MutableLiveData<>();
    private final MutableLiveData<UgcMediaContentItem> imageData = new MutableLiveData<>();
    /**
     * A plain field rather than LiveData, so setting it notifies no observers.
     */
    private String selectedCaption;
    /**
     * Starts true, so the first shouldFailOnNoNetwork query returns true; after that query or any
     * doGenerate call, it stays false for the life of this instance.
     */
    private boolean pendingNoNetworkFail = true;

    public AiGenerateCaptionViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<String>> getCaptions() {
        return captionsData;
    }

    public MutableLiveData<UgcMediaContentItem> getImageData() {
        return imageData;
    }

    /**
     * 设置预选的图
     *
     * @param imageData imageData
     */
    public void setPrePickedImage(@NonNull UgcMediaContentItem imageData) {
        this.imageData.setValue(imageData);
    }

    public String getSelectedCaption() {
        return selectedCaption;
    }

    public void setSelectedCaption(String selectedCaption) {
        this.selectedCaption = selectedCaption;
    }

    @Override
    public void doGenerate(@NonNull AiTemplateInfo info) {
        pendingNoNetworkFail = false;

        // Emptied before starting so earlier results disappear and onComplete judges only this
        // run's output.
        captionsData.setValue(new ArrayList<>());

        // May be null if no image has been set; it is passed to the service unchanged.
        final UgcMediaContentItem currentImage = imageData.getValue();
        getLoadingStatus().setValue(AiLoadingStatus.LOADING);

        generateService.generate(currentImage, mPlatform, mPubChannel, info, new IAiEditCallback<List<String>>() {
            @Override
            public void onStreamDelta(@NonNull List<String> result) {
                // Each delta replaces the whole list instead of being appended to it.
                captionsData.setValue(result);
            }

            @Override
            public void onError(int errorCode, @Nullable String errorMessage) {
                // only error code -2 passes its message on
                setFail(errorCode == -2 ? errorMessage : null);
            }

            @Override
            public void onComplete() {
                // A run that ends without captions is reported as a failure with no message rather
                // than as COMPLETE.
                final List<String> currentCaption = captionsData.getValue();
                if (currentCaption == null || currentCaption.isEmpty()) {
                    setFail(null);
                } else {
                    getLoadingStatus().setValue(AiLoadingStatus.COMPLETE);
                }
            }
        });
    }

    @Override
    public void cancelAiTask() {
        generateService.cancel();
    }

    @Override
    public void resetToEditing() {
        super.resetToEditing();
        // Clears the captions after the base reset so the result list empties when returning to
        // editing.
        captionsData.setValue(new ArrayList<>());
    }

    @Override
    protected boolean shouldFailOnNoNetwork() {
        // Returns true at most once and clears the flag at the same time, so any later query
        // returns false.
        if (pendingNoNetworkFail) {
            pendingNoNetworkFail = false;
            return true;
        }
        return false;
    }
}
