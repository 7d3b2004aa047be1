/*
 * A row of the mooc favourite table, keyed by id, with item id, item type and favourite status. It
 * can check whether a newer record changes that status.
 */
package com.alibaba.android.uc.service.dataservice.favourite.model;

import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

@DBTable(name = ArticleFavConst.TB_NAME_MOOC_FAV_RECORD)
public class MoocFavRecord implements TableEntry {
    private static transient IpChange $ipChange;

    @DBColumn(name = ArticleFavConst.ARTICLE_FAV_RECORD_ID, id = true, sort = 1)
    public long id; //id

    @DBColumn(name = ArticleFavConst.ITEM_ID, sort = 2)
    public String itemId;

    @DBColumn(name = ArticleFavConst.ITEM_TYPE, sort = 3)
    public int itemType;

    /**
     * Uses the same 0/1 favourite flag as the status column of the article table.
     */
    @DBColumn(name = ArticleFavConst.ARTICLE_FAVOURITE_STATUS, sort = 4)
    public int status;

    /**
     * Compares status only; a null newRecord returns false, and differences in itemId or itemType
     * are ignored.
     */
    public boolean isDirty(MoocFavRecord newRecord) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95253")) {
            return (Boolean) ipChange.ipc$dispatch("95253", new Object[]{this, newRecord});
        }
        if (newRecord != null) {
            return status != newRecord.status;
        }//end newRecord null check
        return false;
    }
}
