/*
 * One contact search hit, with its name and email, whether it is a single address or a group
 * (type), and whether it came from the server or the local store (searchType).
 */
package com.alibaba.alimei.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;

public class SearchContactModel extends AbsBaseModel{
	
	public String name;
	public String email;
	/**
	 * Holds TYPE_EMAIL (0) or TYPE_EMAIL_GROUP (1). A new instance starts at 0, so it reads as
	 * TYPE_EMAIL until changed.
	 */
	public int type;

	public int searchType = SEARCH_TYPE_UNKNOW; //区分是服务器返回的还是本地的
	public static final int SEARCH_TYPE_UNKNOW = -1;
	public static final int SEARCH_TYPE_SERVER = 1;
	public static final int SEARCH_TYPE_LOCAL = 2;
	
	public static final int TYPE_EMAIL = 0;
	public static final int TYPE_EMAIL_GROUP = 1;
	
	/**
	 * Parcel layout is name, email, searchType, type, and the Parcel constructor must read in this same
	 * order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(email);
		dest.writeInt(searchType);
		dest.writeInt(type);
	}
	
	public static final Parcelable.Creator<SearchContactModel> CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return new SearchContactModel(source);
		}

		@Override
		public Object[] newArray(int size) {
			return new SearchContactModel[size];
		}
	};
	
	private SearchContactModel(Parcel in){
		name = in.readString();
		email = in.readString();
		searchType = in.readInt();
		type = in.readInt();
	}
	
	/**
	 * Leaves searchType at SEARCH_TYPE_UNKNOW (-1) until the caller marks the hit as server or
	 * local.
	 */
	public SearchContactModel() {
	}
}
