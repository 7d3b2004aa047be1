/*
 * Maps one row of the Reminders table: an autoincrement _id, the event_id it belongs to, minutes,
 * and a required method that defaults to 0. save always throws IllegalStateException.
 */
package com.alibaba.alimei.sdk.db.calendar.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.annotation.Table.Column;

@Table(name = "Reminders")
public class Reminders extends TableEntry {

	@Column(columnOrder = 0, name = "_id", isAutoincrement = true, isPrimaryKey = true)
	public long _id;

	/**
	 * The field is named event_Id but the column is event_id, so SQL must use the column name.
	 */
	@Column(columnOrder = 1, name = "event_id")
	public long event_Id;

	@Column(columnOrder = 2, name = "minutes")
	public long minutes;

	@Column(columnOrder = 3, name = "method", nullable = false, defaultValue = "0")
	public long method;

	@Override
	public long save() {
		throw new IllegalStateException("do not call save to save reminder");
	}
}
