/*
 * Maps one row of the Events table: 60 columns ordered 0 to 59, with an autoincrement _id key and
 * a required calendar_id. Besides the column fields it offers a clone and a flag read from
 * sync_data2 that tells whether the body is stored as a file. Its save override always throws
 * IllegalStateException, so instances are never persisted through this save.
 */
package com.alibaba.alimei.sdk.db.calendar.entry;

import android.text.TextUtils;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.annotation.Table.Column;

@Table(name = "Events")
public class Events extends TableEntry implements Cloneable {

	@Column(columnOrder = 0, name = "_id", isAutoincrement = true, isPrimaryKey = true)
	public long _id;

	@Column(columnOrder = 1, name = "_sync_id")
	public String _sync_id;

	@Column(columnOrder = 2, name = "dirty")
	public int dirty;

	/**
	 * Defaults to 0 when an insert leaves it out.
	 */
	@Column(columnOrder = 3, name = "lastSynced", defaultValue = "0")
	public long lastSynced;

	/**
	 * Marked nullable = false with no default, so every inserted row must supply a calendar_id.
	 */
	@Column(columnOrder = 4, name = "calendar_id", nullable = false)
	public long calendar_id;

	@Column(columnOrder = 5, name = "title")
	public String title;

	@Column(columnOrder = 6, name = "eventLocation")
	public String eventLocation;

	@Column(columnOrder = 7, name = "description")
	public String description;

	@Column(columnOrder = 8, name = "message_server_id")
	public String message_server_id;

	@Column(columnOrder = 9, name = "message_account_id")
	public long message_account_id;

	@Column(columnOrder = 10, name = "message_mailbox_id")
	public long message_mailbox_id;

	@Column(columnOrder = 11, name = "message_type")
	public int message_type;

	@Column(columnOrder = 12, name = "message_thread_topic")
	public String message_thread_topic;

	@Column(columnOrder = 13, name = "message_thread_topic_number")
	public int message_thread_topic_number;

	@Column(columnOrder = 14, name = "message_time_stamp")
	public long message_time_stamp;

	@Column(columnOrder = 15, name = "eventColor")
	public int eventColor;

	@Column(columnOrder = 16, name = "eventColor_index")
	public int eventColor_index;

	@Column(columnOrder = 17, name = "eventStatus")
	public int eventStatus;

	/**
	 * Each flag marked nullable = false from here on also declares a defaultValue, so an insert
	 * that omits it gets that default instead of breaking the constraint.
	 */
	@Column(columnOrder = 18, name = "selfAttendeeStatus", defaultValue = "0", nullable = false)
	public int selfAttendeeStatus;

	@Column(columnOrder = 19, name = "dtstart")
	public long dtstart;

	@Column(columnOrder = 20, name = "dtend")
	public long dtend;

	@Column(columnOrder = 21, name = "eventTimezone")
	public String eventTimezone;

	@Column(columnOrder = 22, name = "duration")
	public String duration;

	@Column(columnOrder = 23, name = "allDay", defaultValue = "0", nullable = false)
	public int allDay;

	@Column(columnOrder = 24, name = "accessLevel", defaultValue = "0", nullable = false)
	public int accessLevel;

	@Column(columnOrder = 25, name = "availability", defaultValue = "0", nullable = false)
	public int availability;

	@Column(columnOrder = 26, name = "hasAlarm", defaultValue = "0", nullable = false)
	public int hasAlarm;

	@Column(columnOrder = 27, name = "hasExtendedProperties", defaultValue = "0", nullable = false)
	public int hasExtendedProperties;

	@Column(columnOrder = 28, name = "rrule")
	public String rrule;

	@Column(columnOrder = 29, name = "rdate")
	public String rdate;

	@Column(columnOrder = 30, name = "exrule")
	public String exrule;

	@Column(columnOrder = 31, name = "exdate")
	public String exdate;

	@Column(columnOrder = 32, name = "original_id")
	public long original_id;

	@Column(columnOrder = 33, name = "original_sync_id")
	public String original_sync_id;

	@Column(columnOrder = 34, name = "originalInstanceTime")
	public long originalInstanceTime;

	@Column(columnOrder = 35, name = "originalAllDay")
	public int originalAllDay;

	@Column(columnOrder = 36, name = "lastDate")
	public long lastDate;

	@Column(columnOrder = 37, name = "hasAttendeeData", defaultValue = "0", nullable = false)
	public int hasAttendeeData;

	@Column(columnOrder = 38, name = "guestsCanModify", defaultValue = "0", nullable = false)
	public int guestsCanModify;

	/**
	 * Unlike the other flags, this one and guestsCanSeeGuests default to 1.
	 */
	@Column(columnOrder = 39, name = "guestsCanInviteOthers", defaultValue = "1", nullable = false)
	public int guestsCanInviteOthers;

	@Column(columnOrder = 40, name = "guestsCanSeeGuests", defaultValue = "1", nullable = false)
	public int guestsCanSeeGuests;

	@Column(columnOrder = 41, name = "organizer_name")
	public String organizer_name;

	@Column(columnOrder = 42, name = "organizer")
	public String organizer;

	@Column(columnOrder = 43, name = "isOrganizer")
	public int isOrganizer;

	@Column(columnOrder = 44, name = "deleted", defaultValue = "0", nullable = false)
	public int deleted;

	@Column(columnOrder = 45, name = "eventEndTimezone")
	public String eventEndTimezone;

	@Column(columnOrder = 46, name = "customAppPackage")
	public String customAppPackage;

	@Column(columnOrder = 47, name = "customAppUri")
	public String customAppUri;

	@Column(columnOrder = 48, name = "uid2445")
	public String uid2445;

	/**
	 * Defaults to 1, like the two guestsCan columns.
	 */
	@Column(columnOrder = 49, name = "canSync", defaultValue = "1")
	public int canSync;

	@Column(columnOrder = 50, name = "sync_data1")
	public String sync_data1;

	/**
	 * isBodySaveFile reads this column: the exact value "1" marks the body as saved to a file.
	 */
	@Column(columnOrder = 51, name = "sync_data2")
	public String sync_data2;

	@Column(columnOrder = 52, name = "sync_data3")
	public String sync_data3;

	@Column(columnOrder = 53, name = "sync_data4")
	public String sync_data4;

	@Column(columnOrder = 54, name = "sync_data5")
	public String sync_data5;

	@Column(columnOrder = 55, name = "sync_data6")
	public String sync_data6;

	@Column(columnOrder = 56, name = "sync_data7")
	public String sync_data7;

	@Column(columnOrder = 57, name = "sync_data8")
	public String sync_data8;

	@Column(columnOrder = 58, name = "sync_data9")
	public String sync_data9;

	@Column(columnOrder = 59, name = "sync_data10")
	public String sync_data10;

	@Override
	public Events clone() throws CloneNotSupportedException {
		return (Events) super.clone();
	}

	/**
	 * 标记正文保存为文件
	 */
	public boolean isBodySaveFile() {
		// Delegates to the static overload with this row's sync_data2.
		return isBodySaveFile(sync_data2);
	}

	/**
	 * True only for exactly "1": null and "" give false through the isEmpty check, and "0", " 1"
	 * or "01" give false through equals. Being static, it also works on a bare column string with
	 * no Events object.
	 */
	public static boolean isBodySaveFile(String sync_data2){
		return !TextUtils.isEmpty(sync_data2) && "1".equals(sync_data2);
	}

	@Override
	public long save() {
		// Always throws, so event rows must be written some way other than this save.
		throw new IllegalStateException("do not call save to save event");
	}
}
