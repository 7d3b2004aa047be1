/*
 * Client-side copy of one task, converted from a CommonTaskModel and passed between Android
 * components as a Parcelable. fromIdlModel copies one model and parses its text status into an
 * int. fromIdlModels maps a whole list through it, and isNewTask reads that status back as a flag.
 * writeToParcel and the Parcel constructor move seven fields in one fixed order that CREATOR
 * relies on. As in CommonTaskListObject, each non-constructor method first offers the call to
 * AndroidInstantRuntime under its string id and runs its own body only when no replacement is
 * supported.
 */
package com.alibaba.android.dingtalkim.session.header.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkim.models.CommonTaskModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonTaskObject implements Serializable, Parcelable {
    private static transient IpChange $ipChange;

    private static final String TAG = "CommonTaskObject";
    private static final long serialVersionUID = 436973144033375777L;
    /**
     * Android rebuilds parcels through this: createFromParcel delegates to the Parcel constructor,
     * and newArray returns an empty array of the given size.
     */
    public static final Parcelable.Creator<CommonTaskObject> CREATOR = new Parcelable.Creator<CommonTaskObject>() {
        private static transient IpChange $ipChange;

        @Override // android.os.Parcelable.Creator
        public CommonTaskObject createFromParcel(Parcel parcel) {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "81507") ? (CommonTaskObject) ipChange.ipc$dispatch("81507", new Object[]{this, parcel}) : new CommonTaskObject(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public CommonTaskObject[] newArray(int i) {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "81509") ? (CommonTaskObject[]) ipChange.ipc$dispatch("81509", new Object[]{this, Integer.valueOf(i)}) : new CommonTaskObject[i];
        }
    };
    @Expose
    public String actionUrl;
    @Expose
    public String iconUrl;
    public boolean isClicked = false;
    @Expose
    public long taskId;
    @Expose
    public String title;
    @Expose
    public String titleColor;
    /**
     * Holds the parsed model status; 1 is the value isNewTask treats as new and also the fallback
     * when parsing fails.
     */
    @Expose
    public int status;
    @Expose
    public long groupId;

    public CommonTaskObject() {
    }

    /**
     * Returns null for a null model; the strings are copied directly and both ids go through
     * ConvertVoUtil.convertLong.
     */
    public static CommonTaskObject fromIdlModel(CommonTaskModel commonTaskModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81512")) {
            return (CommonTaskObject) ipChange.ipc$dispatch("81512", new Object[]{commonTaskModel});
        } else if (commonTaskModel == null) {
            return null;
        } else {
            CommonTaskObject commonTaskObject = new CommonTaskObject();
            commonTaskObject.iconUrl = commonTaskModel.iconUrl;
            commonTaskObject.title = commonTaskModel.title;
            commonTaskObject.titleColor = commonTaskModel.titleColor;
            // Status arrives as text and is parsed with Integer.parseInt. "2" gives 2, while null,
            // "" or "abc" throw and land in the catch, which sets 1, so an unreadable status makes
            // isNewTask return true.
            try {
                commonTaskObject.status = ConvertVoUtil.convertInteger(Integer.valueOf(Integer.parseInt(commonTaskModel.status)));
            } catch (Exception unused) {
                commonTaskObject.status = 1;
            }
            commonTaskObject.actionUrl = commonTaskModel.actionUrl;
            commonTaskObject.taskId = ConvertVoUtil.convertLong(commonTaskModel.taskId);
            commonTaskObject.groupId = ConvertVoUtil.convertLong(commonTaskModel.groupId);
            return commonTaskObject;
        }
    }

    /**
     * Returns null, not an empty list, for null or empty input. Otherwise it returns a list of the
     * same size and order, with a null entry wherever the input held a null model.
     */
    public static List<CommonTaskObject> fromIdlModels(List<CommonTaskModel> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81514")) {
            return (List) ipChange.ipc$dispatch("81514", new Object[]{list});
        } else if (list == null || list.isEmpty()) {
            return null;
        } else {
            ArrayList arrayList = new ArrayList(list.size());
            for (CommonTaskModel commonTaskModel : list) {
                arrayList.add(fromIdlModel(commonTaskModel));
            }
            return arrayList;
        }
    }

    /**
     * True only when status is exactly 1, which includes the fallback that fromIdlModel sets for a
     * status that failed to parse.
     */
    public boolean isNewTask() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "81515") ? ((Boolean) ipChange.ipc$dispatch("81515", new Object[]{this})).booleanValue() : this.status == 1;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "81511") ? ((Integer) ipChange.ipc$dispatch("81511", new Object[]{this})).intValue() : 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81516")) {
            ipChange.ipc$dispatch("81516", new Object[]{this, parcel, Integer.valueOf(i)});
            return;
        }
        // Wire order shared with the Parcel constructor is iconUrl, title, titleColor, status,
        // actionUrl, taskId, groupId; isClicked is not written, so it is lost across a parcel
        // round trip.
        parcel.writeString(this.iconUrl);
        parcel.writeString(this.title);
        parcel.writeString(this.titleColor);
        parcel.writeInt(this.status);
        parcel.writeString(this.actionUrl);
        parcel.writeLong(this.taskId);
        parcel.writeLong(this.groupId);
    }

    /**
     * Must read in exactly the order writeToParcel writes, because Parcel values are positional
     * and a mismatch shifts every later value into the wrong field.
     */
    public CommonTaskObject(Parcel parcel) {
        this.iconUrl = parcel.readString();
        this.title = parcel.readString();
        this.titleColor = parcel.readString();
        this.status = parcel.readInt();
        this.actionUrl = parcel.readString();
        this.taskId = parcel.readLong();
        this.groupId = parcel.readLong();
    }
}
