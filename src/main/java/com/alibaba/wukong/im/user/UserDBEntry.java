/*
 * Declares the tbuser table through the @DBTable and @DBColumn annotations. UserDB passes this
 * class to DBManager and DatabaseUtils for its queries, replaces, updates and deletes. The sort
 * values 1 to 17 fix the column order that UserDB.fromCursor reads by position, and ColumnName
 * holds the names that fillContentValues writes under. openId is non-null and carries a unique
 * index, mobile carries a plain index, and clear() returns every field to zero or null.
 */
package com.alibaba.wukong.im.user;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

/**
 * About the schema of table.
 * 
 */
@DBTable(name = UserDBEntry.TABLE_NAME)
public class UserDBEntry extends BaseTableEntry {
	public static final String TABLE_NAME = "tbuser";

	/**
	 * Column name.
	 */
	public static class ColumnName {
		public static final String NAME_OPENID = "openId";
		public static final String NAME_TAG = "tag";
		public static final String NAME_NICKNAME = "nickname";
		public static final String NAME_NICKNAME_PINYIN = "nicknamePinyin";
		public static final String NAME_GENDER = "gender";
		public static final String NAME_AVATAR = "avatar";
		public static final String NAME_REMARK = "remark";
		public static final String NAME_BIRTHDAY = "birthday";
		public static final String NAME_CITY = "city";
		public static final String NAME_COUNTRY_CODE = "countryCode";
		public static final String NAME_MOBILE = "mobile";
		public static final String NAME_IS_ACTIVE = "isActive";
		public static final String NAME_EXT = "ext";
		public static final String NAME_ALIAS = "alias";
		public static final String NAME_ALIAS_PINYIN = "aliasPinyin";
		public static final String NAME_REMARK_SOUND = "remarkSound";
		public static final String NAME_REMARK_EXT = "remarkExt";
	}

	/**
	 * The unique index on openId makes it the key that WHERE_BY_OPENID lookups match and that
	 * replace-based merges write against.
	 */
	@DBColumn(name = ColumnName.NAME_OPENID, sort = 1, nullable = false, uniqueIndexName = "idx_user_id:1")
	public long mOpenId;

	@DBColumn(name = ColumnName.NAME_TAG, sort = 2, nullable = false)
	public long mTag;

	@DBColumn(name = ColumnName.NAME_NICKNAME, sort = 3)
	public String mNickname;

	@DBColumn(name = ColumnName.NAME_NICKNAME_PINYIN, sort = 4)
	public String mNicknamePinyin;

	@DBColumn(name = ColumnName.NAME_GENDER, sort = 5)
	public int mGender;

	@DBColumn(name = ColumnName.NAME_AVATAR, sort = 6)
	public String mAvatar;

	@DBColumn(name = ColumnName.NAME_REMARK, sort = 7)
	public String mRemark;

	@DBColumn(name = ColumnName.NAME_BIRTHDAY, sort = 8)
	public long mBirthday;

	@DBColumn(name = ColumnName.NAME_CITY, sort = 9)
	public String mCity;

	@DBColumn(name = ColumnName.NAME_COUNTRY_CODE, sort = 10)
	public String mCountryCode;

	/**
	 * mobile carries a non-unique index, so several rows may share one number.
	 */
	@DBColumn(name = ColumnName.NAME_MOBILE, sort = 11, indexName = "idx_user_mobile:1")
	public String mMobile;

	/**
	 * Stored as an integer with default 0. UserDB writes 1 or 0, and only 1 reads back as active.
	 */
	@DBColumn(name = ColumnName.NAME_IS_ACTIVE, sort = 12, defaultValue = "0")
	public int mIsActive;

	/**
	 * Holds JSON text, produced by toJson on write and parsed by fromJson on read, as does
	 * remarkExt below.
	 */
	@DBColumn(name = ColumnName.NAME_EXT, sort = 13)
	public String mExtension;

	@DBColumn(name = ColumnName.NAME_ALIAS, sort = 14)
	public String mAlias;

	@DBColumn(name = ColumnName.NAME_ALIAS_PINYIN, sort = 15)
	public String mAliasPinyin;

	@DBColumn(name = ColumnName.NAME_REMARK_SOUND, sort = 16)
	public String mRemarkSound;

	@DBColumn(name = ColumnName.NAME_REMARK_EXT, sort = 17)
	public String mRemarkExtension;

	/**
	 * Resets every field to zero or null, the same defaults a new instance starts with.
	 */
	public void clear() {
		mOpenId = 0;
		mTag = 0;
		mNickname = null;
		mNicknamePinyin = null;
		mGender = 0;
		mAvatar = null;
		mRemark = null;
		mBirthday = 0;
		mCity = null;
		mCountryCode = null;
		mMobile = null;
		mIsActive = 0;
		mExtension = null;
		mAlias = null;
		mAliasPinyin = null;
		mRemarkSound = null;
		mRemarkExtension = null;
	}
}
