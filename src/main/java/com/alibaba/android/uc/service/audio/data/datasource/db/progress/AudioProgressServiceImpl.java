/*
 * Guards audio progress requests and forwards them to IAudioProgressDbModel through the
 * DataServiceProxy's async handle. Get, save and remove drop null or empty keys before forwarding
 * anything, while clearProgress always forwards. Results from getProgress reach the caller's
 * ProgressCallBack only through the DataCallback built here, which filters out null values.
 */
package com.alibaba.android.uc.service.audio.data.datasource.db.progress;

import com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressDbModel;
import com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;
import com.calteno.open.foundation.utils.text.StringUtil;

public class AudioProgressServiceImpl implements IAudioProgressService {
    private static transient IpChange $ipChange;
    private DataServiceProxy dataServiceProxy;

    public AudioProgressServiceImpl(DataServiceProxy dataServiceProxy) {
        this.dataServiceProxy = dataServiceProxy;
    }

    @Override // com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressService
    public void clearProgress() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93855")) {
            ipChange.ipc$dispatch("93855", new Object[]{this});
        } else {
            this.dataServiceProxy.async(IAudioProgressDbModel.class).clearProgress();
        }
    }

    @Override // com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressService
    public void getProgress(String str, IAudioProgressService.ProgressCallBack progressCallBack) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93856")) {
            ipChange.ipc$dispatch("93856", new Object[]{this, str, progressCallBack});
            return;
        }
        new StringBuilder().append("getProgress audioKey = [").append(str).append("]");
        if (!StringUtil.isEmptyWithNull(str)) {
            // For a null or empty key no lookup is made, so progressCallBack is never invoked and
            // the caller gets no signal.
            this.dataServiceProxy.async(IAudioProgressDbModel.class).getProgress(str, new DataCallback<Long>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataCallback(Long l) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "93854")) {
                        ipChange.ipc$dispatch("93854", new Object[]{this, l});
                        return;
                    }
                    // A null caller callback or a null value is dropped, so onProgress only ever
                    // receives a real Long together with the key the caller asked for.
                    if (progressCallBack != null && l != null) {
                        new StringBuilder().append("getProgress audioKey =").append(str).append(" progress=").append(l.longValue());
                        progressCallBack.onProgress(str, l);
                    }
                }
            });
        }
    }

    @Override // com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressService
    public void removeProgress(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93857")) {
            ipChange.ipc$dispatch("93857", new Object[]{this, str});
        } else if (!StringUtil.isEmptyWithNull(str)) {
            // A null or empty key is ignored without any error reported to the caller.
            this.dataServiceProxy.async(IAudioProgressDbModel.class).removeProgress(str);
        }
    }

    @Override // com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressService
    public void saveProgress(String str, long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93858")) {
            ipChange.ipc$dispatch("93858", new Object[]{this, str, Long.valueOf(j)});
            return;
        }
        new StringBuilder().append("saveProgress : audioKey = [").append(str).append("], progress = [").append(j).append("]");
        // As with removal, an empty or null key is dropped silently, and nothing tells the caller
        // that the save did not happen.
        if (!StringUtil.isEmptyWithNull(str)) {
            this.dataServiceProxy.async(IAudioProgressDbModel.class).saveProgress(str, j);
        }
    }
}
