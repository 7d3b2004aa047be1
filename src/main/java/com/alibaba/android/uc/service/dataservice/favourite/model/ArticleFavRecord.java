/*
 * A row of the article favourite table that keeps a favourite flag and a like flag for each item.
 * It can compare one of those flags with a newer record to tell whether the stored state differs.
 */
package com.alibaba.android.uc.service.dataservice.favourite.model;

import com.alibaba.android.uc.service.dataservice.favourite.dao.ArticleInfo;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

@DBTable(name = ArticleFavConst.TB_NAME_ARTICLE_FAV_RECORD)
public class ArticleFavRecord implements TableEntry {
    private static transient IpChange $ipChange;

    /**
     * Primary key, placed first in the column order.
     */
    @DBColumn(name = ArticleFavConst.ARTICLE_FAV_RECORD_ID, id = true, sort = 1)
    public long id; //id

    @DBColumn(name = ArticleFavConst.ITEM_ID, sort = 2)
    public String itemId;

    @DBColumn(name = ArticleFavConst.ARTICLE_FAVOURITE_STATUS, sort = 3)
    public int status;  //是否被收藏了  0 没有 1被收藏

    @DBColumn(name = ArticleFavConst.ARTICLE_LIKE_STATUS, sort = 4)
    public int like_status;     //是否被点赞了  0 没有 1被点赞

    /**
     * Compares only the flag chosen by type: ARTICLE_FAV checks status and ARTICLE_LIKE checks
     * like_status. Any other type, or a null newRecord, counts as unchanged. Example: stored
     * status 0, new status 1, type ARTICLE_FAV gives true.
     */
    public boolean isDirty(ArticleFavRecord newRecord, ArticleInfo.ARTICLE_ELEMENT_TYPE type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95252")) {
            return (Boolean) ipChange.ipc$dispatch("95252", new Object[]{this, newRecord, type});
        }
        if (newRecord != null) {
            if (type == ArticleInfo.ARTICLE_ELEMENT_TYPE.ARTICLE_FAV) {
                return status != newRecord.status;
            } else if (type == ArticleInfo.ARTICLE_ELEMENT_TYPE.ARTICLE_LIKE) {
                return like_status != newRecord.like_status;
            } else {
                return false;
            }
        }//end newRecord null check
        return false;
    }
}
