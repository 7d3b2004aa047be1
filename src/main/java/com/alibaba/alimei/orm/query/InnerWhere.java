package com.alibaba.alimei.orm.query;

import com.alibaba.alimei.orm.AlimeiOrm;
import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.internal.DatabaseModelInfoManager;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Accumulates condition text in mWhere and positional arguments in mArguments, in the same order.
 * Subclasses must call setWhereBase(this), or every chaining method returns null.
 */
class InnerWhere<T> implements Where<T> {
	private final Class<? extends TableEntry> mTableClazz;
	private final String mDatabaseName;
	private final String mTableName;
	private StringBuilder mWhere;
	private T mWhereBase;
	private final List<Object> mArguments;
	private IDatabase mDatabase;
	
	public InnerWhere(Class<? extends TableEntry> clazz) {
		mWhere = new StringBuilder();
		mWhereBase = null;
		
		mTableClazz = clazz;
		mDatabaseName = DatabaseModelInfoManager.getDatabaseNameByModel(clazz);
		mTableName = DatabaseModelInfoManager.getTableNameByDatabaseAndModel(mDatabaseName, clazz);

		mArguments = new ArrayList<Object>();
	}
	
	public InnerWhere(Class<? extends TableEntry> clazz, String databaseName,
			String tableName) {
		mWhere = new StringBuilder();
		mWhereBase = null;
		
		mTableClazz = clazz;
		mDatabaseName = databaseName;
		mTableName = tableName;

		mArguments = new ArrayList<Object>();
	}
	
	/**
	 * Empty values add no condition. A single array argument, including a primitive array, is
	 * expanded. For example, ("id", new long[]{1,2,3}) gives " id IN ( ?, ?, ?)" with arguments 1,
	 * 2, 3. A single null value throws NullPointerException.
	 */
	private T in(boolean orLogic, String columnName, Object... values) {
		if (values == null || values.length <= 0) {
			return mWhereBase;
		}
		
		StringBuilder sbTemp = new StringBuilder();
		sbTemp.append(" ");
		sbTemp.append(columnName);
		sbTemp.append(" IN ( ?");
		
		if (values.length == 1 && values[0].getClass().isArray()) {
			int length = Array.getLength(values[0]);
			if (length <= 0) {
				return mWhereBase;
			}
			
			Object[] argsTemp = new Object[length];
            argsTemp[0] = Array.get(values[0], 0);
			for (int i = 1; i < length; i++) {
                argsTemp[i] = Array.get(values[0], i);
				sbTemp.append(", ?");
			}
			
			// Replaced by the unpacked elements so that addArguments receives one argument per
			// placeholder.
			values = argsTemp;
		} else {
			// Gives one placeholder per vararg. For example, ("id", 1, 2) gives " id IN ( ?, ?)".
			for (int i = 1; i < values.length; i++) {
				sbTemp.append(", ?");
			}
		}
		
		sbTemp.append(")");
		
		if (orLogic) {
		    return or(sbTemp.toString(), values);
		} else {
		    return and(sbTemp.toString(), values);
		}
	}

	/**
	 * An empty or null list adds no condition. A list [a, b] gives " col IN ( ?, ?)".
	 */
	private T inList(boolean orLogic, String columnName, List<? extends Object> values) {
		if (values == null || values.size() <= 0) {
			return mWhereBase;
		}
		
		int length = values.size();
		
		Object[] argsTemp = new Object[length];
		StringBuilder sbTemp = new StringBuilder();
		sbTemp.append(" ");
		sbTemp.append(columnName);
		sbTemp.append(" IN ( ?");
		argsTemp[0] = values.get(0);
		
		for (int i = 1; i < length; i++) {
			sbTemp.append(", ?");
			argsTemp[i] = values.get(i);			
		}
		
		sbTemp.append(")");
		
		if (orLogic) {
		    return or(sbTemp.toString(), argsTemp);
		} else {
		    return and(sbTemp.toString(), argsTemp);
		}
	}
	
	/**
	 * A single array argument is flattened, and a null element in it throws NullPointerException.
	 * In the varargs branch nulls are dropped, so mArguments never holds null; where and or have
	 * already written NULL in place of their placeholders. Booleans become 1 or 0 because
	 * getWhereArguments uses toString, which would otherwise give "true".
	 */
	void addArguments(Object[] args) {
		if (args == null) {
			return;
		}

		if (args.length == 1 && args[0] != null && args[0].getClass().isArray()) {
			int length = Array.getLength(args[0]);
			for (int i = 0; i < length; i++) {
				Object o = Array.get(args[0], i);
				if (o.getClass() == boolean.class || o.getClass() == Boolean.class) {
					o = o.equals(true) ? 1 : 0;
				} 
				
				mArguments.add(o);
			}
		} else {
			for (Object o : args) {
				if (o != null) {
					if (o.getClass() == boolean.class || o.getClass() == Boolean.class) {
						o = o.equals(true) ? 1 : 0;
					} 
					mArguments.add(o);
				}
			}
		}
	}
	
	/**
	 * add "and" to current condition, equal to where(condition)
	 */
    public T and(String condition) {
        return where(condition);
    }
	
    public T andIn(String columnName, Object... values) {
        return in(false, columnName, values);
    }
	
	@Override
    public T andInList(String columnName, List<? extends Object> values) {
		return inList(false, columnName, values);
	}

