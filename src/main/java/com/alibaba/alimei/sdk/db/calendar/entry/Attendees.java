/*
 * Maps one row of the Attendees table: an autoincrement _id key, the owning event_id, and name,
 * email, status, relationship, type, identity and identity namespace columns in order 0 to 8. Its
 * save override throws IllegalStateException on every call.
 */
package com.alibaba.alimei.sdk.db.calendar.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;
import com.alibaba.alimei.orm.annotation.Table.Column;

@Table(name = "Attendees")
public class Attendees extends TableEntry {

	@Column(columnOrder = 0, name = "_id", isAutoincrement = true, isPrimaryKey = true)
	public long _id;

	@Column(columnOrder = 1, name = "event_id")
	public long event_id;

	@Column(columnOrder = 2, name = "attendeeName")
	public String attendeeName;

	@Column(columnOrder = 3, name = "attendeeEmail")
	public String attendeeEmail;

	@Column(columnOrder = 4, name = "attendeeStatus")
	public int attendeeStatus;

	@Column(columnOrder = 5, name = "attendeeRelationship")
	public int attendeeRelationship;

	@Column(columnOrder = 6, name = "attendeeType")
	public int attendeeType;

	@Column(columnOrder = 7, name = "attendeeIdentity")
	public String attendeeIdentity;

	@Column(columnOrder = 8, name = "attendeeIdNamespace")
	public String attendeeIdNamespace;

	@Override
	public long save() {
		// Always throws, so attendee rows have to be written some way other than this save.
		throw new IllegalStateException("do not call save to save attendee");
	}
}
