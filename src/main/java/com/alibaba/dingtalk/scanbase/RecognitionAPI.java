/*
 * Abstract entry point for name-card recognition, reached through getInterfaceImpl, which returns
 * the instance InterfaceFactory's singleton holds for this class. The two recognizeNameCard
 * overloads take either a media id or raw image bytes. They report a RecognizeResponseObject
 * through an ApiEventListener rather than by return value. Each method routes to the static
 * IpChange dispatcher when AndroidInstantRuntime supports its id.
 */
package com.alibaba.dingtalk.scanbase;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.scanbase.model.RecognizeResponseObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class RecognitionAPI extends BaseInterface {
    private static transient IpChange $ipChange;

    public static RecognitionAPI getInterfaceImpl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "534")) {
            return (RecognitionAPI) ipChange.ipc$dispatch("534", new Object[0]);
        }
        return InterfaceFactory.getInstance().getInterface(RecognitionAPI.class);
    }

    /**
     * Identifies the image by its media id; the outcome reaches the caller only through the
     * listener.
     */
    public void recognizeNameCard(String mediaId, ApiEventListener<RecognizeResponseObject> recognizeResponseObjectApiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "581")) {
            ipChange.ipc$dispatch("581", new Object[]{this, mediaId, recognizeResponseObjectApiEventListener});
        }
    }

    /**
     * Sends the image itself as bytes instead of a media id; the outcome again comes back through
     * the listener.
     */
    public void recognizeNameCard(byte[] imageContent, ApiEventListener<RecognizeResponseObject> recognizeResponseObjectApiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "707")) {
            ipChange.ipc$dispatch("707", new Object[]{this, imageContent, recognizeResponseObjectApiEventListener});
        }
    }
}
