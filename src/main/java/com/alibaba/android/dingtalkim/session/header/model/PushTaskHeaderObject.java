/*
 * Deprecated header-strip model built from a CommonStripeModel and passed between Android
 * components as a Parcelable. It carries text, a count, a link, an expiry time, a shake flag and
 * colours for display. fromIdlModel copies the model and, when colorsJson is present, parses it
 * with org.json to fill the individual colour fields. writeToParcel and the Parcel constructor
 * move twelve values in one shared order. Of the colour data only bgColor and colorsJson travel,
 * so the other parsed colours are null after unparcelling. Each non-constructor method first
 * offers the call to AndroidInstantRuntime under its string id and runs its own body only when no
 * replacement is supported.
 */
package com.alibaba.android.dingtalkim.session.header.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.models.CommonStripeModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.json.JSONObject;

@Deprecated
public class PushTaskHeaderObject implements Serializable, Parcelable {
    private static transient IpChange $ipChange;

    private static final String TAG = "PushTaskHeaderObject";

    @Expose
    public String bgColor;
    @Expose
    public String bgImage;
    @Expose
    public String borderColor;
    /**
     * Raw JSON object text from the model. fromIdlModel fills bgColor, titleColor, summaryColor,
     * borderColor, redBgColor and redTextColor from it, and apart from bgColor it is the only
     * colour data that survives parcelling.
     */
    @Expose
    public String colorsJson;
    @Expose
    public String count;
    public String json;
    /**
     * Forced to false by fromIdlModel and carried through the parcel as an int, 1 or 0.
     */
    @Expose
    public boolean isClicked;
    @Expose
    public long expiredTime;
    @Expose
    public String icon;
    private static final long serialVersionUID = 436973144033375666L;
    /**
     * Android rebuilds parcels through this: createFromParcel delegates to the Parcel constructor,
     * and newArray returns an empty array of the given size.
     */
    public static final Parcelable.Creator<PushTaskHeaderObject> CREATOR = new Parcelable.Creator<PushTaskHeaderObject>() {
        private static transient IpChange $ipChange;

        @Override // android.os.Parcelable.Creator
        public PushTaskHeaderObject createFromParcel(Parcel parcel) {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "81518") ? (PushTaskHeaderObject) ipChange.ipc$dispatch("81518", new Object[]{this, parcel}) : new PushTaskHeaderObject(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public PushTaskHeaderObject[] newArray(int i) {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "81519") ? (PushTaskHeaderObject[]) ipChange.ipc$dispatch("81519", new Object[]{this, Integer.valueOf(i)}) : new PushTaskHeaderObject[i];
        }
    };
    @Expose
    public String redBgColor;
    @Expose
    public String redTextColor;
    @Expose
    public String summary;
    @Expose
    public String summaryColor;
    @Expose
    public String text;
    @Expose
    public String taskUrl;
    @Expose
    public String title;
    @Expose
    public String titleColor;
    @Expose
    public boolean shouldShake;

    public PushTaskHeaderObject() {
    }

