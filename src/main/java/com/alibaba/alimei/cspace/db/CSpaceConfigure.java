/*
 * Sets up the local database cspace.db at version 5. A single shared Configuration is created when
 * the class loads. The static block then registers seven table names against their entry classes
 * and appends twenty-one Migration objects. Each migration pairs a fixed label from
 * getMigrationUUID with an up method. Most up methods add columns to one of the registered tables
 * through MigrationExecutor.addColumn, and a few also clear or update stored rows through
 * DatasourceCenter. Every up method catches Exception itself, so a failing step ends that
 * migration early and no Exception leaves up.
 */
package com.alibaba.alimei.cspace.db;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.db.entry.DentryEntry;
import com.alibaba.alimei.cspace.db.entry.DentrySyncEntry;
import com.alibaba.alimei.cspace.db.entry.DentryVersionEntry;
import com.alibaba.alimei.cspace.db.entry.RecentDentryEntry;
import com.alibaba.alimei.cspace.db.entry.RecentOperationEntry;
import com.alibaba.alimei.fav.db.entry.FavoriteEntry;
import com.alibaba.alimei.fav.db.entry.FavoriteSyncEntry;
import com.alibaba.alimei.framework.perf.TraceUtil;
import com.alibaba.alimei.orm.Configuration;
import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.migration.Migration;
import com.alibaba.alimei.orm.migration.MigrationExecutor;
import com.alibaba.alimei.sqlite.SQLiteColumn;
import com.alibaba.alimei.sqlite.SQLiteDataType;

/**
 * Holds only static state, and all registration work happens during class initialization.
 * DATABASE_NAME and DATABASE_VERSION are compile-time constants, so reading them alone does not
 * initialize the class. Reading mConfiguration does, and that runs the static block below.
 */
public class CSpaceConfigure {

    /**
     * Tag passed to TraceUtil.spaceTrace by the migrations that report failures. It resolves to
     * the simple class name, so renaming the class changes the tag seen in traces.
     */
    private static final String TAG = CSpaceConfigure.class.getSimpleName();

    /**
     * 数据库名称
     */
    public static final String DATABASE_NAME = "cspace.db";

    /**
     * 数据库版本
     */
    public static final int DATABASE_VERSION = 5;

    /**
     * 配置对象
     */
    public static final Configuration mConfiguration = new Configuration(DATABASE_NAME, DATABASE_VERSION);

