/*
 * Serializable description of an emotion package. It is filled either from a package detail model
 * through the constructor or from a package model through fromIdl. Neither path sets order, so it
 * stays 0 unless a caller assigns it. The nested enum maps the state number to offline or online.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.models.idl.EmotionPackageModel;

import java.io.Serializable;

import com.alibaba.android.dingtalkim.models.idl.EmotionPackageDetailModel;
import unnamed.ValueUtils;

public class EmotionPackageObject implements Serializable{
    public long packageId;
    public String name;
    public String packageMediaId;
    //状态 0-下线，1-上线
    public int state;
    public String iconMediaId;
    public String shortDesc;
    public int price;
    public int order;

    public EmotionPackageObject() {

    }

    /**
     * Copies the fields directly from the detail model; a null detail leaves every field at its
     * default.
     */
    public EmotionPackageObject(EmotionPackageDetailModel detailObject) {
        if (detailObject != null) {
            this.packageId = detailObject.packageId;
            this.name = detailObject.name;
            this.packageMediaId = detailObject.packageMediaId;
            this.state = detailObject.state;
            this.iconMediaId = detailObject.iconMediaId;
            this.shortDesc = detailObject.shortDesc;
            this.price = detailObject.price;
        }
    }

    /**
     * Returns null for a null model; absent packageId, state and price become 0.
     */
    public static EmotionPackageObject fromIdl(EmotionPackageModel packageModel) {
        EmotionPackageObject emotionPackageObject = null;
        if (packageModel == null) {
            return emotionPackageObject;
        }

        emotionPackageObject = new EmotionPackageObject();
        emotionPackageObject.packageId = ValueUtils.longValue(packageModel.packageId, 0L);
        emotionPackageObject.name = packageModel.name;
        emotionPackageObject.packageMediaId = packageModel.packageMediaId;
        emotionPackageObject.state = ValueUtils.intValue(packageModel.state, 0);
        emotionPackageObject.iconMediaId = packageModel.iconMediaId;
        emotionPackageObject.shortDesc = packageModel.shortDesc;
        emotionPackageObject.price = ValueUtils.intValue(packageModel.price, 0);
        return emotionPackageObject;
    }

    public enum EMOTION_OFFLINE_STATUS {
        OFFLINE(0), ONLINE(1);

        private int value;

        private EMOTION_OFFLINE_STATUS(int value) {
            this.value = value;
        }
        public final int getValue(){ return value; }

        /**
         * Values other than 0 and 1, for example 2, map to ONLINE, so only an explicit 0 counts as
         * offline.
         */
        public static EMOTION_OFFLINE_STATUS fromValue(int value) {

            EMOTION_OFFLINE_STATUS stats = ONLINE;
            switch (value) {
                case 0:
                    stats = OFFLINE;
                    break;
                case 1:
                    stats = ONLINE;
                    break;
                default:
                    break;
            }

            return stats;
        }
    }
}
