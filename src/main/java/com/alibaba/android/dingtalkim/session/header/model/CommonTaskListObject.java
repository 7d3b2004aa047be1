/*
 * Client-side copy of a task list, built from a CommonTaskListModel, carried between Android
 * components as a Parcelable and printed as JSON. fromIdlModel copies the model's fields and turns
 * its task models into CommonTaskObject entries through CommonTaskObject.fromIdlModels.
 * writeToParcel and the Parcel constructor move the same eight fields in one fixed order, and
 * CREATOR uses that constructor to rebuild instances. Each non-constructor method first asks
 * AndroidInstantRuntime whether a replacement is registered under its string id. If one is, the
 * call goes through IpChange.ipc$dispatch instead of the method's own body.
 */
package com.alibaba.android.dingtalkim.session.header.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkim.models.CommonTaskListModel;
import com.alibaba.android.dingtalkim.models.CommonTaskModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CommonTaskListObject implements Serializable, Parcelable {
    /**
     * Hook consulted by each method's support check; a method runs its own body only when the
     * check for its id fails.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = "CommonTaskListObject";
    /**
     * Fixed so Java serialization of this Serializable class keeps a stable version id.
     */
    private static final long serialVersionUID = 43697314403375555L;
    /**
     * Android rebuilds parcels through this: createFromParcel hands the Parcel to the reading
     * constructor, and newArray allocates an empty typed array of the requested size.
     */
    public static final Parcelable.Creator<CommonTaskListObject> CREATOR = new Parcelable.Creator<CommonTaskListObject>() {
        private static transient IpChange $ipChange;

        @Override // android.os.Parcelable.Creator
        public CommonTaskListObject createFromParcel(Parcel parcel) {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "81498") ? (CommonTaskListObject) ipChange.ipc$dispatch("81498", new Object[]{this, parcel}) : new CommonTaskListObject(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public CommonTaskListObject[] newArray(int i) {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "81499") ? (CommonTaskListObject[]) ipChange.ipc$dispatch("81499", new Object[]{this, Integer.valueOf(i)}) : new CommonTaskListObject[i];
        }
    };
    @Expose
    public String actionUrl;
    @Expose
    public String bgColor;
    @Expose
    public long expiredTime;
    @Expose
    public String iconUrl;
    public int newTaskNum = 0;
    /**
     * Null rather than empty when the model had no tasks, because fromIdlModels returns null for a
     * null or empty list; callers must null-check.
     */
    @Expose
    public List<CommonTaskObject> tasks;
    @Expose
    public long taskCount;
    @Expose
    public String title;
    @Expose
    public String titleColor;

    public CommonTaskListObject() {
    }

    /**
     * Returns null for a null model. Otherwise it copies the display strings as they are, converts
     * the two counters through ConvertVoUtil.convertLong and leaves newTaskNum at its default.
     */
    public static CommonTaskListObject fromIdlModel(CommonTaskListModel commonTaskListModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81502")) {
            return (CommonTaskListObject) ipChange.ipc$dispatch("81502", new Object[]{commonTaskListModel});
        } else if (commonTaskListModel == null) {
            return null;
        } else {
            CommonTaskListObject commonTaskListObject = new CommonTaskListObject();
            commonTaskListObject.tasks = CommonTaskObject.fromIdlModels(commonTaskListModel.tasks);
            commonTaskListObject.title = commonTaskListModel.title;
            commonTaskListObject.titleColor = commonTaskListModel.titleColor;
            commonTaskListObject.bgColor = commonTaskListModel.bgColor;
            commonTaskListObject.expiredTime = ConvertVoUtil.convertLong(commonTaskListModel.expiredTime);
            commonTaskListObject.taskCount = ConvertVoUtil.convertLong(commonTaskListModel.taskCount);
            commonTaskListObject.iconUrl = commonTaskListModel.iconUrl;
            commonTaskListObject.actionUrl = commonTaskListModel.actionUrl;
            return commonTaskListObject;
        }
    }

    @Override // java.lang.Object
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81505")) {
            return (String) ipChange.ipc$dispatch("81505", new Object[]{this});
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
        return AndroidInstantRuntime.support(ipChange, "81501") ? ((Integer) ipChange.ipc$dispatch("81501", new Object[]{this})).intValue() : 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81506")) {
            ipChange.ipc$dispatch("81506", new Object[]{this, parcel, Integer.valueOf(i)});
            return;
        }
        // Field order here is the wire format: the Parcel constructor reads tasks, title,
        // titleColor, bgColor, expiredTime, taskCount, iconUrl and actionUrl in this same order,
        // so adding or moving a field means changing both places together; newTaskNum is not
        // written.
        parcel.writeList(this.tasks);
        parcel.writeString(this.title);
        parcel.writeString(this.titleColor);
        parcel.writeString(this.bgColor);
        parcel.writeLong(this.expiredTime);
        parcel.writeLong(this.taskCount);
        parcel.writeString(this.iconUrl);
        parcel.writeString(this.actionUrl);
    }

    public CommonTaskListObject(Parcel parcel) {
        // Reads the list with CommonTaskModel's class loader for loading element classes; a list
        // written as null by writeList comes back as null.
        this.tasks = parcel.readArrayList(CommonTaskModel.class.getClassLoader());
        this.title = parcel.readString();
        this.titleColor = parcel.readString();
        this.bgColor = parcel.readString();
        this.expiredTime = parcel.readLong();
        this.taskCount = parcel.readLong();
        this.iconUrl = parcel.readString();
        this.actionUrl = parcel.readString();
    }
}