    static {
        // Static initializers run in textual order, so mConfiguration already exists when this
        // block starts. The table-name strings registered here are repeated as literals in the
        // addColumn calls below. Renaming a table here without also changing those literals makes
        // the matching migrations target a name that is not registered in this file.
        mConfiguration.addTableEntry("cspace_dentry", DentryEntry.class);
        mConfiguration.addTableEntry("dentry_version", DentryVersionEntry.class);
        mConfiguration.addTableEntry("dentry_sync_info", DentrySyncEntry.class);
        mConfiguration.addTableEntry("favorite", FavoriteEntry.class);
        mConfiguration.addTableEntry("fav_sync_info", FavoriteSyncEntry.class);
        mConfiguration.addTableEntry("rct_operation", RecentOperationEntry.class);
        mConfiguration.addTableEntry("rct_dentry", RecentDentryEntry.class);

        // Migrations are appended in the order written, and all twenty-one labels are distinct
        // strings. None of the up methods reads oldVersion or newVersion, so each performs the
        // same steps whatever version pair it is given.
        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "dentry add sortKey column";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // A single column added to cspace_dentry. The catch turns any failure into a
                    // trace entry instead of an exception from up.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("sort_key", SQLiteDataType.Text), "cspace_dentry");
                } catch (Exception e) {
                    // fillInStackTrace only records the stack into the exception, which is then
                    // dropped, so the failure is also reported through TraceUtil.
                    e.fillInStackTrace();
                    TraceUtil.spaceTrace(TAG, "dentryAddSortKeyColumn" + e.toString());
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "dentry sync add total column";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // The steps run in sequence inside one try, so the first one that throws skips
                    // the rest. For example, if adding space_id fails, path and total_dentry are
                    // not added and the sync rows are not deleted.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("space_id", SQLiteDataType.Text), "dentry_sync_info");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("path", SQLiteDataType.Text), "dentry_sync_info");
                    // Unlike every other column in this file, total_dentry is built with the
                    // six-argument SQLiteColumn constructor, which carries its extra settings,
                    // including the 0 argument.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("total_dentry", SQLiteDataType.Long, false, false, 0, false), "dentry_sync_info");
                    // Deleting all dentry sync rows is reached only after all three columns above
                    // were added without an exception.
                    DatasourceCenter.getDentrySyncDatasource().deleteAll();
                } catch (Exception e) {
                    e.fillInStackTrace();
                    TraceUtil.spaceTrace(TAG, "dentrySyncAddTotalColumn" + e.toString());
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "dentry add dentry_id column";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // Adds server_id to cspace_dentry. A failure here is discarded after
                    // fillInStackTrace, with no TraceUtil entry.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("server_id", SQLiteDataType.Text), "cspace_dentry");
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "dentry dirty update account";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // Changes no schema; it calls updateDirtyDentryAccount on the dentry
                    // datasource, whose behavior is defined there. Any exception from that call is
                    // discarded without a trace entry.
                    DatasourceCenter.getDentryDatasouce().updateDirtyDentryAccount();
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "favorite_search_update";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // Six Text columns go to the favorite table in this order. A failure on any of
                    // them skips the remaining columns and both clearing calls after them.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("c_name", SQLiteDataType.Text), "favorite");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("nick", SQLiteDataType.Text), "favorite");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("alias", SQLiteDataType.Text), "favorite");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("real_name", SQLiteDataType.Text), "favorite");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("ding_text", SQLiteDataType.Text), "favorite");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("type_list", SQLiteDataType.Text), "favorite");
                    // Favorite rows and the load-more sync info are cleared only when every column
                    // above was added. The favorite clear runs first, so an exception from
                    // clearData leaves the sync info untouched.
                    DatasourceCenter.getFavoriteDatasource().clearData();
                    DatasourceCenter.getFavoriteSyncDatasource().clearLoadMoreSyncInfo();
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "cspace_dentry_addd_expire_time_column";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // expire_time is stored as Long, the same type used for the count columns in
                    // the next migration.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("expire_time", SQLiteDataType.Long), "cspace_dentry");
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "cspace_dentry_add_statistic_column";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // Three Long columns on cspace_dentry. If previewCount fails, neither
                    // downloadCount nor transferCount is attempted.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("previewCount", SQLiteDataType.Long), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("downloadCount", SQLiteDataType.Long), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("transferCount", SQLiteDataType.Long), "cspace_dentry");
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "cspace_dentry_add_crypt_columns";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // Six columns on cspace_dentry, two Integer and four Text. The names are
                    // stored exactly as spelled here, so any code reading them must use the same
                    // spellings.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("crypt", SQLiteDataType.Integer), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("crypt_status", SQLiteDataType.Integer), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("app_id", SQLiteDataType.Text), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("corp_id", SQLiteDataType.Text), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("proirity", SQLiteDataType.Text), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("crypt_local_url", SQLiteDataType.Text), "cspace_dentry");
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "cspace_recent_dentry_add_crypt_columns";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // Adds a related but different set to rct_dentry. It shares crypt and app_id
                    // with cspace_dentry, but adds encrypt_org_id as Long and priority, and has no
                    // crypt_status, corp_id or crypt_local_url.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("crypt", SQLiteDataType.Integer), "rct_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("app_id", SQLiteDataType.Text), "rct_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("encrypt_org_id", SQLiteDataType.Long), "rct_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("priority", SQLiteDataType.Text), "rct_dentry");
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "cspace_dentry_add_comment_column";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // last_comment_id is Text, while the two count columns are Long. A failure
                    // stops the remaining columns with no trace entry.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("last_comment_id", SQLiteDataType.Text), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("commnet_count", SQLiteDataType.Long), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("like_count", SQLiteDataType.Long), "cspace_dentry");
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "cspace_dentry_add_auth_flag_column";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // parent_id and auth_flag, both Text, are added to cspace_dentry together. If
                    // parent_id fails, auth_flag is not attempted.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("parent_id", SQLiteDataType.Text), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("auth_flag", SQLiteDataType.Text), "cspace_dentry");
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });


        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "cspace_dentry_add_media_info_columns";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // Media columns on cspace_dentry, added in this order: a Long, a Text URL and
                    // two Integer dimensions.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("duraion", SQLiteDataType.Long), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("pic_url", SQLiteDataType.Text), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("pic_width", SQLiteDataType.Integer), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("pic_height", SQLiteDataType.Integer), "cspace_dentry");
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "cspace_dentry_add_media_extra_info_columns";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // Extends the media columns from the previous migration. pic_size is Long,
                    // while pic_rotation is Integer.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("auth_pic_url", SQLiteDataType.Text), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("auth_pic_code", SQLiteDataType.Text), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("pic_rotation", SQLiteDataType.Integer), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("pic_size", SQLiteDataType.Long), "cspace_dentry");
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "csapce_dentry_add_online_edit_column";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // Four columns on cspace_dentry in a fixed order, so a failure on editor_count
                    // leaves the table without any of them.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("editor_count", SQLiteDataType.Integer), "cspace_dentry");
                    // waiting_edit is the only Boolean column added by any migration in this file.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("waiting_edit", SQLiteDataType.Boolean), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("cid", SQLiteDataType.Text), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("message_id", SQLiteDataType.Long), "cspace_dentry");
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "csapce_dentry_add_online_edit_un_finish_editor_count";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // Single Integer column. A failure is discarded after fillInStackTrace, with
                    // no trace entry.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("un_finish_editor_count", SQLiteDataType.Integer), "cspace_dentry");
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override public String getMigrationUUID() {
                return "cspace_dentry_add_space_type_belong";
            }

            @Override public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // Adds space_type_belong as Text to cspace_dentry.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("space_type_belong", SQLiteDataType.Text), "cspace_dentry");
                } catch (Exception e) {
                    e.fillInStackTrace();
                    // Like the first two migrations and those after this one, failures are also
                    // reported through TraceUtil with TAG and a per-migration label. The label is built by concatenating
                    // e.toString() with no separator.
                    TraceUtil.spaceTrace(TAG, "cspaceAddSpaceTypeBelong exception" + e.toString());
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override public String getMigrationUUID() {
                return "cspace_dentry_add_feature_flag";
            }

            @Override public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // feature_flag is Integer. Its trace label spaceAddFeatureFlagColumn differs
                    // from the migration's own label, which matters when searching traces.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("feature_flag", SQLiteDataType.Integer), "cspace_dentry");
                } catch (Exception e) {
                    e.fillInStackTrace();
                    TraceUtil.spaceTrace(TAG, "spaceAddFeatureFlagColumn" + e.toString());
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override public String getMigrationUUID() {
                return "spaceAddIsESafeNetEncryptColumn";
            }

            @Override public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // The same column name and type go to both cspace_dentry and rct_dentry. If
                    // the first call throws, rct_dentry does not get the column.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("is_e_safe_net_encrypt", SQLiteDataType.Integer), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("is_e_safe_net_encrypt", SQLiteDataType.Integer), "rct_dentry");
                } catch (Exception e) {
                    e.fillInStackTrace();
                    TraceUtil.spaceTrace(TAG, "spaceAddIsESafeNetEncryptColumn" + e.toString());
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "cspace_add_display_album_column";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // From this migration to the end of the file, the catch only writes the trace
                    // entry and no longer calls fillInStackTrace.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("display_album_url", SQLiteDataType.Text), "cspace_dentry");
                } catch (Exception e) {
                    TraceUtil.spaceTrace(TAG, "spaceAddDisplayAlbumColumn" + e.toString());
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "cspace_add_is_soft_column";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // Six columns on cspace_dentry: is_soft as Integer, then five Text target
                    // columns. The trace label below is spaceAddDentryLinkColumn rather than the
                    // migration label.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("is_soft", SQLiteDataType.Integer), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("target_sapce_id", SQLiteDataType.Text), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("target_sapce_type", SQLiteDataType.Text), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("target_space_name", SQLiteDataType.Text), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("target_dentry_id", SQLiteDataType.Text), "cspace_dentry");
                    MigrationExecutor.addColumn(database, new SQLiteColumn("target_dentry_path", SQLiteDataType.Text), "cspace_dentry");
                } catch (Exception e) {
                    TraceUtil.spaceTrace(TAG, "spaceAddDentryLinkColumn" + e.toString());
                }
            }
        });

        mConfiguration.addMigration(new Migration() {
            @Override
            public String getMigrationUUID() {
                return "cspace_add_org_id_column";
            }

            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    // org_id is Long. This is the one catch whose trace label is the same string
                    // as its migration label.
                    MigrationExecutor.addColumn(database, new SQLiteColumn("org_id", SQLiteDataType.Long), "cspace_dentry");
                } catch (Exception e) {
                    TraceUtil.spaceTrace(TAG, "cspace_add_org_id_column" + e.toString());
                }
            }
        });

    }
}
