package com.alibaba.alimei.framework.datasource;

import android.os.Parcelable;

/**
 * A set of changes of one kind of data (mails, folders, tags, dentries...) posted to the content
 * observers registered for its class.
 */
public abstract class DataGroupModel implements Parcelable {

    public DataGroupModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
