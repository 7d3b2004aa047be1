package com.alibaba.android.dingtalk.userbase.certify;

import android.os.Bundle;

import com.alibaba.wukong.Callback;

import java.util.List;

/**
 * One real-name certification run started from a page (ContactInterface.getCertifyTask /
 * createCertifyTask). The steps are: ask the server which steps are needed, take the ID photos,
 * run the biometric check, then submit the name and ID number. finish() releases the task when
 * the page goes away.
 */
public interface CertifyTask {

    /**
     * Which photo the take-photo page shoots. Done marks a mode whose photo is taken.
     */
    enum TakeMode {
        Front(0),
        Back(1),
        Body(2),
        Test(3),
        Done(4);

        private final int value;

        TakeMode(int value) {
            this.value = value;
        }

        public final int typeValue() {
            return value;
        }

        /**
         * Unknown values give null.
         */
        public static TakeMode fromValue(int value) {
            for (TakeMode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return null;
        }
    }

    void getSteps(Callback<List<Integer>> callback);

    void takePhoto(TakeMode mode, Callback<Bundle> callback);

    void startBiometric(Callback<Void> callback);

    void submit(String name, String certNo, Callback<Integer> callback);

    void finish();
}
