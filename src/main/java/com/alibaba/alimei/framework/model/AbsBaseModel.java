/*
 * Base for Parcelable models: it reports no special contents and converts booleans to and from
 * ints so subclasses can parcel them as int values.
 */
package com.alibaba.alimei.framework.model;

import android.os.Parcelable;

public abstract class AbsBaseModel implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    protected final boolean getBooleanValue(final int intValue) {

        // Any non-zero value maps to true, so a stored 2 also reads back as true.
        return intValue != 0;
    }

    protected final int getIntValue(final boolean booleanValue) {

        return booleanValue ? 1 : 0;
    }

}
