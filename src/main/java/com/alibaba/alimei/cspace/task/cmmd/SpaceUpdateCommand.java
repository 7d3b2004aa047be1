/*
 * Carries a space refresh request (account, list of space ids, and a byDomain flag) as a
 * parcelable command that builds a SpaceUpdateTask. The parcel constructor restores the list and
 * flag in the order writeToParcel writes them, after the parent's fields.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.cspace.task.SpaceUpdateTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

import java.util.ArrayList;
import java.util.List;

public class SpaceUpdateCommand extends AbstractTaskCommand {

    private static final String TAG = SpaceUpdateCommand.class.getSimpleName();
    private List<String> spaceIds;
    private boolean byDomain;

    public SpaceUpdateCommand(String accountName, List<String> spaceIds, boolean byDomain) {
        super(accountName);
        this.spaceIds = spaceIds;
        this.byDomain = byDomain;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        return new SpaceUpdateTask(mAccountName, spaceIds, byDomain);
    }

    @Override
    public String genBizUUID(Context context) {
        // The id is the tag, then the flag, then every id joined without separators; a null list
        // adds nothing. For example, byDomain true with ["s1","s2"] gives
        // "SpaceUpdateCommandtrues1s2". The account and the time are not part of it, so equal
        // inputs always give the same id.
        StringBuilder ids = new StringBuilder();
        if (spaceIds != null) {
            for (String id : spaceIds) {
                ids.append(id);
            }
        }
        return TAG + byDomain + ids.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcelParent(dest, flags);
        dest.writeList(spaceIds);
        // The boolean is sent as an int through the parent's getIntValue, and getBooleanValue
        // converts it back when the command is read.
        dest.writeInt(getIntValue(byDomain));
    }

    public static final Parcelable.Creator<SpaceUpdateCommand> CREATOR = new Parcelable.Creator<SpaceUpdateCommand>() {
        @Override
        public SpaceUpdateCommand createFromParcel(Parcel source) {
            return new SpaceUpdateCommand(source);
        }

        @Override
        public SpaceUpdateCommand[] newArray(int size) {
            return new SpaceUpdateCommand[size];
        }
    };

    public SpaceUpdateCommand(Parcel in) {
        super.buildFromParcel(in);
        // The list is created here because readList only fills an existing list.
        spaceIds = new ArrayList<String>();
        in.readList(spaceIds, String.class.getClassLoader());
        byDomain = getBooleanValue(in.readInt());
    }

}
