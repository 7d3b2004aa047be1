package com.alibaba.android.ads.model;

import com.alibaba.android.dingtalk.ads.base.models.AdsPositionObject;
import com.alibaba.android.dingtalk.ads.base.models.idl.AdsPositionModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdsPositionsModel;

/**
 * A batch of ad positions, as saved and applied by the ads manager.
 */
public class AdsPositionsObject {

    public List<AdsPositionObject> adsPositionObjects;

    public static AdsPositionsObject fromIDLModel(AdsPositionsModel model) {
        AdsPositionsObject object = new AdsPositionsObject();
        object.adsPositionObjects = new ArrayList<AdsPositionObject>();
        if (model != null && model.adsPositionModels != null) {
            Gson gson = new Gson();
            for (Object positionModel : model.adsPositionModels) {
                // the batch model and the position model come from two generations of the idl:
                // the fields match by name, so the position is carried over through json
                AdsPositionModel idl = positionModel instanceof AdsPositionModel ? (AdsPositionModel) positionModel
                        : gson.fromJson(gson.toJson(positionModel), AdsPositionModel.class);
                AdsPositionObject position = AdsPositionObject.fromIDLModel(idl);
                if (position != null) {
                    object.adsPositionObjects.add(position);
                }
            }
        }
        return object;
    }
}