    /**
     * Returns null for a null model. The model's url becomes taskUrl and bgImg becomes bgImage,
     * and expiredTime and shouldShake go through ConvertVoUtil with 0L and false as the extra
     * argument.
     */
    public static PushTaskHeaderObject fromIdlModel(CommonStripeModel commonStripeModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81523")) {
            return (PushTaskHeaderObject) ipChange.ipc$dispatch("81523", new Object[]{commonStripeModel});
        } else if (commonStripeModel == null) {
            return null;
        } else {
            PushTaskHeaderObject pushTaskHeaderObject = new PushTaskHeaderObject();
            pushTaskHeaderObject.icon = commonStripeModel.icon;
            pushTaskHeaderObject.title = commonStripeModel.title;
            pushTaskHeaderObject.summary = commonStripeModel.summary;
            pushTaskHeaderObject.text = commonStripeModel.text;
            pushTaskHeaderObject.count = commonStripeModel.count;
            pushTaskHeaderObject.bgImage = commonStripeModel.bgImg;
            pushTaskHeaderObject.bgColor = commonStripeModel.bgColor;
            pushTaskHeaderObject.taskUrl = commonStripeModel.url;
            pushTaskHeaderObject.expiredTime = ConvertVoUtil.convertLong(commonStripeModel.expiredTime, 0L);
            pushTaskHeaderObject.shouldShake = ConvertVoUtil.convertBoolean(commonStripeModel.shouldShake, false);
            pushTaskHeaderObject.isClicked = false;
            pushTaskHeaderObject.colorsJson = commonStripeModel.colorsJson;
            // Colour parsing runs only for non-empty colorsJson; without it the model's bgColor
            // stays and the other colours stay null. optString returns "" for a missing key, so
            // every listed colour is overwritten. For {"titleColor":"#333333"}, titleColor becomes
            // "#333333", while bgColor, replacing the model's value, and the other four become "".
            if (!TextUtils.isEmpty(pushTaskHeaderObject.colorsJson)) {
                try {
                    JSONObject jSONObject = new JSONObject(pushTaskHeaderObject.colorsJson);
                    pushTaskHeaderObject.bgColor = jSONObject.optString("bgColor");
                    pushTaskHeaderObject.titleColor = jSONObject.optString("titleColor");
                    pushTaskHeaderObject.summaryColor = jSONObject.optString("summaryColor");
                    pushTaskHeaderObject.borderColor = jSONObject.optString("borderColor");
                    pushTaskHeaderObject.redBgColor = jSONObject.optString("redBgColor");
                    pushTaskHeaderObject.redTextColor = jSONObject.optString("redTextColor");
                } catch (Exception unused) {
                    TraceUtils.trace("im", TAG, StringUtils.getAppendString("object.colorsJson:", pushTaskHeaderObject.colorsJson));
                }
            }
            return pushTaskHeaderObject;
        }
    }

    @Override // java.lang.Object
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81524")) {
            return (String) ipChange.ipc$dispatch("81524", new Object[]{this});
        }
        // Serializes through FastJsonProxy; a null result or any Throwable yields an empty string,
        // so this branch never returns null or throws from serialization.
        try {
            String jSONString = FastJsonProxy.toJSONString(this);
            return jSONString != null ? jSONString : "";
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "";
        }
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "81522") ? ((Integer) ipChange.ipc$dispatch("81522", new Object[]{this})).intValue() : 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81525")) {
            ipChange.ipc$dispatch("81525", new Object[]{this, parcel, Integer.valueOf(i)});
            return;
        }
        // Writes twelve values in the order the Parcel constructor reads them, with booleans
        // written as int 1 or 0. titleColor, summaryColor, borderColor, redBgColor and
        // redTextColor are not written.
        parcel.writeString(this.icon);
        parcel.writeString(this.title);
        parcel.writeString(this.summary);
        parcel.writeString(this.text);
        parcel.writeString(this.count);
        parcel.writeString(this.bgImage);
        parcel.writeString(this.bgColor);
        parcel.writeString(this.taskUrl);
        parcel.writeLong(this.expiredTime);
        parcel.writeInt(this.shouldShake ? 1 : 0);
        parcel.writeInt(this.isClicked ? 1 : 0);
        parcel.writeString(this.colorsJson);
    }

    /**
     * Reads back in writeToParcel's order, and any int other than 1 reads as false. The five
     * colour fields derived from colorsJson are not rebuilt here, so they remain null.
     */
    public PushTaskHeaderObject(Parcel parcel) {
        this.icon = parcel.readString();
        this.title = parcel.readString();
        this.summary = parcel.readString();
        this.text = parcel.readString();
        this.count = parcel.readString();
        this.bgImage = parcel.readString();
        this.bgColor = parcel.readString();
        this.taskUrl = parcel.readString();
        this.expiredTime = parcel.readLong();
        this.shouldShake = parcel.readInt() == 1;
        this.isClicked = parcel.readInt() == 1;
        this.colorsJson = parcel.readString();
    }
}
