/*
 * Keeps process-wide static registries that tie table model classes to database names and table
 * names, and caches the TableInfo and ViewInfo built from each model class. addTableEntry and
 * addViewEntry record which database a model belongs to and an optional table name.
 * registerDatabaseAndOrmModel turns that record into a ModelPair per class and a DatabasePair per
 * database. Lookups register an unknown model on demand, but getTableInfoByModel throws for a
 * model never passed to addTableEntry. Every map is a synchronized wrapper, and the get-or-create
 * helpers and register methods run under the class lock.
 */
package com.alibaba.alimei.orm.internal;

import android.text.TextUtils;

import com.alibaba.alimei.orm.AlimeiOrmException;
import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.ViewEntry;
import com.alibaba.alimei.orm.util.OrmLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class DatabaseModelInfoManager {

    /**
     * Filled with the table name, the database name, the existing model class and the new model
     * class when two models claim one table name in the same database.
     */
    private static final String errorTemplate = "same table name[%s] in [%s]:%s, %s, please check it!";

    /**
     * One ModelPair per model class, holding its TableInfo and every database and table name it
     * has been registered under.
     */
    private final static Map<Class<? extends TableEntry>, ModelPair> sTableInfos = Collections.synchronizedMap(new HashMap<Class<? extends TableEntry>, ModelPair>());
    /**
     * One DatabasePair per database name, mapping table names to model classes and model classes
     * back to table names.
     */
    private final static Map<String, DatabasePair> sDatabases = Collections.synchronizedMap(new HashMap<String, DatabasePair>());

    private final static Map<Class<? extends ViewEntry>, ViewInfo> sViewHashMap = Collections.synchronizedMap(new HashMap<Class<? extends ViewEntry>, ViewInfo>(5));

    /** table ---> database 映射 */
    private final static Map<Class<? extends TableEntry>, String> sTableDBMap = Collections.synchronizedMap(new HashMap<Class<? extends TableEntry>, String>());

    /**
     * Maps a view class to its database name; addViewEntry fills it and getViewInfo reads it when
     * it registers a view lazily.
     */
    private final static Map<Class<? extends ViewEntry>, String> sViewDBMap = Collections.synchronizedMap(new HashMap<Class<? extends ViewEntry>, String>());

    /**
     * Explicit table names from addTableEntry; a model without one falls back to its default table
     * name when it is registered.
     */
    private final static Map<Class<? extends TableEntry>, String> sTableNameMap = Collections.synchronizedMap(new HashMap<Class<? extends TableEntry>, String>());

    private DatabaseModelInfoManager() {}

    public static void addTableEntry(Class<? extends TableEntry> model, String database) {
        addTableEntry(model, database, null);
    }
    
    public static void addViewEntry(Class<? extends ViewEntry> model, String database){
        if (model == null) {
            throw new IllegalArgumentException("model can not be empty for addViewEntry");
        }
        if (TextUtils.isEmpty(database)) {
            throw new IllegalArgumentException(
                    "database can not be empty for addViewEntry");
        }
        if (!sViewDBMap.containsKey(model)) {
            sViewDBMap.put(model, database);
        } else {
            final String savedDB = sViewDBMap.get(model);
            if (database.equals(savedDB)) {
                throw new AlimeiOrmException(model.getName() + " 已经在database["
                        + savedDB + "]中配置，不能再database[" + database + "]中配置");
            }
        }
    }

    /**
     * Returns the pair's own map rather than a copy, or null for a database with no registered
     * table.
     */
    public static HashMap<String, Class<? extends TableEntry>> getAllTablesByDatabaseName(String database) {
        DatabasePair pair = sDatabases.get(database);
        if (pair == null) {
            return null;
        }
        return pair.allTableNames;
    }

    /**
     * Reads only what addTableEntry recorded; registering through registerDatabaseAndOrmModel
     * alone does not make a model known here.
     */
    public static String getDatabaseNameByModel(Class<? extends TableEntry> model) {
        if (!sTableDBMap.containsKey(model)) {
            throw new AlimeiOrmException(model.getName() + "未在任何db中配置，请检查配置信息");
        }
        return sTableDBMap.get(model);
    }

    /**
     * Creates the pair on first use, so every name passed here ends up in sDatabases.
     */
    private static synchronized DatabasePair getDatabasePair(String databaseName) {
        DatabasePair pair = sDatabases.get(databaseName);
        if (pair == null) {
            pair = new DatabasePair();
            pair.databaseName = databaseName;
            sDatabases.put(databaseName, pair);
        }
        return pair;
    }

    private static synchronized ModelPair getModelPair(Class<? extends TableEntry> model) {
        ModelPair modelPair = sTableInfos.get(model);
        if (modelPair == null) {
            modelPair = new ModelPair(model);
            sTableInfos.put(model, modelPair);
        }

        return modelPair;
    }

    /**
     * The fast path returns the cached TableInfo. Otherwise the model is registered under the
     * database that addTableEntry recorded and under its explicit table name, if any, which builds
     * the ModelPair and its TableInfo.
     */
    public static TableInfo getTableInfoByModel(Class<? extends TableEntry> model) {
        if (sTableInfos.containsKey(model)) {
            ModelPair pair = sTableInfos.get(model);
            if (pair != null) {
                return pair.mTableInfo;
            }
        }

        registerDatabaseAndOrmModel(model, getDatabaseNameByModel(model), sTableNameMap.get(model));

        ModelPair mPair = getModelPair(model);
        if (mPair == null) {
            throw new AlimeiOrmException(model.getName() + " is not valid table entry!!");
        }
        return mPair.mTableInfo;
    }

    /**
     * 注意，只考虑了database和model一对一的情况，对于多个表名的情况需要之后添加考虑
     * 
     * @param database 数据库文件名
     * @param model 表对应的class model
     */
    public static String getTableNameByDatabaseAndModel(String database, Class<? extends TableEntry> model) {
        // Registers the model under the given database when that database, or the model within it,
        // is unknown, then returns the first table name the model got there. A model added with
        // the table name "mail" gives "mail"; a model without a name gives the default from its
        // TableInfo.
        DatabasePair databasePair = sDatabases.get(database);
        if (databasePair == null) {
            registerDatabaseAndOrmModel(model, database, sTableNameMap.get(model));

            // Read again because the registration above created the pair, while the local variable
            // still holds null.
            databasePair = sDatabases.get(database);
            if (databasePair == null) {
                throw new AlimeiOrmException(
                        database + "数据库未进行配置，开发配置错误，请开发检查调用的配置信息");
            }
        } else {
            if (!databasePair.containsTable(model)) {
                // 没有取到model对应的table，但是没有配置到数据库，需要重新配置到数据库
                registerDatabaseAndOrmModel(model, database, sTableNameMap.get(model));
            }
        }

        return databasePair.getTableName(model);
    }

    /**
     * Registers lazily with the database from addViewEntry. The result is null when
     * ViewInfo.newViewInfo gives null, since nothing is stored in that case.
     */
    public static ViewInfo getViewInfo(Class<? extends ViewEntry> viewEntry) {
        if (!sViewHashMap.containsKey(viewEntry)) {
            registerViewEntry(sViewDBMap.get(viewEntry), viewEntry);
        }
        return sViewHashMap.get(viewEntry);
    }

    /**
     * 注册表信息到数据库
     * 
     * @param model
     * @param database
     */
    public static synchronized void registerDatabaseAndOrmModel(
            Class<? extends TableEntry> model, String database) {
        registerDatabaseAndOrmModel(model, database, sTableNameMap.get(model));
    }

    /**
     * 注册视图信息
     * @param database
     * @param viewEntryModel
     */
    public static synchronized void registerViewEntry(String database, Class<? extends ViewEntry> viewEntryModel) {
        if (!sViewHashMap.containsKey(viewEntryModel)) {
            final ViewInfo mViewInfo = ViewInfo.newViewInfo(viewEntryModel, database);

            if (mViewInfo != null) {
                sViewHashMap.put(viewEntryModel, mViewInfo);
            }
        }
    }

    /**
     * Validates both arguments and records the model's database the first time the model is added.
     * The table name is stored only when non-empty, so an empty one keeps any earlier name.
     */
    public static void addTableEntry(Class<? extends TableEntry> model, String database, String tableName) {
        if (model == null) {
            throw new IllegalArgumentException("model can not be empty for addTableEntry");
        }
        if (TextUtils.isEmpty(database)) {
            throw new IllegalArgumentException(
                    "database can not be empty for addTableEntry");
        }
        if (!sTableDBMap.containsKey(model)) {
            sTableDBMap.put(model, database);
        } else {
            final String savedDB = sTableDBMap.get(model);
            if (database.equals(savedDB)) {
                throw new AlimeiOrmException(model.getName() + " 已经在database["
                        + savedDB + "]中配置，不能再database[" + database + "]中配置");
            }
        }

        if (!TextUtils.isEmpty(tableName)) {
            sTableNameMap.put(model, tableName);
        }
    }

    /**
     * Ignores a null model or an empty database without error. Otherwise the ModelPair settles the
     * table name (the explicit one, else the default) and the DatabasePair maps that name to the
     * model, throwing if another model already holds the name in this database.
     */
    public static synchronized void registerDatabaseAndOrmModel(Class<? extends TableEntry> model, String database, String tableName) {
        if (TextUtils.isEmpty(database) || model == null) {
            return;
        }
        final ModelPair modelPair = getModelPair(model);
        String realTable = modelPair.putModelAndReturnTableName(model, database, tableName);
        final DatabasePair databasePair = getDatabasePair(database);
        databasePair.addTable(realTable, model);
    }

    private static final class DatabasePair {
        String databaseName;
        HashMap<String, Class<? extends TableEntry>> allTableNames = new HashMap<String, Class<? extends TableEntry>>();

        HashMap<Class<? extends TableEntry>, ArrayList<String>> allModelTableNames = new HashMap<Class<? extends TableEntry>, ArrayList<String>>();

        DatabasePair() {

        }

        /**
         * Null names are ignored, and a repeat of the same name and model does nothing. With
         * "user" held by A, adding ("user", A) returns quietly, while ("user", B) logs and throws.
         * A model can gain several names, kept in insertion order.
         */
        private void addTable(String tableName, Class<? extends TableEntry> model) {
            if (tableName == null) {
                return;
            }

            // 先判断表名是否重复
            boolean tableContained = allTableNames.containsKey(tableName);
            if (tableContained) {
                Class<? extends TableEntry> exist = allTableNames.get(tableName);
                if (exist.equals(model)) {
                    // 表名与表对应关系完全重复
                    return;
                }
                String existName = exist.getName();
                String modelName = model.getName();
                String errorMsg = String.format(errorTemplate, tableName, databaseName, existName, modelName);
                OrmLogger.d(errorMsg);
                throw new AlimeiOrmException(errorMsg);
            }

            // 判断model是否存在
            ArrayList<String> arrayList = allModelTableNames.get(model);
            if (arrayList == null) {
                arrayList = new ArrayList<String>(1);
                allModelTableNames.put(model, arrayList);
            }
            arrayList.add(tableName);
            allTableNames.put(tableName, model);
        }

        public boolean containsTable(Class<? extends TableEntry> model) {
            boolean contains = false;
            ArrayList<String> list = allModelTableNames.get(model);
            contains = (list != null);

            return contains;
        }

        /**
         * Returns the first name added for the model, so names added later are never returned
         * here.
         */
        public String getTableName(Class<? extends TableEntry> model) {
            ArrayList<String> list = allModelTableNames.get(model);
            if (list == null) {
                throw new AlimeiOrmException("Do not get table " + model.getName());
            }
            return list.get(0);
        }
    }

    /**
     * A per-class record shared by all databases: the TableInfo is built once from the class and
     * reused for every database the class is registered in.
     */
    private static final class ModelPair {

        final ArrayList<String> allDatabases = new ArrayList<String>();
        final ArrayList<String> allTableNames = new ArrayList<String>();

        TableInfo mTableInfo;

        public ModelPair(Class<? extends TableEntry> model) {
            if (mTableInfo == null && model != null) {
                mTableInfo = TableInfo.newTableInfo(model);
            }
        }

        /**
         * Builds the TableInfo if it is absent and records the database and the table name once
         * each. It returns the name actually used: the given one, or the TableInfo default when
         * the given one is null or empty.
         */
        public String putModelAndReturnTableName(
                Class<? extends TableEntry> model, String databaseName,
                String tableName) {
            if (mTableInfo == null) {
                mTableInfo = TableInfo.newTableInfo(model);
            }
            if (!allDatabases.contains(databaseName)) {
                allDatabases.add(databaseName);
            }
            if (TextUtils.isEmpty(tableName)) {
                tableName = mTableInfo.getDefaultTableName();
            }
            if (!allTableNames.contains(tableName)) {
                allTableNames.add(tableName);
            }
            return tableName;
        }

    }

}
