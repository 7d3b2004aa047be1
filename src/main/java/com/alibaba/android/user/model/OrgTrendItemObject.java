/*
 * Holds one day's trend record: a day label, a display string and four long scores (teamwork,
 * character, communicate, total). It is filled from the server model by fromIDLModel and travels
 * between Android components either through Java serialization or through Parcel. The Parcel path
 * writes two arrays, and readFromParcel must read them back with the same lengths and in the same
 * order.
 */
package com.alibaba.android.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.user.idl.models.OrgTrendItemModel;

import java.io.Serializable;

public class OrgTrendItemObject implements Serializable, Parcelable {

    private static final long serialVersionUID = -4908426337547990988L;

    public String dayTime;
    public String scoreStr;
    public long scoreTeamwork;   //协同，分数
    public long scoreCharacter;  //性格，分数
    public long scoreCommunicate;//沟通，分数
    public long scoreTotal;      //总分数

    /**
     * Although this is an instance method, it never reads this and always returns a new object. A
     * null model gives an object with null strings and all four scores at 0.
     */
    public OrgTrendItemObject fromIDLModel(OrgTrendItemModel idlModel) {
        OrgTrendItemObject object = new OrgTrendItemObject();
        if (idlModel != null) {
            object.dayTime = idlModel.dayTime;
            object.scoreTeamwork = ConvertVoUtil.convertLong(idlModel.scoreTeamwork);
            object.scoreCharacter = ConvertVoUtil.convertLong(idlModel.scoreCharacter);
            object.scoreCommunicate = ConvertVoUtil.convertLong(idlModel.scoreCommunicate);
            object.scoreTotal = ConvertVoUtil.convertLong(idlModel.scoreTotal);
            object.scoreStr = idlModel.scoreStr;
        }
        return object;
    }

    public static final Parcelable.Creator<OrgTrendItemObject> CREATOR = new Parcelable.Creator<OrgTrendItemObject>() {
        @Override
        public OrgTrendItemObject createFromParcel(Parcel in) {
            // Delegates to readFromParcel so the read layout is kept in one place, beside
            // writeToParcel.
            return OrgTrendItemObject.readFromParcel(in);
        }
        @Override
        public OrgTrendItemObject[] newArray(int size) {
            return new OrgTrendItemObject[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The string order (dayTime, then scoreStr) is the order readFromParcel uses for indexes 0
        // and 1.
        String[] strList = {dayTime, scoreStr};
        dest.writeStringArray(strList);

        // Index order 0 to 3 (teamwork, character, communicate, total) must match the assignments
        // in readFromParcel.
        long[] scoreCount = {scoreTeamwork, scoreCharacter, scoreCommunicate, scoreTotal};
        dest.writeLongArray(scoreCount);
    }

    private static OrgTrendItemObject readFromParcel(Parcel in) {
        OrgTrendItemObject object = new OrgTrendItemObject();
        // The array lengths here (2 strings, 4 longs) must equal what writeToParcel wrote.
        // Parcel.readStringArray and readLongArray reject a length mismatch instead of reading
        // partially.
        String[] strList = new String[2];
        in.readStringArray(strList);
        object.dayTime = strList[0];
        object.scoreStr = strList[1];

        long[] scoreCount = new long[4];
        in.readLongArray(scoreCount);
        object.scoreTeamwork = scoreCount[0];
        object.scoreCharacter = scoreCount[1];
        object.scoreCommunicate = scoreCount[2];
        object.scoreTotal = scoreCount[3];

        return object;
    }
}
