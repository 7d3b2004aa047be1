/*
 * Builds the ORM Configuration for the framework database in a static initializer. It sets the
 * name and version, registers the Account, HostAuth and AutoTryTaskEntry tables, and adds a chain
 * of migrations in order. The migrations encrypt stored HostAuth tokens, reset every account's
 * syncKey, add account columns for server, port, SSL, password and OAuth settings, and add a
 * tagSyncKey column. They also add an extend column to both the account and HostAuth tables. Most
 * steps catch their own exceptions, so one failing column or statement does not throw out of that
 * migration.
 */
package com.alibaba.alimei.framework.db;

import com.alibaba.alimei.framework.utils.CMailLogger;
import com.alibaba.alimei.framework.utils.encrypt.Encrypt;
import com.alibaba.alimei.orm.Configuration;
import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.migration.Migration;
import com.alibaba.alimei.orm.migration.MigrationExecutor;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.orm.query.Update;
import com.alibaba.alimei.sqlite.SQLiteColumn;
import com.alibaba.alimei.sqlite.SQLiteDataType;

import java.util.List;

public class FrameworkConfigure {
    private static final String TAG = "FrameworkConfigure";
    public final static String DATABASE_NAME = "almfwork.db";
    public final static Object sDBLocker = new Object();
    /**
     * None of the migrations below reads oldVersion or newVersion; each does its work
     * unconditionally whenever up is called.
     */
    public static final int DATABASE_VERSION = 2;
    public static Configuration sConfiguration = null;

