/*
 * Describes a SQLite trigger as plain data: its name, target table, timing, firing event, an
 * optional column for UPDATE OF, the body statements and an optional WHEN condition. Statements
 * may be passed to a constructor or appended later. The two enums carry the SQL keyword text that
 * each value stands for.
 */
package com.alibaba.alimei.sqlite;

import com.alibaba.alimei.orm.AlimeiOrmException;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite采用触发器来实现级联删除、级联更新、外键约束、禁止修改、禁止插入等功能
 *
 * 如果需要外键约束，请通过代码触发，SQL FOREIGN KEY 用SQLColumn去掉约束
 */
public class SQLiteTrigger {

    private final String mTriggerName;
    private final TriggerType mTriggerType;
    private final TriggerOperation mTriggerOperation;
    /**
     * Column for UPDATE OF; it stays null when the five-argument constructor is used.
     */
    private final String mOfColumnName;
    private final String mOnTableName;

    private List<String> mTriggerStatements;
    private String mWhenExpression;

    public SQLiteTrigger(String mTriggerName, String mOnTableName, TriggerType mTriggerType, TriggerOperation mTriggerOperation, List<String> statements) {
        this(mTriggerName, mOnTableName, mTriggerType, mTriggerOperation, null, statements);
        // The check comes after delegation because this() must be the first statement. An UpdateOf
        // trigger built here would have no column, so it is rejected even though the fields are
        // already set.
        if (mTriggerOperation == TriggerOperation.UpdateOf) {
            throw new AlimeiOrmException("Cannot new SQLiteTrigger with current constructor for TriggerType.UpdateOf");
        }
    }

    public SQLiteTrigger(String mTriggerName, String mOnTableName, TriggerType mTriggerType, TriggerOperation mTriggerOperation, String mOfColumnName, List<String> mTriggerStatements) {
        this.mTriggerStatements = mTriggerStatements;
        this.mTriggerName = mTriggerName;
        this.mTriggerType = mTriggerType;
        this.mTriggerOperation = mTriggerOperation;
        this.mOfColumnName = mOfColumnName;
        this.mOnTableName = mOnTableName;
    }

    public void addTriggerStatement(String triggerStatement) {
        // The list is null when a constructor was given null, so it is created lazily on the first
        // append.
        if (mTriggerStatements == null) {
            mTriggerStatements = new ArrayList<String>();
        }
        mTriggerStatements.add(triggerStatement);
    }

    public String getOfColumnName() {
        return mOfColumnName;
    }

    public String getOnTableName() {
        return mOnTableName;
    }

    public String getTriggerName() {
        return mTriggerName;
    }

    public TriggerOperation getTriggerOperation() {
        return mTriggerOperation;
    }

    /**
     * This returns the stored list itself, not a copy. It is null until a statement is supplied or
     * added.
     */
    public List<String> getTriggerStatements() {
        return mTriggerStatements;
    }

    public TriggerType getTriggerType() {
        return mTriggerType;
    }

    public String getWhenExpression() {
        return mWhenExpression;
    }

    public void setWhenExpression(String mWhenExpression) {
        this.mWhenExpression = mWhenExpression;
    }

    public static enum TriggerType {
        Before("BEFORE"),
        After("AFTER"),
        Instead("INSTEAD"),
        InsteadOf("INSTEAD OF"),
        /**
         * NONE carries an empty sqlName rather than null.
         */
        NONE("");

        public final String sqlName;

        private TriggerType(String sqlName) {
            this.sqlName = sqlName;
        }
    }

    public static enum TriggerOperation {
        Delete("DELETE"),
        Insert("INSERT"),
        Update("UPDATE"),
        /*update of 的时候必须使用ofColumnName，否则会出现异常*/
        UpdateOf("UPDATE OF");

        public final String sqlName;

        private TriggerOperation(String sqlName) {
            this.sqlName = sqlName;
        }
    }
}
