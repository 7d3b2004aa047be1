/*
 * Stores one organization's score row in the local table and converts between that row and
 * OrgScoreDataObject. The row keeps the three index values flat, while the object nests them in a
 * DingIndexObject. Both converters therefore move those three fields across that nesting.
 */
package com.alibaba.android.user.entry;

import com.alibaba.android.user.model.DingIndexObject;
import com.alibaba.android.user.model.OrgScoreDataObject;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

@DBTable(name = OrgScoreDataEntry.TABLE_NAME)
public class OrgScoreDataEntry extends BaseTableEntry {

	public static final String TABLE_NAME = "tborgscore";

	public static final String NAME_ORG_ID = "orgId";
	public static final String NAME_IDX_TOTAL = "idxTotal";
	public static final String NAME_IDX_EFFICIENCY = "idxEfficiency";
	public static final String NAME_IDX_CARBON = "idxCarbon";
	public static final String NAME_TIME_TAG = "timeTag";
	public static final String NAME_INCREMENT = "increment";

	/**
	 * orgId is non-null and is the only field here that names this unique index, so the table
	 * holds at most one row per organization.
	 */
	@DBColumn(name = NAME_ORG_ID, nullable = false, uniqueIndexName = "idx_tabmsgactor_uid:1", sort = 1)
	public long orgId;

	@DBColumn(name = NAME_IDX_TOTAL, sort = 2)
	public double idxTotal;

	@DBColumn(name = NAME_IDX_EFFICIENCY, sort = 3)
	public double idxEfficiency;
	@DBColumn(name = NAME_IDX_CARBON, sort = 4)
	public double idxCarbon;
	@DBColumn(name = NAME_TIME_TAG, sort = 5)
	public long timeTag;
	@DBColumn(name = NAME_INCREMENT, sort = 6)
	public double increment;

	/**
	 * Sets the three indices and timeTag to -1 but orgId and increment to 0. This differs from a
	 * newly constructed entry, whose numeric fields all start at 0.
	 */
	public void reset() {
		orgId = 0;
		idxTotal = -1;
		idxEfficiency = -1;
		idxCarbon = -1;
		timeTag = -1;
		increment = 0;
	}

	/**
	 * Always attaches a new DingIndexObject. A null entry throws NullPointerException.
	 */
	public static OrgScoreDataObject fromDBEntry(OrgScoreDataEntry entry) {
		OrgScoreDataObject scoreDataObject = new OrgScoreDataObject();

		DingIndexObject dingIndexObject = new DingIndexObject();
		scoreDataObject.dingIndexObject = dingIndexObject;

		scoreDataObject.orgId = entry.orgId;
		dingIndexObject.idxTotal = entry.idxTotal;
		dingIndexObject.idxEfficiency = entry.idxEfficiency;
		dingIndexObject.idxCarbon = entry.idxCarbon;
		scoreDataObject.timeTag = entry.timeTag;
		scoreDataObject.increment = entry.increment;

		return scoreDataObject;
	}

	/**
	 * An instance method that ignores its receiver. A null scoreDataObject or a null
	 * dingIndexObject throws NullPointerException.
	 */
	public OrgScoreDataEntry toDBEntry(OrgScoreDataObject scoreDataObject) {
		OrgScoreDataEntry entry = new OrgScoreDataEntry();

		DingIndexObject dingIndexObject = scoreDataObject.dingIndexObject;

		entry.orgId = scoreDataObject.orgId;
		entry.timeTag = scoreDataObject.timeTag;
		entry.idxTotal = dingIndexObject.idxTotal;
		entry.idxEfficiency = dingIndexObject.idxEfficiency;
		entry.idxCarbon = dingIndexObject.idxCarbon;
		entry.increment = scoreDataObject.increment;
		return entry;
	}

}
