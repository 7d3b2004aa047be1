/*
 * One page of contact search results for searchKey, with the total match count and a flag for
 * further pages. The hits are SearchContactModel items, written to the Parcel as a list.
 */
package com.alibaba.alimei.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;

import java.util.ArrayList;
import java.util.List;

public class SearchContactResultModel extends AbsBaseModel {

    public int total;

    public String searchKey;

    public List<SearchContactModel> searchResut;

    public boolean hasMore; // 是否还有更多

    /**
     * A fresh result reports no matches and no further pages, while searchKey and searchResut stay
     * null.
     */
    public SearchContactResultModel() {
        total = 0;
        hasMore = false;
    }

    @Override
    public String toString() {
        return "SearchContactResultModel [total=" + total + ", searchKey="
                + searchKey + ", hasMore=" + hasMore + ", searchResut="
                + searchResut + "]";
    }

    /**
     * Writes total, then searchKey, then hasMore as an int, then the hit list. The Parcel
     * constructor reads them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeString(searchKey);
        dest.writeInt(getIntValue(hasMore));
        dest.writeList(searchResut);
    }

    public static final Parcelable.Creator<SearchContactResultModel> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new SearchContactResultModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new SearchContactResultModel[size];
        }
    };

    private SearchContactResultModel(Parcel in) {
        total = in.readInt();
        searchKey = in.readString();
        hasMore = getBooleanValue(in.readInt());
        // The list is created before readList fills it, so a result rebuilt from a Parcel never
        // has a null searchResut.
        searchResut = new ArrayList<SearchContactModel>();
        in.readList(searchResut, SearchContactModel.class.getClassLoader());
    }
}
