/*
 * Wraps a search response: the total number of matching mails and a list of MailSearchModel items,
 * parcelled as an int followed by the list.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;

import com.alibaba.alimei.framework.model.AbsBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: MailSearchResultModel</p>
 * <p>Description: search返回的结果的model</p>
 */
public class MailSearchResultModel extends AbsBaseModel {

    /**
     *总的符合条件的邮件数
     **/
    public int total = 0;

    /**
     *邮件列表
     **/
    public List<MailSearchModel> mails;
    /**
     * total starts at 0, and mails stays null until a caller sets it.
     */
    public MailSearchResultModel() {
        super();
        total = 0;
    }

    @Override
    public String toString() {
        return "MailSearchResultModel [total=" + total + ", mails=" + mails + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        // The list is written after total, so the constructor reads total first.
        dest.writeList(mails);
    }

    private MailSearchResultModel(Parcel in) {
        total = in.readInt();
        // A fresh list is filled by readList, so mails is never null after unparcelling.
        mails = new ArrayList<MailSearchModel>();
        // MailSearchModel's class loader lets readList rebuild the search items.
        in.readList(mails, MailSearchModel.class.getClassLoader());
    }

    public static final Creator<MailSearchResultModel> CREATOR = new Creator<MailSearchResultModel>() {
        public MailSearchResultModel createFromParcel(Parcel in) {
            return new MailSearchResultModel(in);
        }

        public MailSearchResultModel[] newArray(int size) {
            return new MailSearchResultModel[size];
        }
    };

}
