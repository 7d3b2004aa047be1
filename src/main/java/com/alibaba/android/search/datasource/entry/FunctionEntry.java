/*
 * Maps a function record to the tbfunction table through Bee's DBTable and DBColumn annotations,
 * with column order set by each sort value. toDBEntry copies a FunctionModel's id, name,
 * description, media id and url into a new row object.
 */
package com.alibaba.android.search.datasource.entry;

import com.alibaba.android.search.model.FunctionModel;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

/**
 * 工作台模型
 */
@DBTable(name = FunctionEntry.TABLE_NAME)
public class FunctionEntry extends BaseTableEntry {
    public static final String TABLE_NAME = "tbfunction";

    @DBColumn(name = "funid", sort = 1)
    public int id; // 工作台id

    @DBColumn(name = "name", sort = 2)
    public String name; // 名字

    @DBColumn(name = "desc", sort = 3)
    public String desc; // 描述

    @DBColumn(name = "avatar_media", sort = 4)
    public String avatar_media; // icon在媒介id

    @DBColumn(name = "url", sort = 5)
    public String url; // 工作台url


    /**
     * Returns null for a null model. Otherwise it fills every column from the model's getters
     * without checking their values.
     */
    public static FunctionEntry toDBEntry(FunctionModel model) {
        if (model == null) return null;
        FunctionEntry functionEntry = new FunctionEntry();
        functionEntry.id = model.getFunctionId();
        functionEntry.name = model.getName();
        functionEntry.desc = model.getDesc();
        functionEntry.avatar_media = model.getMediaId();
        functionEntry.url = model.getUrl();
        return functionEntry;
    }

}
