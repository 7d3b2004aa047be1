/*
 * Wraps a list of entries to create for one account into a CreateDentryTask and builds a string
 * key from every entry. The list is written with writeList and read back into a fresh ArrayList
 * using DentryModel's class loader.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.task.CreateDentryTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

import java.util.ArrayList;
import java.util.List;

public class CreateDentryCommand extends AbstractTaskCommand {

    private static final String TAG = "CreateDentryCommand";

    public CreateDentryCommand(String accountName, List<DentryModel> models) {
        this.mAccountName = accountName;
        this.dentryModels = models;
    }

    private List<DentryModel> dentryModels;


    @Override
    public AbsTask buildCommandTask(Context context) {
        return new CreateDentryTask(mAccountName, dentryModels);
    }

    @Override
    public String genBizUUID(Context context) {
        // For each entry, appends the space id and path, and the local URL only when it is
        // non-null, with no separators. Entries {s1, "/a", null} and {s1, "/b", "f.txt"} for
        // account acc give "CreateDentryCommand:acc:create:s1/as1/bf.txt". A null list leaves just
        // the prefix.
        StringBuilder sb = new StringBuilder(TAG + ":" + mAccountName + ":create:");
        if(dentryModels != null){
            for (DentryModel model:dentryModels) {
                sb.append(model.getSpaceId());
                sb.append(model.getPath());
                if(model.getLocalUrl() != null)
                sb.append(model.getLocalUrl());
            }
        }
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelParent(dest, flags);
        dest.writeList(dentryModels);
    }

    public CreateDentryCommand(Parcel parcel){
        buildFromParcel(parcel);
        // readList fills an existing list, so a new one is made here. The class loader lets the
        // Parcel rebuild the DentryModel items.
        dentryModels = new ArrayList<DentryModel>();
        parcel.readList(dentryModels, DentryModel.class.getClassLoader());
    }

    public static final Creator<CreateDentryCommand> CREATOR = new Creator<CreateDentryCommand>() {
        @Override
        public CreateDentryCommand createFromParcel(Parcel source) {
            return new CreateDentryCommand(source);
        }

        @Override
        public CreateDentryCommand[] newArray(int size) {
            return new CreateDentryCommand[size];
        }
    };

}
