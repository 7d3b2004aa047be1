/*
 * Converts a pull response from LiveInfoRspModel into a list of LiveChannelInfoObject plus the
 * newRtcSwitch flag, in that one direction only.
 */
package com.alibaba.android.livebase.data.object;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.livebase.data.model.LiveChannelInfoModel;
import com.alibaba.android.livebase.data.model.LiveInfoRspModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播信息拉取响应数据对象
 */
public class LiveInfoRspObject implements Serializable {
    /**
     * Never null after fromIdlModel: it is always a fresh list, left empty when
     * CollectionUtil.isEmpty reports the model list empty.
     */
    public List<LiveChannelInfoObject> infoObjects;
    public boolean newRtcSwitch;

    public static LiveInfoRspObject fromIdlModel(LiveInfoRspModel liveInfoRspModel) {
        if (liveInfoRspModel == null) {
            return null;
        }
        LiveInfoRspObject liveInfoRspObject = new LiveInfoRspObject();
        List<LiveChannelInfoObject> infoObjects = new ArrayList<>();
        if (!CollectionUtil.isEmpty(liveInfoRspModel.infoModels)) {
            for (LiveChannelInfoModel liveChannelInfoModel : liveInfoRspModel.infoModels) {
                // Null entries are skipped, so the result can hold fewer items than the model; for
                // example, three models with one null give two objects.
                if (liveChannelInfoModel == null) {
                    continue;
                }
                infoObjects.add(LiveChannelInfoObject.fromIdlModel(liveChannelInfoModel));
            }
        }
        liveInfoRspObject.infoObjects = infoObjects;
        liveInfoRspObject.newRtcSwitch = ConvertVoUtil.convertBoolean(liveInfoRspModel.newRtcSwitch);
        return liveInfoRspObject;
    }
}
