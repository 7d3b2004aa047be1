/*
 * Copies a key/value pair between the Gson-serializable CardInfoObject and CardInfoModel, one
 * field at a time, in both directions.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;

import unnamed.CardInfoModel;

public class CardInfoObject implements Serializable {
    private static final long serialVersionUID = 2998676467368014785L;

    @Expose
    public String key;
    @Expose
    public String value;

    /**
     * Returns null for null input. Otherwise it returns a new object that refers to the same key
     * and value strings.
     */
    public static CardInfoObject fromIDLModel(CardInfoModel cardInfoModel) {
        if (cardInfoModel == null) {
            return null;
        }
        CardInfoObject cardInfoObject = new CardInfoObject();
        cardInfoObject.key = cardInfoModel.key;
        cardInfoObject.value = cardInfoModel.value;
        return cardInfoObject;
    }

    /**
     * Always builds a new model from the current fields and never returns null.
     */
    public CardInfoModel toIDLModel() {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        CardInfoModel cardInfoModel = new CardInfoModel();
        cardInfoModel.key = key;
        cardInfoModel.value = value;
        return cardInfoModel;
    }
}
