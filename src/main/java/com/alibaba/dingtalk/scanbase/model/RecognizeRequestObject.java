/*
 * App-side recognition request holding a media id or raw image bytes, converted to and from the
 * wire-level RecognizeRequestModel field by field. Both conversions first defer to the static
 * IpChange dispatcher when AndroidInstantRuntime supports their id.
 */
package com.alibaba.dingtalk.scanbase.model;

import com.alibaba.dingtalk.scanbase.idl.model.RecognizeRequestModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

public class RecognizeRequestObject {
    private static transient IpChange $ipChange;

    @Expose
    public String imageMid;

    @Expose
    public byte[] imageContent;

    /**
     * Called on any instance, this ignores that instance's own fields and builds a new object from
     * the model; a null model yields null.
     */
    public RecognizeRequestObject fromIDLModel(RecognizeRequestModel idlModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2061")) {
            return (RecognizeRequestObject) ipChange.ipc$dispatch("2061", new Object[]{this, idlModel});
        }
        if (idlModel == null) {
            return null;
        }

        RecognizeRequestObject object = new RecognizeRequestObject();
        object.imageMid = idlModel.imageMid;
        object.imageContent = idlModel.imageContent;

        return object;
    }

    /**
     * The byte array is shared with the new model, so later changes to the array's contents show
     * in both objects.
     */
    public RecognizeRequestModel toIDLModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2160")) {
            return (RecognizeRequestModel) ipChange.ipc$dispatch("2160", new Object[]{this});
        }
        RecognizeRequestModel idlModel = new RecognizeRequestModel();
        idlModel.imageMid = imageMid;
        idlModel.imageContent = imageContent;

        return idlModel;
    }
}
