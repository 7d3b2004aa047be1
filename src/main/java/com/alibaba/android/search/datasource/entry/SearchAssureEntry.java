/*
 * Persists an assure search result as a table row, unique on keyword plus searchId. Each row holds
 * click statistics, an eviction time, display texts, a tag and a numeric type code. toDBEntry
 * builds a row from a model and strips markup from its title first. toAssureModel goes the other
 * way: it builds a model from the row through a factory, then has the model parse its base fields.
 */
package com.alibaba.android.search.datasource.entry;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.search.assure.model.AssureModel;
import com.alibaba.android.search.assure.model.AssureModelFactory;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

@DBTable(name = SearchAssureEntry.TABLE_NAME)
public class SearchAssureEntry extends BaseTableEntry {
    public static final String TABLE_NAME = "tb_search_assure";

    public static class ColumnName {
        public static final String KEYWORD = "keyword";
        public static final String SEARCH_ID = "searchId";
        public static final String TITLE = "title";
        public static final String CLICK_TIMES = "clickTimes";
        public static final String CLICK_AT_MILLS = "clickAtMills";
        public static final String EVICT_AT_MILLS = "evictAtMills";
        public static final String TAG = "tag";
        public static final String TYPE = "type";
        public static final String DESC = "desc";
        public static final String DESC2 = "desc2";
        public static final String EXTRA = "extra";
    }

    /**
     * keyword and searchId are the two parts of one composite unique index, so the same searchId
     * under a different keyword is stored as a separate row.
     */
    @DBColumn(name = ColumnName.KEYWORD, sort = 1, uniqueIndexName = "idx_search_assure:1")
    public String keyword;

    @DBColumn(name = ColumnName.SEARCH_ID, sort = 2, uniqueIndexName = "idx_search_assure:2")
    public String searchId;

    @DBColumn(name = ColumnName.TITLE, sort = 3)
    public String title;

    @DBColumn(name = ColumnName.CLICK_TIMES, sort = 4)
    public int clickTimes;

    @DBColumn(name = ColumnName.CLICK_AT_MILLS, sort = 5)
    public long clickAtMills;

    @DBColumn(name = ColumnName.EVICT_AT_MILLS, sort = 6)
    public long evictAtMills;

    @DBColumn(name = ColumnName.TAG, sort = 7)
    public int tag;

    @DBColumn(name = ColumnName.TYPE, sort = 8)
    public int type;

    @DBColumn(name = ColumnName.DESC, sort = 9)
    public String desc;

    @DBColumn(name = ColumnName.DESC2, sort = 10)
    public String desc2;

    @DBColumn(name = ColumnName.EXTRA, sort = 11)
    public String extra;

    @NonNull
    public static String removeRedTagAndPrefix(@NonNull String title) {
        // Removes the first bracketed segment, matched non-greedily, then every <red> and </red>
        // tag. For example, "[Doc]<red>plan</red> [v2]" becomes "plan [v2]".
        return title.replaceFirst("\\[.*?\\]", "").replaceAll("</?red>", "");
    }

    public static SearchAssureEntry toDBEntry(@Nullable AssureModel model) {
        if (model == null) {
            return null;
        }

        // Returns null when AssureModel has no static context set, so no row is built before that
        // context exists.
        if (AssureModel.getContext() == null) {
            return null;
        }

        // extra is not set here and stays null in rows built by this method.
        SearchAssureEntry en = new SearchAssureEntry();
        en.keyword = model.getKeyWord();
        en.searchId = model.getSearchId();

        en.title = model.getTitle();
        // Null or empty titles skip stripping because removeRedTagAndPrefix requires a non-null
        // string.
        if (!TextUtils.isEmpty(en.title)) {
            en.title = removeRedTagAndPrefix(en.title);
        }
        en.clickTimes = model.getClickTimes();
        en.clickAtMills = model.getClickAtMills();
        en.evictAtMills = model.getEvictAtMills();
        en.desc = model.getDesc();
        en.desc2 = model.getDesc2();
        // Requires the model to have a type, whose code is stored in the int type column.
        en.type = model.getType().getCode();
        en.tag = model.getTag();
        return en;
    }


    @Nullable
    public AssureModel toAssureModel() {
        // Builds the model from this row's columns through the factory, then parses its base
        // fields before returning it.
        AssureModel type = AssureModelFactory.createFromDb(this);
        type.parseBaseModel();
        return type;
    }


}
