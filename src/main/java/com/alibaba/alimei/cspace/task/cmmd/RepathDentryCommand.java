/*
 * Bundles entries, a new path and two rename flags into a RepathDentryTask for an account.
 * writeToParcel writes the list, path and flags after the base state, and the Parcel constructor
 * reads them back in that order into a fresh ArrayList.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.task.RepathDentryTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

import java.util.ArrayList;
import java.util.List;

public class RepathDentryCommand extends AbstractTaskCommand {

    private static final String TAG = "RepathCommand";

    private List<DentryModel> dentryModels;
    private String newPath;
    private boolean autoRename;
    private boolean rename;

    public RepathDentryCommand(String accountName, List<DentryModel> models, String newPath, boolean autoRename, boolean rename){
        super(accountName);
        dentryModels = models;
        this.newPath = newPath;
        this.autoRename = autoRename;
        this.rename = rename;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        return new RepathDentryTask(mAccountName, dentryModels, newPath, autoRename, rename);
    }

    @Override
    public String genBizUUID(Context context) {
        // Keyed only by each entry's space id, path and id, joined without separators. newPath and
        // the flags do not enter it, so moving the same entries to different paths yields equal
        // strings. Account acc with entries {s1, "/a", 3} and {s1, "/b", 4} gives
        // "RepathCommand:acc:repath:s1/a3s1/b4".
        StringBuilder sb = new StringBuilder(TAG+":" + mAccountName+":repath:");
        if(dentryModels != null){
            for(DentryModel model:dentryModels){
                sb.append(model.getSpaceId());
                sb.append(model.getPath());
                sb.append(model.getId());
            }
        }
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelParent(dest, flags);
        dest.writeList(dentryModels);
        dest.writeString(newPath);
        // autoRename goes before rename, and both are read back as ints in this order. Swapping
        // them here without also changing the constructor would swap the flags.
        dest.writeInt(getIntValue(autoRename));
        dest.writeInt(getIntValue(rename));
    }

    public RepathDentryCommand(Parcel parcel){
        buildFromParcel(parcel);
        dentryModels = new ArrayList<DentryModel>();
        parcel.readList(dentryModels, DentryModel.class.getClassLoader());
        newPath = parcel.readString();
        autoRename = getBooleanValue(parcel.readInt());
        rename = getBooleanValue(parcel.readInt());
    }

    public static final Creator<RepathDentryCommand> CREATOR = new Creator<RepathDentryCommand>() {
        @Override
        public RepathDentryCommand createFromParcel(Parcel source) {
            return new RepathDentryCommand(source);
        }

        @Override
        public RepathDentryCommand[] newArray(int size) {
            return new RepathDentryCommand[size];
        }
    };
}
