/*
 * Holds the shared state for the AI generation screens: a loading status that starts as EDITING
 * and an error description, both exposed as LiveData, plus the platform and publish channel.
 * generate is the entry point; it checks connectivity first and, only when online, clears the
 * error and calls the subclass's doGenerate. Subclasses report failure through setFail.
 * cancelAiTask is called when the view model is cleared, as well as by AiBaseActivity.
 */
package com.alibaba.android.uc.business.ugc.ai.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateInfo;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiLoadingStatus;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

abstract public class AiBaseViewModel extends AndroidViewModel {
    private static transient IpChange $ipChange;
    /**
     * Starts at EDITING; setFail moves it to FAIL and resetToEditing moves it back. Other
     * transitions go through the MutableLiveData returned by getLoadingStatus.
     */
    private final MutableLiveData<AiLoadingStatus> loadingStatus = new MutableLiveData<>(AiLoadingStatus.EDITING);
    /**
     * Has no initial value, so observers receive nothing until generate or setFail sets it.
     */
    private final MutableLiveData<String> errorDesc = new MutableLiveData<>();
    protected int mPlatform;
    protected int mPubChannel;

    public AiBaseViewModel(@NonNull Application application) {
        super(application);
        // These defaults match the intent fallbacks in AiBaseActivity, which overwrites them
        // through setPlatformChannel right after creation.
        mPlatform = 3;
        mPubChannel = 2;
    }

    public abstract void cancelAiTask();

    /**
     * Offline calls return without calling doGenerate. They move the status to FAIL only when
     * shouldFailOnNoNetwork returns true, which is false by default. The method is final, so
     * subclasses cannot bypass the network check.
     */
    public final void generate(@NonNull AiTemplateInfo templateInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93721")) {
            ipChange.ipc$dispatch("93721", new Object[]{this, templateInfo});
        } else if (!this.isNetworkAvailable()) {
            if (this.shouldFailOnNoNetwork()) {
                setFail(null);
            }
        } else {
            // Replaces any earlier error message before the new attempt starts.
            errorDesc.setValue(" ");
            doGenerate(templateInfo);
        }
    }

    protected abstract void doGenerate(@NonNull AiTemplateInfo templateInfo);

    public MutableLiveData<String> getErrorDesc() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "93722") ? (MutableLiveData) ipChange.ipc$dispatch("93722", new Object[]{this}) : errorDesc;
    }

    public MutableLiveData<AiLoadingStatus> getLoadingStatus() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "93723") ? (MutableLiveData) ipChange.ipc$dispatch("93723", new Object[]{this}) : loadingStatus;
    }

    public final int getPlatform() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "93724") ? (Integer) ipChange.ipc$dispatch("93724", new Object[]{this}) : mPlatform;
    }

    public final int getPubChannel() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "93725") ? (Integer) ipChange.ipc$dispatch("93725", new Object[]{this}) : mPubChannel;
    }

    /**
     * Shows the no-network toast whenever it returns false, so generate needs no message of its
     * own.
     */
    protected boolean isNetworkAvailable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93726")) {
            return (Boolean)ipChange.ipc$dispatch("93726", new Object[]{this});
        } else if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), 0);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onCleared() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93727")) {
            ipChange.ipc$dispatch("93727", new Object[]{this});
        } else {
            super.onCleared();
            // Cancels when the view model is cleared, on top of the activity's own back and
            // destroy calls. cancelAiTask can therefore run more than once for one task.
            cancelAiTask();
        }
    }

    public void resetToEditing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93728")) {
            ipChange.ipc$dispatch("93728", new Object[]{this});
        } else {
            loadingStatus.setValue(AiLoadingStatus.EDITING);
        }
    }

    /**
     * The message is set before the status, so an observer reacting to FAIL already reads the new
     * description; passing null clears it.
     */
    protected void setFail(@Nullable String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93729")) {
            ipChange.ipc$dispatch("93729", new Object[]{this, message});
        } else {
            errorDesc.setValue(message);
            loadingStatus.setValue(AiLoadingStatus.FAIL);
        }
    }

    protected boolean shouldFailOnNoNetwork() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "93731") ? (Boolean)ipChange.ipc$dispatch("93731", new Object[]{this}) : false;
    }

    /**
     * AiBaseActivity.onCreate calls this before onViewModelReady, so subclasses see the intent
     * values from then on.
     */
    public final void setPlatformChannel(int platform, int pubChannel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93730")) {
            ipChange.ipc$dispatch("93730", new Object[]{this, platform, pubChannel});
        } else {
            mPlatform = platform;
            mPubChannel = pubChannel;
        }
    }
}
