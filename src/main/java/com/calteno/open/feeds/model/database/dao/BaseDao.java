/*
 * Shared base for table DAOs that passes the table name and entry class up to AbstractDao. It adds
 * helpers that build quoted, comma-separated SQL IN lists, log failures under the concrete
 * subclass's simple name, and turn null strings into empty ones.
 */
package com.calteno.open.feeds.model.database.dao;

import com.alibaba.bee.impl.table.TableEntry;
import com.calteno.open.feeds.model.base.database.AbstractDao;
import com.calteno.open.feeds.model.base.database.DatabaseUtils;

import java.util.List;

/**
 * 通用Dao
 */
public abstract class BaseDao extends AbstractDao {

    public BaseDao(String tableName, Class<? extends TableEntry> entry) {
        super(tableName, entry);
    }

    /**
     * For [a, b] the loop builds 'a','b', and then drops the final comma to give 'a','b'; a null
     * or empty list yields an empty string.
     */
    String toSqlInStringList(List<String> list) {
        if (list != null && list.size() > 0) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                s.append("'").append(list.get(i)).append("'").append(",");
            }
            return s.substring(0, s.length() - 1);//去掉最后一个,
        }
        return "";
    }

    /**
     * Uses the same format for longs and quotes each number, so {1, 2} gives '1','2'.
     */
    String toSqlInLongList(long[] list) {
        if (list != null && list.length > 0) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < list.length; i++) {
                s.append("'").append(list[i]).append("'").append(",");
            }
            return s.substring(0, s.length() - 1);//去掉最后一个,
        }
        return "";
    }

    void logDaoException(String method, Throwable t) {
        DatabaseUtils.logException(getClass().getSimpleName(), method, t);
    }

    /**
     * Maps null to an empty string so callers can bind or append the result without a null check.
     */
    protected String getValue(String value) {
        return (value == null ? "" : value);
    }
}
