/*
 * Runs AI text generation for a template and publishes progress through the loading-status
 * LiveData inherited from the base ViewModel. doGenerate sets LOADING and hands theme, the
 * parameter map and the template to the service. The service callback then forwards each non-empty
 * chunk to the DeltaListener while setting GEN_ING_SYNC, raises streamCompleteEvent when the
 * stream ends, or fails on error. The final COMPLETE or failed state is set only later, when the
 * UI calls notifyPrintingComplete after its typewriter finishes.
 */
package com.alibaba.android.uc.business.ugc.ai.text;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.uc.business.ugc.ai.base.AiBaseViewModel;
import com.alibaba.android.uc.business.ugc.ai.service.AiTextGenerateService;
import com.alibaba.android.uc.business.ugc.ai.service.IAiEditCallback;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateInfo;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiLoadingStatus;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * AI 文字生成 ViewModel
 */
public class AiGenerateTextViewModel extends AiBaseViewModel {
    private final AiTextGenerateService textGenerateService;
    private final MutableLiveData<Boolean> streamCompleteEvent;
    /**
     * This map is final and owned here; setGenParamValues copies into it instead of replacing it,
     * so getGenParamValues keeps returning the same instance.
     */
    private final Map<String, String> genParamValues;
    private String theme;
    @Nullable
    private DeltaListener deltaListener;
    /**
     * Records whether this run produced any non-empty chunk; it is reset on each doGenerate and
     * read by notifyPrintingComplete.
     */
    private boolean hasStreamedDelta;

    public AiGenerateTextViewModel(@NonNull Application application) {
        super(application);
        textGenerateService = new AiTextGenerateService();
        streamCompleteEvent = new MutableLiveData<>();
        genParamValues = new HashMap<>();
    }

    /**
     * 取消AI任务
     */
    @Override
    public void cancelAiTask() {
        textGenerateService.cancel();
    }

    /**
     * 生成文字
     */
    @Override
    public void doGenerate(@NonNull AiTemplateInfo template) {
        hasStreamedDelta = false;
        getLoadingStatus().setValue(AiLoadingStatus.LOADING);

        textGenerateService.generate(theme, genParamValues, template, new IAiEditCallback<String>() {
            @Override
            public void onStreamDelta(@NonNull String delta) {
                // Empty or null chunks are dropped, so they neither count as content nor change
                // the status.
                if (!StringUtil.isEmptyWithNull(delta)) {
                    hasStreamedDelta = true;
                    getLoadingStatus().setValue(AiLoadingStatus.GEN_ING_SYNC);
                    if (deltaListener != null) {
                        deltaListener.onDelta(delta);
                    }
                }
            }

            @Override
            public void onComplete() {
                // 打字机未结束前不退出 GEN_ING_SYNC
                streamCompleteEvent.setValue(true);
            }

            @Override
            public void onError(int errorCode, @Nullable String errorMessage) {
                // Any other code leaves the message null, so setFail gets no text; for example,
                // code -1 with a server message still ends in setFail(null).
                String displayMessage = null;
                // 仅错误码 -2 时展示服务端返回的错误信息
                if (errorCode == -2) {
                    displayMessage = errorMessage;
                }
                setFail(displayMessage);
            }
        });
    }

    public Map<String, String> getGenParamValues() {
        return genParamValues;
    }

    public MutableLiveData<Boolean> getStreamCompleteEvent() {
        return streamCompleteEvent;
    }

    /**
     * 打字机播放结束后设置最终状态：未收到任何内容则失败，否则完成。
     */
    public void notifyPrintingComplete() {
        // A run with no chunks, or only empty ones, ends as a failure with no message instead of
        // COMPLETE.
        if (!hasStreamedDelta) {
            setFail(null);
            return;
        }
        getLoadingStatus().setValue(AiLoadingStatus.COMPLETE);
    }

    public void setDeltaListener(@Nullable DeltaListener deltaListener) {
        this.deltaListener = deltaListener;
    }

    public void setGenParamValues(@NonNull Map<String, String> genParamValues) {
        // Clears first, so keys missing from the new map do not linger from a previous template.
        this.genParamValues.clear();
        this.genParamValues.putAll(genParamValues);
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public interface DeltaListener {
        void onDelta(@NonNull String delta);
    }
}
