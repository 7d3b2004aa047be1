/*
 * Describes one database for the ORM: its name, base version, optional encryption and the table,
 * trigger and view classes it holds. Table and view classes are registered with
 * DatabaseModelInfoManager as soon as they are added. getTableMap registers the tables again when
 * that registry and the local list disagree. Each added migration raises the reported version by
 * one, and releaseUnusedResource drops the migration and trigger lists.
 */
package com.alibaba.alimei.orm;

import com.alibaba.alimei.orm.internal.DatabaseModelInfoManager;
import com.alibaba.alimei.orm.internal.DefaultCipher;
import com.alibaba.alimei.orm.migration.Migration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Configuration {

    private final String mDatabaseName;

    private boolean isCipher;

    private final int mInitDatabaseVersion;

    private CipherGenerator mGenerator = null;

    private int mVersionIncrement = 0;

    private ArrayList<Migration> mMigrations;

    private ArrayList<Class<? extends TableEntry>> mTableEntries;

    private ArrayList<Class<? extends TriggerEntry>> mTriggerEntries;

    private ArrayList<Class<? extends ViewEntry>> mViewEntries;

    private boolean enableWAL = true;

    public Configuration(String databaseName, int databaseVersion) {
        this(databaseName, databaseVersion, false);
    }

    public Configuration(String databaseName, int databaseVersion, boolean isCipher) {
        this.mDatabaseName = databaseName;
        this.mInitDatabaseVersion = databaseVersion;
        this.isCipher = isCipher;
    }

    public void addMigration(Migration migration) {
        if (mMigrations == null) {
            mMigrations = new ArrayList<Migration>();
        }

        mMigrations.add(migration);
        // The increment equals the number of migrations, so Configuration("db", 3) with two
        // migrations reports version 5.
        mVersionIncrement = mMigrations.size();
    }

    public void addTableEntry(Class<? extends TableEntry> clazz) {
        this.addTableEntry(null, clazz);
    }

    /**
     * The one-argument overload passes a null shard. The class is registered globally under this
     * database name at once, not when the database opens.
     */
    public void addTableEntry(String shard, Class<? extends TableEntry> clazz) {
        if (mTableEntries == null) {
            mTableEntries = new ArrayList<Class<? extends TableEntry>>();
        }

        mTableEntries.add(clazz);

        DatabaseModelInfoManager
                .addTableEntry(clazz, this.getDatabaseName(), shard);
    }

    public void addTriggerEntry(Class<? extends TriggerEntry> clazz) {
        if (mTriggerEntries == null) {
            mTriggerEntries = new ArrayList<Class<? extends TriggerEntry>>();
        }

        // Triggers are only kept in the local list and are not registered with
        // DatabaseModelInfoManager.
        mTriggerEntries.add(clazz);
    }
    
    public void addViewEntry(Class<? extends ViewEntry> clazz){
        if (mViewEntries == null) {
            mViewEntries = new ArrayList<Class<? extends ViewEntry>>();
        }

        mViewEntries.add(clazz);
        
        DatabaseModelInfoManager
        .addViewEntry(clazz, this.getDatabaseName());
    }

    /**
     * Returns null when encryption is off. With it on, a custom generator wins; otherwise a new
     * DefaultCipher makes the key on each call.
     */
    public String genCipherKey() {
        if (!this.isCipher()) {

            return null;
        }

        if (mGenerator == null) {
            DefaultCipher defaultCipher = new DefaultCipher();
            return defaultCipher.genCipherKey();
        }

        return mGenerator.genCipherKey();
    }

    public String getDatabaseName() {
        return mDatabaseName;
    }

    public final int getDatabaseVersion() {
        return mInitDatabaseVersion + mVersionIncrement;
    }

    public List<Migration> getMigrations() {
        return mMigrations;
    }

    public Map<String, Class<? extends TableEntry>> getTableMap() {
        Map<String, Class<? extends TableEntry>> tables = DatabaseModelInfoManager
                .getAllTablesByDatabaseName(mDatabaseName);

        // When table classes were added but the registry holds none or a different count, each
        // class is registered again and the map re-read. Still finding nothing is treated as a
        // configuration error.
        if (!mTableEntries.isEmpty() && (tables == null || tables.size() != mTableEntries.size())) {
            for (Class<? extends TableEntry> mTableEntry : mTableEntries) {
                DatabaseModelInfoManager.registerDatabaseAndOrmModel(mTableEntry, this.getDatabaseName());
            }

            tables = DatabaseModelInfoManager.getAllTablesByDatabaseName(mDatabaseName);

            if (tables == null) {
                throw new AlimeiOrmException("未获取到database[" + mDatabaseName + "]的配置信息，请检查配置代码");
            }
        }

        return tables;
    }

    public List<Class<? extends TriggerEntry>> getTriggerEntries() {
        return mTriggerEntries;
    }
    
    public List<Class<? extends ViewEntry>> getViewEntries(){
        return mViewEntries;
    }

    public boolean isCipher() {
        return isCipher;
    }

    public boolean isEnableWAL() {
        return enableWAL;
    }

    /**
     * called after Database initialized that
     * we don't need additional resource anymore
     */
    public void releaseUnusedResource() {
        // After this, getMigrations and getTriggerEntries return null; the table and view lists
        // are kept.
        mMigrations = null;
        mTriggerEntries = null;
    }

    /**
     * 请在{@link Configuration#setCipherGenerator(CipherGenerator)}之前调用
     *
     * @param isCipher
     */
    public void setCipher(boolean isCipher) {
        this.isCipher = isCipher;
    }

    /**
     * 为了数据库安全，请设置一个自定义的CipherGenerator; isCipher为true时才有效
     *
     * @param generator
     */
    public void setCipherGenerator(CipherGenerator generator) {

        // If cipher is off when this runs, the generator is dropped, so turning cipher on
        // afterwards falls back to DefaultCipher.
        if (!isCipher) {

            return;
        }

        mGenerator = generator;
    }

    public void setEnableWAL(boolean enableWAL) {
        this.enableWAL = enableWAL;
    }

}
