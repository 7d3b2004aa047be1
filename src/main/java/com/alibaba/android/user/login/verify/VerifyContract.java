/*
 * Declares the contract for a phone verification step. VerifyContext bundles the phone, area code,
 * target user, third-party ids and tokens, and moves between Android components as a Parcelable.
 * The two nested interfaces pair a view that can show the verification step or close with a
 * presenter that sends a code and verifies a user, and both take the same VerifyContext.
 */
package com.alibaba.android.user.login.verify;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;

import unnamed.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;

/**
 * The contract between the view and the presenter
 */
public interface VerifyContract {

    /**
     * Field order is a rule here: writeToParcel and the Parcel constructor must handle the same
     * nine fields in the same order, or every later field is read from the wrong slot.
     */
    class VerifyContext implements Parcelable {
        public String phone;
        public String areaCode;
        /**
         * 校验的手机的目标用户id
         */
        public String target;

        /**
         * 是否为版本更新时的老用户标记
         */
        public String oldUserFlag;

        /**
         * 三方的userId和cusAppId
         */
        public String thirdPartyUserId;
        /**
         * 三方登录的一次性token
         */
        public String token;
        /**
         * 是否开启设备盾验证
         */
        public boolean isDeviceSecurity;
        /**
         * 校验方式类型，默认为1
         */
        public int viaType =1;
        /**
         * 一键登录的token
         */
        public String tempCode;

        /**
         * Leaves viaType at its default of 1, while the other fields start as null or false.
         */
        public VerifyContext() {
        }

        public VerifyContext(Parcel in) {
            phone = in.readString();
            areaCode = in.readString();
            target = in.readString();
            oldUserFlag = in.readString();
            thirdPartyUserId = in.readString();
            token = in.readString();
            // The boolean travels as an int, where 1 means true and any other value means false,
            // to match the 1/0 written in writeToParcel.
            isDeviceSecurity = in.readInt() == 1;
            // Replaces the default of 1 with the value that was written, so a parcelled context
            // keeps its type.
            viaType = in.readInt();
            tempCode = in.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(phone);
            parcel.writeString(areaCode);
            parcel.writeString(target);
            parcel.writeString(oldUserFlag);
            parcel.writeString(thirdPartyUserId);
            parcel.writeString(token);
            parcel.writeInt(isDeviceSecurity? 1:0);
            parcel.writeInt(viaType);
            parcel.writeString(tempCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires this field. Android uses it to rebuild a VerifyContext from a Parcel
         * and to allocate typed arrays.
         */
        public static final Creator<VerifyContext> CREATOR = new Creator<VerifyContext>() {
            @Override
            public VerifyContext createFromParcel(Parcel in) {
                return new VerifyContext(in);
            }

            @Override
            public VerifyContext[] newArray(int size) {
                return new VerifyContext[size];
            }
        };
    }

    interface VerifyView extends BasePresenter {
        void showVerify(String phone, String areaCode, VerifyContext verifyContext, boolean reSet);

        void onClose();
    }

    interface VerifyPresenter extends BaseView<VerifyView> {

        void sendVerifyCode(String phone, String areaCode, VerifyContext verifyContext);

        void verifyUser(UserProfileExtensionObject userProfileExtensionObject, VerifyContext verifyContext);
    }
}
