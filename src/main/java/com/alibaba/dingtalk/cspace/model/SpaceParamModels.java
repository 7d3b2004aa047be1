/*
 * Groups the parameter models for cspace pages as classes nested in a deprecated interface, which
 * makes each one implicitly public and static. Each extends SpaceBaseParam and writes itself to a
 * Parcel by letting the base write its fields first and then appending its own, while its Parcel
 * constructor calls super(in) and reads them back in that same order. Booleans travel as ints,
 * with true written as 0 and false as 1, and reads treat 0 as true, so both sides must keep this
 * inverted mapping together. Each model exposes a static CREATOR as Parcelable requires.
 */
package com.alibaba.dingtalk.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 微盘页面使用参数模型
 */
@Deprecated
public interface SpaceParamModels {

    class SpaceBrowserParamModel extends SpaceBaseParam {

        /**
         * When this hook is set, writeToParcel hands off to ipc$dispatch and skips the field
         * writes below.
         */
        public static transient volatile IpChange $ipChange;

        /**
         * 上传时是否显示提醒窗口
         */
        public boolean showNotifyDialogWhenUpload;

        /**
         * Leaves the flag false, the Java default for a boolean.
         */
        public SpaceBrowserParamModel() {

        }

        public SpaceBrowserParamModel(Parcel in) {
            // Base fields come first in the parcel, so super(in) must run before this class reads
            // its own int.
            super(in);
            // Here 0 means true: a true flag goes out as 0 and comes back as 0 == 0, which is
            // true, while false goes out as 1 and reads back as false.
            this.showNotifyDialogWhenUpload = in.readInt() == 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, dest, new Integer(flags)});
                return;
            }
            super.writeToParcel(dest, flags);
            // This must stay the inverse of the read in the constructor; changing only one side
            // would flip the flag on every round trip.
            dest.writeInt(showNotifyDialogWhenUpload ? 0 : 1);
        }

        /**
         * createFromParcel delegates to the Parcel constructor, and newArray only allocates an
         * empty array of the requested size.
         */
        public static final Parcelable.Creator<SpaceBrowserParamModel> CREATOR = new Parcelable.Creator<SpaceBrowserParamModel>() {
            @Override
            public final SpaceBrowserParamModel createFromParcel(Parcel in) {
                return new SpaceBrowserParamModel(in);
            }

            @Override
            public final SpaceBrowserParamModel[] newArray(int size) {
                return new SpaceBrowserParamModel[size];
            }
        };
    }

    class SpaceLocalSaveParamModel extends SpaceBaseParam {

        public static transient volatile IpChange $ipChange;

        public List<String> localFilesPath;

        public SpaceLocalSaveParamModel(Parcel in) {
            super(in);
            // Pairs with the writeList call in writeToParcel; a null list is written as length -1
            // and read back as null, so this field may be null after unparcelling.
            this.localFilesPath = in.readArrayList(String.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, dest, new Integer(flags)});
                return;
            }
            super.writeToParcel(dest, flags);
            // Appended after the base fields to match the order in which the Parcel constructor
            // reads them.
            dest.writeList(localFilesPath);
        }

        public static final Parcelable.Creator<SpaceLocalSaveParamModel> CREATOR = new Parcelable.Creator<SpaceLocalSaveParamModel>() {
            @Override
            public final SpaceLocalSaveParamModel createFromParcel(Parcel in) {
                return null;
            }

            @Override
            public final SpaceLocalSaveParamModel[] newArray(int size) {
                return new SpaceLocalSaveParamModel[size];
            }
        };
    }

    class SpaceRePathParamModel extends SpaceBaseParam {

        public static transient volatile IpChange $ipChange;

        public List<DentryModel> rePathList;

        public SpaceRePathParamModel() {

        }

        public SpaceRePathParamModel(Parcel in) {
            super(in);
            // DentryModel's class loader is given to readArrayList so it can load the element
            // class while rebuilding each entry.
            this.rePathList = in.readArrayList(DentryModel.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, dest, new Integer(flags)});
                return;
            }
            super.writeToParcel(dest, flags);
            // Written after the base fields, mirroring the constructor's read order.
            dest.writeList(rePathList);
        }

        public static final Parcelable.Creator<SpaceRePathParamModel> CREATOR = new Parcelable.Creator<SpaceRePathParamModel>() {
            @Override
            public final SpaceRePathParamModel createFromParcel(Parcel in) {
                return new SpaceRePathParamModel(in);
            }

            @Override
            public final SpaceRePathParamModel[] newArray(int size) {
                return new SpaceRePathParamModel[size];
            }
        };

    }

    class SpaceSendParamModel extends SpaceBaseParam {

        public static transient volatile IpChange $ipChange;

        public int selectMax;

        public boolean isCopy;

        public String spaceSendAction;

        public String spaceId2Copy;

        public SpaceSendParamModel() {

        }

        public SpaceSendParamModel(Parcel in) {
            super(in);
            // Reads follow the write order in writeToParcel, which is selectMax, spaceSendAction,
            // spaceId2Copy and then isCopy, not the order in which the fields are declared;
            // reordering either side shifts every later value.
            this.selectMax = in.readInt();
            this.spaceSendAction = in.readString();
            this.spaceId2Copy = in.readString();
            // Uses the same inverted encoding as the browser model, so 0 reads as true.
            this.isCopy = in.readInt() == 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, dest, new Integer(flags)});
                return;
            }
            super.writeToParcel(dest, flags);
            dest.writeInt(selectMax);
            dest.writeString(spaceSendAction);
            dest.writeString(spaceId2Copy);
            // isCopy is written last as 0 for true and 1 for false, matching the constructor's
            // final readInt.
            dest.writeInt(isCopy ? 0 : 1);
        }

        public static final Parcelable.Creator<SpaceSendParamModel> CREATOR = new Parcelable.Creator<SpaceSendParamModel>() {
            @Override
            public final SpaceSendParamModel createFromParcel(Parcel in) {
                return new SpaceSendParamModel(in);
            }

            @Override
            public final SpaceSendParamModel[] newArray(int size) {
                return new SpaceSendParamModel[size];
            }
        };
    }

}
