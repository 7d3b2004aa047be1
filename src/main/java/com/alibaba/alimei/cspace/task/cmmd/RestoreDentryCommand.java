/*
 * Carries a single entry to restore, with rename and path-fixing flags, into a RestoreDentryTask.
 * The account name is kept both in the inherited mAccountName and in its own accountName field.
 * The task is built from the latter, so both constructors set the two to the same value.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.task.RestoreDentryTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

public class RestoreDentryCommand extends AbstractTaskCommand {

    private static final String TAG = "RestoreDentryCommand";

    private String accountName;

    private DentryModel dentryModel;

    private boolean autoReName;

    private boolean autoFixPath;

    public RestoreDentryCommand(String accountName, DentryModel modelList, boolean autoRename, boolean autoFixPath) {
        this.accountName = accountName;
        this.mAccountName = accountName;
        this.dentryModel = modelList;
        this.autoReName = autoRename;
        this.autoFixPath = autoFixPath;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        return new RestoreDentryTask(accountName, dentryModel, autoReName, autoFixPath);
    }

    @Override
    public String genBizUUID(Context context) {
        // A null entry contributes 0 as its id and an empty path. Entry id 9, path "/r", account
        // acc and flags true and false give "RestoreDentryCommand:acc:restore:9:true:false:/r".
        return TAG+":"+mAccountName+":restore:"+(dentryModel != null ? dentryModel.getId() : 0)+":"+autoReName+":"+autoFixPath+":"+(dentryModel != null ? dentryModel.getPath() : "");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelParent(dest, flags);
        dest.writeParcelable(dentryModel, flags);
        // autoFixPath is written before autoReName, the reverse of the constructor's argument
        // order; the Parcel constructor reads them in this order.
        dest.writeInt(getIntValue(autoFixPath));
        dest.writeInt(getIntValue(autoReName));
    }

    public RestoreDentryCommand(Parcel parcel) {
        buildFromParcel(parcel);
        // Copies the account restored by buildFromParcel into accountName, which buildCommandTask
        // uses.
        this.accountName = mAccountName;
        this.dentryModel = parcel.readParcelable(DentryModel.class.getClassLoader());
        autoFixPath = getBooleanValue(parcel.readInt());
        autoReName = getBooleanValue(parcel.readInt());
    }

    public static final Creator<RestoreDentryCommand> CREATOR = new Creator<RestoreDentryCommand>() {
        @Override
        public RestoreDentryCommand createFromParcel(Parcel source) {
            return new RestoreDentryCommand(source);
        }

        @Override
        public RestoreDentryCommand[] newArray(int size) {
            return new RestoreDentryCommand[size];
        }
    };

}
