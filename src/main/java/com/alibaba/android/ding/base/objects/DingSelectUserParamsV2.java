/*
 * Holds the options handed to a user selection step: a single-choice flag, the mCid and parent
 * ding id strings, three lists of uids (displayed, user, disabled), several boolean switches, an
 * identity flag and two business type ints. Each field has a plain getter and setter with no
 * checks, so any value, null lists included, is stored and returned as given. The class is
 * Serializable, so the whole object can travel as one value.
 */
package com.alibaba.android.ding.base.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class DingSelectUserParamsV2 implements Serializable {
	/**
	 * The fixed serialVersionUID lets serialized copies still be read after compatible field
	 * changes. Changing it makes copies written earlier fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 8710985888079957953L;
	private boolean mIsSingleChooseMode;
	private String mCid;
	private String mParentDingId;
	private boolean mIsFromSpaceFileUnread;
	/**
	 * The three uid lists are kept by reference: the setters store the caller's list and the
	 * getters return that same list. Changes the caller makes after setting therefore show
	 * through, and a list never set reads as null.
	 */
	private ArrayList<Long> mDisplayIdentityObjectUids;
	private ArrayList<Long> mUserIdentityObjectUids;
	private ArrayList<Long> mDisabledIdentityObjectUids;
	private boolean mCanSendToAll;
	private boolean mHasRecentDing;
	private String mIdentityFlag;
	private int mBizType;
	private int mSubBizType;
	private boolean mModifySelectedUser;
	private boolean mHasSendToMe;
	private boolean mIsMailMessage;

	public String getCid() {
		return mCid;
	}

	public void setCid(String mCid) {
		this.mCid = mCid;
	}

	public String getParentDingId() {
		return mParentDingId;
	}

	public void setParentDingId(String parentDingId) {
		this.mParentDingId = parentDingId;
	}

	public boolean isMailMessage() {
		return mIsMailMessage;
	}

	public void setMailMessage(boolean isMailMessage) {
		this.mIsMailMessage = isMailMessage;
	}

	public boolean isFromSpaceFileUnread() {
		return mIsFromSpaceFileUnread;
	}

	public void setFromSpaceFileUnread(boolean isFromSpaceFileUnread) {
		this.mIsFromSpaceFileUnread = isFromSpaceFileUnread;
	}

	public ArrayList<Long> getDisplayIdentityObjectUids() {
		return mDisplayIdentityObjectUids;
	}

	public void setDisplayIdentityObjectUids(ArrayList<Long> mDisplayIdentityObjectUids) {
		this.mDisplayIdentityObjectUids = mDisplayIdentityObjectUids;
	}

	public ArrayList<Long> getUserIdentityObjectUids() {
		return mUserIdentityObjectUids;
	}

	public void setUserIdentityObjectUids(ArrayList<Long> mUserIdentityObjectUids) {
		this.mUserIdentityObjectUids = mUserIdentityObjectUids;
	}

	public ArrayList<Long> getDisabledIdentityObjectUids() {
		return mDisabledIdentityObjectUids;
	}

	public void setDisabledIdentityObjectUids(ArrayList<Long> mDisabledIdentityObjectUids) {
		this.mDisabledIdentityObjectUids = mDisabledIdentityObjectUids;
	}

	public boolean isCanSendToAll() {
		return mCanSendToAll;
	}

	public void setCanSendToAll(boolean mCanSendToAll) {
		this.mCanSendToAll = mCanSendToAll;
	}

	public boolean isHasRecentDing() {
		return mHasRecentDing;
	}

	public void setHasRecentDing(boolean mHasRecentDing) {
		this.mHasRecentDing = mHasRecentDing;
	}

	public String getIdentityFlag() {
		return mIdentityFlag;
	}

	public void setIdentityFlag(String mIdentityFlag) {
		this.mIdentityFlag = mIdentityFlag;
	}

	public int getBizType() {
		return mBizType;
	}

	public void setBizType(int mBizType) {
		this.mBizType = mBizType;
	}

	public int getSubBizType() {
		return mSubBizType;
	}

	public void setSubBizType(int mSubBizType) {
		this.mSubBizType = mSubBizType;
	}

	public boolean isModifySelectedUser() {
		return mModifySelectedUser;
	}

	public void setModifySelectedUser(boolean mModifySelectedUser) {
		this.mModifySelectedUser = mModifySelectedUser;
	}

	public boolean isHasSendToMe() {
		return mHasSendToMe;
	}

	public void setHasSendToMe(boolean mHasSendToMe) {
		this.mHasSendToMe = mHasSendToMe;
	}

	public boolean isSingleChooseMode() {
		return mIsSingleChooseMode;
	}

	public void setSingleChooseMode(boolean isSingleChooseMode) {
		this.mIsSingleChooseMode = isSingleChooseMode;
	}

}
