/*
 * Wraps the upload of a single DentryModel as a parcelable command that builds an
 * UploadDentryTask. The model itself is parceled, so it crosses process boundaries together with
 * the parent's fields.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.task.UploadDentryTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.alibaba.alimei.framework.utils.SDKLogger;

/**
 * 上传文件命令任务
 */
public class UploadDentryCommand extends AbstractTaskCommand {

    private static final String TAG = UploadDentryCommand.class.getSimpleName();
    /**
     * The entry being uploaded. Its id and uploaded size both feed into the command id.
     */
    private DentryModel dentryModel;

    public UploadDentryCommand(String accountName, DentryModel dentryModel) {
        super(accountName);
        this.dentryModel = dentryModel;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        return new UploadDentryTask(mAccountName, dentryModel);
    }

    @Override
    public String genBizUUID(Context context) {
        // Because the uploaded size is part of the id, the id changes as the upload progresses.
        // For example, model 12 with 2048 bytes uploaded gives
        // "UploadDentryCommand:upload:12:uploaded:2048", and a null model gives
        // "...:0:uploaded:0".
        String biz = "UploadDentryCommand:upload:" + (dentryModel != null ? dentryModel.getId() : 0L) + ":uploaded:" + (dentryModel != null ? dentryModel.getUploadedSize() : 0L);
        // Logs each id generated, which shows the uploaded size at that moment.
        SDKLogger.d("upload size biz=" + biz);
        return biz;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcelParent(dest, flags);
        // writeParcelable records the model's class along with its data, which readParcelable
        // needs in the parcel constructor.
        dest.writeParcelable(dentryModel, flags);
    }

    public static final Parcelable.Creator<UploadDentryCommand> CREATOR = new Parcelable.Creator<UploadDentryCommand>() {
        @Override
        public UploadDentryCommand createFromParcel(Parcel source) {
            return new UploadDentryCommand(source);
        }

        @Override
        public UploadDentryCommand[] newArray(int size) {
            return new UploadDentryCommand[size];
        }

    };

    public UploadDentryCommand(Parcel in) {
        super.buildFromParcel(in);
        // Reads the model with DentryModel's class loader, after the parent state, matching
        // writeToParcel.
        dentryModel = in.readParcelable(DentryModel.class.getClassLoader());
    }

}
