/*
 * Packages entries to delete, plus a flag the task receives as physical, into a DeleteDentryTask.
 * The list and flag are parceled after the base state and read back in that order, with the list
 * going into a new ArrayList.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.task.DeleteDentryTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

import java.util.ArrayList;
import java.util.List;

public class DeleteDentryCommand extends AbstractTaskCommand {

    /**
     * The tag is "DeleteCommand", not the class name, and it begins every key genBizUUID builds.
     */
    private static final String TAG = "DeleteCommand";

    private List<DentryModel> dentryModels;
    private boolean physical;

    public DeleteDentryCommand(String accountName, List<DentryModel> models, boolean isPhysical){
        super(accountName);
        this.dentryModels = models;
        physical = isPhysical;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        return new DeleteDentryTask(mAccountName, dentryModels, physical);
    }

    @Override
    public String genBizUUID(Context context) {
        // Starts with the flag, then appends each entry's space id, path and id with no
        // separators. Account acc, physical true and one entry {s1, "/p", 5} give
        // "DeleteCommand:acc:delete:trues1/p5".
        StringBuilder sb = new StringBuilder(TAG+":" + mAccountName+":delete:"+physical);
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
        // Written as an int after the list; the Parcel constructor reads it last for the same
        // reason.
        dest.writeInt(getIntValue(physical));
    }

    public DeleteDentryCommand(Parcel parcel){
        buildFromParcel(parcel);
        dentryModels = new ArrayList<DentryModel>();
        parcel.readList(dentryModels, DentryModel.class.getClassLoader());
        physical = getBooleanValue(parcel.readInt());
    }

    public static final Creator<DeleteDentryCommand> CREATOR = new Creator<DeleteDentryCommand>() {
        @Override
        public DeleteDentryCommand createFromParcel(Parcel source) {
            return new DeleteDentryCommand(source);
        }

        @Override
        public DeleteDentryCommand[] newArray(int size) {
            return new DeleteDentryCommand[size];
        }
    };

}
