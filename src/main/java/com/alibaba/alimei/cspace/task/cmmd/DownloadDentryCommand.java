/*
 * Turns one entry into a DownloadDentryTask for an account. The entry is parceled after the base
 * state so the command can be rebuilt from a Parcel.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.task.DownloadDentryTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

public class DownloadDentryCommand extends AbstractTaskCommand {

    private static final String TAG = "DownloadDentryCommand";

    private DentryModel dentryModel;

    public DownloadDentryCommand(String accountName, DentryModel dentryModel) {
        super(accountName);
        this.dentryModel = dentryModel;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        return new DownloadDentryTask(mAccountName, dentryModel);
    }

    @Override
    public String genBizUUID(Context context) {
        // Unlike the other keys, this one holds no account name and no colon before the id. Id 42
        // gives "DownloadDentryCommand:download42", and a null entry gives
        // "DownloadDentryCommand:download0".
        return TAG+":download" +(dentryModel != null ? dentryModel.getId():"0");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelParent(dest, flags);
        dest.writeParcelable(dentryModel, flags);
    }

    public DownloadDentryCommand(Parcel parcel) {
        buildFromParcel(parcel);
        // Read with DentryModel's class loader so the Parcel can instantiate the model. It comes
        // after buildFromParcel to match the write order.
        this.dentryModel = parcel.readParcelable(DentryModel.class.getClassLoader());
    }


    public static final Creator<DownloadDentryCommand> CREATOR = new Creator<DownloadDentryCommand>() {
        @Override
        public DownloadDentryCommand createFromParcel(Parcel source) {
            return new DownloadDentryCommand(source);
        }

        @Override
        public DownloadDentryCommand[] newArray(int size) {
            return new DownloadDentryCommand[size];
        }
    };
}
