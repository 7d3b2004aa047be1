/*
 * Carries the outcome of an online preview request: the preview URL, its URL type, a status, error
 * details and a platform version. It can be built from a JSON string whose "content" object holds
 * the values, or from a CSpacePreviewResultModel. It can also be rebuilt from a Parcel, using the
 * same field order as writeToParcel.
 */
package com.alibaba.dingtalk.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.idl.model.preview.CSpacePreviewResultModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SpaceOnlinePreviewResultObject implements Parcelable {
    public static final String PREVIEW_RESULT_INTENT_KEY = "intent_key_preview_result";

    /**
     * These are the possible urlType values. Both factories fall back to FINISH when no other type
     * is given.
     */
    public static final int ONLINE_PREVIEW_URL_TYPE_FINISH = 1;
    public static final int ONLINE_PREVIEW_URL_TYPE_PROCESSING = 2;
    public static final int ONLINE_PREVIEW_URL_TYPE_ERROR = 3;

    public static final int ONLINE_PREVIEW_PLATFORM_VERSION_0 = 0;
    public static final int ONLINE_PREVIEW_PLATFORM_VERSION_1 = 1;

    public String url;
    public int urlType;
    public int status;
    public String errorCode;
    public String errorMessage;
    public int previewPlatformVersion;

    /**
     * Every failure returns an object rather than throwing. For example, invalid JSON is caught,
     * so url stays null and urlType stays FINISH. If "src" is missing, optString yields an empty
     * string. In both cases errorCode and errorMessage are set because the url is empty. status is
     * never set here, so it stays 0.
     */
    public static SpaceOnlinePreviewResultObject formJsonString(String value) {
        SpaceOnlinePreviewResultObject object = new SpaceOnlinePreviewResultObject();
        String url = null;
        int urlType = ONLINE_PREVIEW_URL_TYPE_FINISH;
        int previewPlatformVersion = ONLINE_PREVIEW_PLATFORM_VERSION_0;
        try {
            JSONObject obj = new JSONObject(value);
            JSONObject contentObj = obj.optJSONObject("content");
            if (contentObj != null) {
                url = contentObj.optString("src");
                // If the content object has no "srcType" entry, the type defaults to FINISH. A
                // "previewVersion" entry that is missing reads as 0, which equals
                // ONLINE_PREVIEW_PLATFORM_VERSION_0.
                urlType = contentObj.optInt("srcType", ONLINE_PREVIEW_URL_TYPE_FINISH);
                previewPlatformVersion = contentObj.optInt("previewVersion");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        object.url = url;
        object.urlType = urlType;
        if (TextUtils.isEmpty(url)) {
            object.errorCode = "7000000";
            object.errorMessage = "data error";
        }
        object.previewPlatformVersion = previewPlatformVersion;
        return object;
    }

    /**
     * urlType is always FINISH here, whatever the model holds. previewPlatformVersion is not
     * copied, so it stays 0.
     */
    public static SpaceOnlinePreviewResultObject fromIdl(CSpacePreviewResultModel idlModel) {
        SpaceOnlinePreviewResultObject object = new SpaceOnlinePreviewResultObject();
        object.url = idlModel.url;
        object.urlType = ONLINE_PREVIEW_URL_TYPE_FINISH;
        object.status = ConvertVoUtil.convertInteger(idlModel.status);
        object.errorCode = String.valueOf(idlModel.errorCode);
        object.errorMessage = idlModel.errorMessage;
        return object;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(url);
        parcel.writeInt(urlType);
        parcel.writeInt(status);
        parcel.writeString(errorCode);
        parcel.writeString(errorMessage);
        parcel.writeInt(previewPlatformVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SpaceOnlinePreviewResultObject() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the url, three ints and two
     * strings in the order they were written, then the platform version.
     */
    public SpaceOnlinePreviewResultObject(Parcel in) {
        url = in.readString();
        urlType = in.readInt();
        status = in.readInt();
        errorCode = in.readString();
        errorMessage = in.readString();
        previewPlatformVersion = in.readInt();
    }

    public static final Parcelable.Creator<SpaceOnlinePreviewResultObject> CREATOR = new Parcelable.Creator<SpaceOnlinePreviewResultObject>() {
        public SpaceOnlinePreviewResultObject createFromParcel(Parcel in) {
            return new SpaceOnlinePreviewResultObject(in);
        }

        public SpaceOnlinePreviewResultObject[] newArray(int size) {
            return new SpaceOnlinePreviewResultObject[size];
        }
    };
}