    static {
        sConfiguration = new Configuration(DATABASE_NAME, DATABASE_VERSION);
        sConfiguration.addTableEntry(Account.class);
        sConfiguration.addTableEntry(HostAuth.class);
        sConfiguration.addTableEntry(AutoTryTaskEntry.class);

        // Reads every HostAuth row and rewrites accessToken and refreshToken in encrypted form,
        // one update per row keyed by _id. A null or empty result makes it return at once.
        Migration encryptAccessToke = new Migration() {

            @Override
            public void up(IDatabase db, int oldVersion, int newVersion) {
                String key = Encrypt.getSecurityKey();
                Select select = new Select(HostAuth.class, FrameworkConfigure.DATABASE_NAME, "HostAuth");
                List<HostAuth> listAll = select.execute();
                if (null == listAll || listAll.isEmpty()) {
                    return;
                }

                HostAuth local = null;
                Update update = new Update(HostAuth.class, FrameworkConfigure.DATABASE_NAME, "HostAuth");
                for (HostAuth hostAuth : listAll) {
                    local = hostAuth;
                    // Both tokens of every row use the same key, fetched once before the loop.
                    String encryptAccess = Encrypt.encrypt(local.accessToken, key);
                    String encryptRefresh = Encrypt.encrypt(local.refreshToken, key);
                    // One Update object serves all rows; it is reset before each row's columns and
                    // _id condition are added.
                    update.resetUpdate();
                    update.addUpdateColumn("accessToken", encryptAccess);
                    update.addUpdateColumn("refreshToken", encryptRefresh);
                    update.columnAnd("_id", local.mId);
                    update.execute();
                }
            }

            @Override
            public String getMigrationUUID() {
                return "Encrypt accessToken and refreshToken 1 times";
            }

        };

        sConfiguration.addMigration(encryptAccessToke);

        // Sets syncKey to "0" on every account row; an SQL failure is printed and swallowed, so
        // the migration still returns normally.
        Migration updateUnreadTime = new Migration() {

            @Override
            public void up(IDatabase db, int oldVersion, int newVersion) {
                try {
                    String sql = "UPDATE account SET syncKey=\"0\"";
                    db.execSQL(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getMigrationUUID() {
                return "update account syncKey default get unread count";
            }

        };

        sConfiguration.addMigration(updateUnreadTime);

        
        // Adds the account columns one by one. A failure on one column is logged and does not stop
        // the columns after it from being added.
        Migration addCommonColumn = new Migration(){
            @Override
            public void up(IDatabase db, int oldVersion, int newVersion) {
            	// The outer catch only sees failures outside addAccountColumn, because that helper
            	// catches its own.
            	try {
            		SQLiteColumn accountType =new SQLiteColumn("accountType", SQLiteDataType.Integer);
            		addAccountColumn(db, accountType);
            		
            		SQLiteColumn InServer =new SQLiteColumn("incoming_server", SQLiteDataType.Text);
            		addAccountColumn(db, InServer);
                    
            		SQLiteColumn InPort =new SQLiteColumn("incoming_port", SQLiteDataType.Text);
            		addAccountColumn(db, InPort);
                    
            		SQLiteColumn inSsl =new SQLiteColumn("incoming_ssl", SQLiteDataType.Text);
            		addAccountColumn(db, inSsl);
                    
            		SQLiteColumn smtpServer =new SQLiteColumn("smtp_server", SQLiteDataType.Text);
            		addAccountColumn(db, smtpServer);
            		
            		SQLiteColumn smtpPort =new SQLiteColumn("smtp_port", SQLiteDataType.Text);
            		addAccountColumn(db, smtpPort);
            		
            		SQLiteColumn smtpSsl =new SQLiteColumn("smtp_ssl", SQLiteDataType.Text);
            		addAccountColumn(db, smtpSsl);
            		
            		
            		SQLiteColumn inPassword =new SQLiteColumn("incoming_password", SQLiteDataType.Text);
            		addAccountColumn(db, inPassword);

            		
            		SQLiteColumn smtpPassword =new SQLiteColumn("smtp_password", SQLiteDataType.Text);
            		addAccountColumn(db, smtpPassword);
            		
            		SQLiteColumn oauthToken =new SQLiteColumn("oauth_token", SQLiteDataType.Text);
            		addAccountColumn(db, oauthToken);
            		
            		SQLiteColumn oauthRefreshToken =new SQLiteColumn("oauth_refresh_token", SQLiteDataType.Text);
            		addAccountColumn(db, oauthRefreshToken);
            		
                    
            		SQLiteColumn oauthExpires =new SQLiteColumn("oauth_expires", SQLiteDataType.Integer);
            		addAccountColumn(db, oauthExpires);
                    
            		SQLiteColumn oauthLastRefreshTime =new SQLiteColumn("oauth_last_refresh_time", SQLiteDataType.Integer);
            		addAccountColumn(db, oauthLastRefreshTime);
            		
				} catch (Exception e) {
					e.fillInStackTrace();
				}
            }

            @Override
            public String getMigrationUUID() {
                return "account add common column";
            }

            // Logs each column's failure through CMailLogger under TAG instead of rethrowing it.
            private void addAccountColumn(IDatabase db, SQLiteColumn column) {
                try {
                    MigrationExecutor.addColumn(db, column, "account");
                } catch (Exception e) {
                    CMailLogger.e(TAG, "add account column migration exception=", e);
                }
            }
        };
        sConfiguration.addMigration(addCommonColumn);
        
		//增加本地tag同步锚点
        Migration addTagSyncKey = new Migration(){
            @Override
            public void up(IDatabase db, int oldVersion, int newVersion) {
            	
            	try {
            		SQLiteColumn tagSyncKey =new SQLiteColumn("tagSyncKey", SQLiteDataType.Text);
            		// Adds a text tagSyncKey column to account; any exception is swallowed without
            		// logging.
            		com.alibaba.alimei.orm.migration.MigrationExecutor.addColumn(db,tagSyncKey,"account");
				} catch (Exception e) {
					e.fillInStackTrace();
				}
            }

            @Override
            public String getMigrationUUID() {
                return "add tag syncKey column";
            }
        };
        sConfiguration.addMigration(addTagSyncKey);
        
        Migration resetFolderSyncKey = new Migration(){

            @Override
            public void up(IDatabase db, int oldVersion, int newVersion) {
               // The same statement as the earlier syncKey reset, but without a catch, so an SQL
               // error propagates out of up.
               String sql = "UPDATE account SET syncKey=\"0\"";
               db.execSQL(sql);
            }

            @Override
            public String getMigrationUUID() {
                return "set folder synckey to zero";
            }
        };
        sConfiguration.addMigration(resetFolderSyncKey);

        // The two columns are added in separate try blocks, so a failure on account still lets
        // HostAuth get its column. Throwable is caught, not only Exception, and each failure is
        // logged.
        Migration accountExtendMigration = new Migration() {
            @Override
            public void up(IDatabase db, int oldVersion, int newVersion) {
                try {
                    SQLiteColumn extend = new SQLiteColumn("extend", SQLiteDataType.Text);
                    MigrationExecutor.addColumn(db, extend, "account");
                } catch (Throwable e) {
                    CMailLogger.e(TAG, "extend add account extend column migration exception=", e);
                }

                try {
                    SQLiteColumn extend = new SQLiteColumn("extend", SQLiteDataType.Text);
                    MigrationExecutor.addColumn(db, extend, "HostAuth");
                } catch (Throwable e) {
                    CMailLogger.e(TAG, "extend add hostAuth extend column migration exception=", e);
                }
            }

            @Override
            public String getMigrationUUID() {
                return "extend migration 2018-7-24";
            }
        };
        sConfiguration.addMigration(accountExtendMigration);
    }
}
