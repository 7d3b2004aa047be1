/*
 * Exposes video playback progress storage as a service by forwarding each call to a
 * VideoProgressModel reached through a DataServiceProxy. The constructor registers the model under
 * IVideoProgressModel, and each operation then goes through the proxy's async view of that
 * interface. Reads and saves with an empty key are dropped before they reach the proxy, while
 * removal forwards any key and clearing takes none.
 */
package com.alibaba.android.uc.service.video.progressmgr;

import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.video.progressmgr.model.VideoProgressModel;
import com.alibaba.android.uc.service.video.progressmgr.model.database.dao.VideoProgressDao;
import com.alibaba.android.uc.service.video.progressmgr.model.database.interfaces.IVideoProgressModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.database.DataSourceService;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;
import com.calteno.open.foundation.utils.text.StringUtil;

public class VideoProgressManagerImpl extends BaseSTServiceWrapper implements IVideoProgressManager {

    private static transient IpChange $ipChange;

    /**
     * Built once in the constructor and shared by all four operations; it is the only path to the
     * stored progress.
     */
    private DataServiceProxy dataServiceProxy;

    public VideoProgressManagerImpl() {
        // Registers a VideoProgressModel backed by a new VideoProgressDao, so calls on the async
        // IVideoProgressModel view land in that model's methods.
        dataServiceProxy = DataSourceService.instance().buildProxy()
                .add(IVideoProgressModel.class, new VideoProgressModel(new VideoProgressDao()))
                .build();
    }

    @Override // com.alibaba.android.uc.service.video.progressmgr.IVideoProgressManager
    public void clearProgress() {
        IpChange ipChange = $ipChange;
        // When a dispatch is registered for this method's key, ipc$dispatch handles the call and
        // the body is skipped; each method in this file follows the same pattern.
        if (AndroidInstantRuntime.support(ipChange, "97922")) {
            ipChange.ipc$dispatch("97922", new Object[]{this});
            return;
        }
        dataServiceProxy.async(IVideoProgressModel.class).clearProgress();
    }

    @Override // com.alibaba.android.uc.service.video.progressmgr.IVideoProgressManager
    public void getProgress(final String str, final ProgressCallBack progressCallBack) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97923")) {
            ipChange.ipc$dispatch("97923", new Object[]{this, str, progressCallBack});
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("getProgress videoKey = [");
        sb.append(str);
        sb.append("]");
        // With a key that StringUtil.isEmpty reports empty, nothing is queried and the callback is
        // never called, so a caller waiting on it receives nothing.
        if (!StringUtil.isEmpty(str)) {
            this.dataServiceProxy.async(IVideoProgressModel.class).getProgress(str, new DataCallback<Integer>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataCallback(Integer num) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "97921")) {
                        ipChange.ipc$dispatch("97921", new Object[]{this, num});
                        return;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("getProgress videoKey =");
                    sb.append(str);
                    sb.append(" progress=");
                    sb.append(num.intValue());
                    ProgressCallBack callBack = progressCallBack;
                    if (callBack != null) {
                        callBack.onProgress(str, num);
                    }
                }
            });
        }
    }

    @Override // com.alibaba.android.uc.service.video.progressmgr.IVideoProgressManager
    public void removeProgress(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97924")) {
            ipChange.ipc$dispatch("97924", new Object[]{this, str});
            return;
        }
        // Unlike get and save, the key is forwarded without an emptiness check.
        dataServiceProxy.async(IVideoProgressModel.class).removeProgress(str);
    }

    @Override // com.alibaba.android.uc.service.video.progressmgr.IVideoProgressManager
    public void saveProgress(String str, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97925")) {
            ipChange.ipc$dispatch("97925", new Object[]{this, str, Integer.valueOf(i)});
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("updateProgress : videoKey = [");
        sb.append(str);
        sb.append("], progress = [");
        sb.append(i);
        sb.append("]");
        // An empty key is dropped; a non-empty one reaches the model, which may still skip the
        // write under its one-second throttle.
        if (!StringUtil.isEmpty(str)) {
            dataServiceProxy.async(IVideoProgressModel.class).saveProgress(str, i);
        }
    }
}