	/**
	 * add current condition in brackets,
	 * example:c1 and (c2 or c3), where("?=?",...).or("?=?,...).bracket().where("?=?", ...)
	 */
    public void bracket() {
        // Wraps everything added so far. Call it only after at least one condition; on an empty
        // builder it yields "()".
        mWhere = new StringBuilder().append("(").append(mWhere.toString()).append(")");
    }
	
	/**
	 * add current condition "and" operator
	 * @param columnName
	 * @param value
	 * @return
	 */
    public T columnAnd(String columnName, Object value) {
        return and(" " + columnName + "=?", value);
    }
	
    /**
     * append a like condition, will be changed to " columnName like '%value%' ", it is refactor with both sides have a % symbol
     * @param columnName
     * @param value
     * @return
     */
    public T columnLikeAnd(String columnName, Object value) {
        // A % or _ inside value still acts as a LIKE wildcard.
        return and(" " + columnName + " like ?", new StringBuilder().append("%").append(value).append("%").toString());
    }
    
    /**
     * append a like condition with 'or' mode, will be changed to " columnName like '%value%' ", it is refactor with both sides have a % symbol
     * @param columnName
     * @param value
     * @return
     */
    public T columnLikeOr(String columnName, Object value) {
        return or(" " + columnName + " like ?", new StringBuilder().append("%").append(value).append("%").toString());
    }
	
	
	/**
	 * add current condition "or" operator
	 * @param columnName
	 * @param value
	 * @return
	 */
    public T columnOr(String columnName, Object value) {
        return or(" " + columnName + "=?", value);
    }
	
	/**
	 * equal to where(columnName + "=?", value)
	 * @param columnName
	 * @param value
	 * @return
	 */
    public T columnWhere(String columnName, Object value) {
        return where(columnName + "=?", value);
    }
	
	/**
	 * Looked up once and cached. A null result is looked up again on the next call.
	 */
	protected IDatabase getDatabase() {
		if (mDatabase == null) {
			mDatabase = AlimeiOrm.getDatabase(getDatabaseName());
		}
		
		return mDatabase;
	}

	/**
	 * @return the databaseName
	 */
	public String getDatabaseName() {
		return mDatabaseName;
	}

	/**
	 * @return the tableClazz
	 */
	public Class<? extends TableEntry> getTableClass() {
		return mTableClazz;
	}

	/**
     * @return the tableName
     */
    public String getTableName() {
        return mTableName;
    }

    /**
     * Every argument is bound as its toString() text.
     */
    protected String[] getWhereArguments() {
		int length = mArguments.size();
		String[] retargs = new String[length];
		for (int i = 0; i < length; i++) {
			retargs[i] = mArguments.get(i).toString();
		}
		
		return retargs;
	}
	
	/**
	 * Pass false for APIs that take a bare clause. With no conditions this returns "", not null.
	 */
	protected String getWhereSQL(boolean constainsKeyWord) {
		if (mWhere.length() > 0) {
			if (constainsKeyWord) {
				return " WHERE " + mWhere.toString();
			} else {
				return mWhere.toString();
			}
		} else {
			return "";
		}
	}

	/**
	 * No parentheses are added, and AND binds tighter than OR. For example,
	 * where(a).or(b).where(c) gives "a OR b AND c", meaning a OR (b AND c); use bracket() to
	 * group.
	 */
	public T or(String condition) {
		if (mWhere.length() > 0) {
			mWhere.append(" OR ");
		}
		
		mWhere.append(condition);
		
		return mWhereBase;
	}
	
	public T orIn(String columnName, Object... values) {
		return in(true, columnName, values);
	}

	public T orInList(String columnName, List<? extends Object> values) {
		return inList(true, columnName, values);
	}
	
	/**
	 * The table and the cached database are kept.
	 */
	protected void resetWhere() {
		mWhere = new StringBuilder();
		mArguments.clear();
	}

	/**
	 * @param whereBase the whereBase to set
	 */
	protected void setWhereBase(T whereBase) {
		mWhereBase = whereBase;
	}

	public T where(String condition) {
		if (mWhere.length() > 0) {
			mWhere.append(" AND ");
		}
		
		mWhere.append(condition);
		
		return mWhereBase;
	}

    @Override
    public T and(String condition, Object... value) {
        return where(condition, value);
    }
	
    /**
     * The name is used only when nothing is cached yet; otherwise the cached database is returned
     * whatever name is passed.
     */
    protected IDatabase getDatabase(String databaseName) {
        if (mDatabase == null) {
            mDatabase = AlimeiOrm.getDatabase(databaseName);
        }
        
        return mDatabase;
    }
	
    /**
     * The condition is appended even when args is null.
     */
    public T or(String condition, Object... args) {
        or(inlineNulls(condition, args));
        addArguments(args);
        return mWhereBase;
    }
	
    public T where(String condition, Object... args) {
        where(inlineNulls(condition, args));
        addArguments(args);
        return mWhereBase;
    }

    /**
     * A string binding cannot carry null, so in the varargs case each placeholder whose argument
     * is null becomes NULL, keeping the later placeholders on their own arguments.
     */
    private static String inlineNulls(String condition, Object[] args) {
        if (condition == null || args == null
                || (args.length == 1 && args[0] != null && args[0].getClass().isArray())) {
            return condition;
        }
        StringBuilder sb = new StringBuilder(condition.length());
        int index = 0;
        for (int i = 0; i < condition.length(); i++) {
            char c = condition.charAt(i);
            if (c == '?' && index < args.length && args[index++] == null) {
                sb.append("NULL");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
