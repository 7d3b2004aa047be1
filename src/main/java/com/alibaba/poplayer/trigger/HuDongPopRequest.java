package com.alibaba.poplayer.trigger;

import android.app.Activity;

import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.track.module.OnePopModule;

/**
 * A request made from a config item.
 */
public class HuDongPopRequest extends PopRequest {

    private final BaseConfigItem mConfigItem;
    private final OnePopModule mOnePopModule = new OnePopModule();

    public HuDongPopRequest(Activity activity, String page, BaseConfigItem configItem) {
        super(activity, page);
        mConfigItem = configItem;
    }

    public BaseConfigItem getConfigItem() {
        return mConfigItem;
    }

    /**
     * What is recorded about this popup (load time, close reason).
     */
    public OnePopModule getOnePopModule() {
        return mOnePopModule;
    }

    /**
     * Config of a request when it is a HuDongPopRequest, else null.
     */
    public static BaseConfigItem getConfigFromRequest(PopRequest request) {
        return request instanceof HuDongPopRequest ? ((HuDongPopRequest) request).getConfigItem() : null;
    }

    /**
     * Uuid of the request's config, or "".
     */
    public static String getUUID(PopRequest request) {
        BaseConfigItem item = getConfigFromRequest(request);
        return item != null && item.uuid != null ? item.uuid : "";
    }
}
