/*
 * Builds, once at class load, the single ORM configuration for calendar.db and exposes it through
 * getDatabaseConfigs. The static block registers twelve table entry classes, six trigger classes
 * and two view classes, then queues five migrations, so the list is complete before any caller can
 * read it. Four migrations delete every row of Calendars, and the first of them adds a
 * mailbox_server_id column before deleting. The fifth migration rebuilds view_events from the
 * Views class.
 */
package com.alibaba.alimei.sdk.db.calendar;

import com.alibaba.alimei.orm.Configuration;
import com.alibaba.alimei.orm.IDatabase;
import com.alibaba.alimei.orm.internal.ModelConvertor;
import com.alibaba.alimei.orm.migration.Migration;
import com.alibaba.alimei.orm.migration.MigrationExecutor;
import com.alibaba.alimei.orm.util.DDLSQLGenerator;
import com.alibaba.alimei.sdk.db.calendar.entry.AlertViews;
import com.alibaba.alimei.sdk.db.calendar.entry.Attendees;
import com.alibaba.alimei.sdk.db.calendar.entry.CalendarAlerts;
import com.alibaba.alimei.sdk.db.calendar.entry.CalendarAttachment;
import com.alibaba.alimei.sdk.db.calendar.entry.CalendarCache;
import com.alibaba.alimei.sdk.db.calendar.entry.CalendarMetaData;
import com.alibaba.alimei.sdk.db.calendar.entry.Calendars;
import com.alibaba.alimei.sdk.db.calendar.entry.Colors;
import com.alibaba.alimei.sdk.db.calendar.entry.Events;
import com.alibaba.alimei.sdk.db.calendar.entry.EventsRawTimes;
import com.alibaba.alimei.sdk.db.calendar.entry.ExtendedProperties;
import com.alibaba.alimei.sdk.db.calendar.entry.Instances;
import com.alibaba.alimei.sdk.db.calendar.entry.Reminders;
import com.alibaba.alimei.sdk.db.calendar.entry.Views;
import com.alibaba.alimei.sdk.db.calendar.trigger.attachment_cleanup;
import com.alibaba.alimei.sdk.db.calendar.trigger.calendar_cleanup;
import com.alibaba.alimei.sdk.db.calendar.trigger.calendar_color_update;
import com.alibaba.alimei.sdk.db.calendar.trigger.event_color_update;
import com.alibaba.alimei.sdk.db.calendar.trigger.events_cleanup_delete;
import com.alibaba.alimei.sdk.db.calendar.trigger.original_sync_update;
import com.alibaba.alimei.sqlite.SQLiteColumn;
import com.alibaba.alimei.sqlite.SQLiteDataType;
import com.alibaba.alimei.sqlite.SQLiteView;

import java.util.ArrayList;
import java.util.List;

import unnamed.EmailLogger;

public class CalendarConfigure {

    public static final String DATABASE_NAME = "calendar.db";
    /**
     * Passed with DATABASE_NAME to the Configuration constructor; none of the migrations below
     * reads the oldVersion or newVersion it is given.
     */
    public static final int DATABASE_VERSION = 507;

    /**
     * Holds exactly one Configuration, hence the initial capacity of 1; filled in the static block
     * and handed out by getDatabaseConfigs as this same list, not a copy.
     */
    private static final ArrayList<Configuration> sConfigurations;

    static {
        sConfigurations = new ArrayList<>(1);
        Configuration configuration = new Configuration(DATABASE_NAME, DATABASE_VERSION);
        configuration.addTableEntry(Attendees.class);
        configuration.addTableEntry(CalendarAlerts.class);
        configuration.addTableEntry(CalendarCache.class);
        configuration.addTableEntry(CalendarMetaData.class);
        configuration.addTableEntry(Calendars.class);
        configuration.addTableEntry(Colors.class);
        configuration.addTableEntry(Events.class);
        configuration.addTableEntry(EventsRawTimes.class);
        configuration.addTableEntry(ExtendedProperties.class);
        configuration.addTableEntry(Instances.class);
        configuration.addTableEntry(Reminders.class);
        configuration.addTableEntry(CalendarAttachment.class);

        configuration.addTriggerEntry(calendar_cleanup.class);
        configuration.addTriggerEntry(calendar_color_update.class);
        configuration.addTriggerEntry(event_color_update.class);
        configuration.addTriggerEntry(events_cleanup_delete.class);
        configuration.addTriggerEntry(original_sync_update.class);
        configuration.addTriggerEntry(attachment_cleanup.class);
        
        configuration.addViewEntry(Views.class);
        configuration.addViewEntry(AlertViews.class);

        // First migration: adds the text column mailbox_server_id to Calendars, then deletes all
        // Calendars rows; an exception from addColumn is caught so the delete still runs.
        configuration.addMigration(new Migration() {
            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                try {
                    MigrationExecutor.addColumn(database, new SQLiteColumn("mailbox_server_id", SQLiteDataType.Text), "Calendars");
                } catch (Exception e) {
                    e.fillInStackTrace();
                }

                String sql = "delete from Calendars";
                database.execSQL(sql);
            }

            @Override
            public String getMigrationUUID() {
                // The four delete migrations run the same SQL and differ only in the string
                // returned here.
                return "CalendarConfigure:clean all calendar data 1 times";
            }
        });

        // Repeats the unconditional delete of all Calendars rows, this time without the column
        // change.
        configuration.addMigration(new Migration() {
            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                String sql = "delete from Calendars";
                database.execSQL(sql);
            }

            @Override
            public String getMigrationUUID() {
                return "CalendarConfigure:clean all calendar data 2 times";
            }
        });

        configuration.addMigration(new Migration() {
            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                String sql = "delete from Calendars";
                database.execSQL(sql);
            }

            @Override
            public String getMigrationUUID() {
                return "CalendarConfigure:clean all calendar data 3 times";
            }
        });

        configuration.addMigration(new Migration() {
            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {
                String sql = "delete from Calendars";
                database.execSQL(sql);
            }

            @Override
            public String getMigrationUUID() {
                return "CalendarConfigure:clean all calendar data 4 times";
            }
        });

        // Drop and recreate the events view
        configuration.addMigration(new Migration() {
            @Override
            public void up(IDatabase database, int oldVersion, int newVersion) {

                try {
                    // The "if exists" clause keeps the drop from failing when view_events is
                    // absent.
                    String sql = "drop view if exists view_events";
                    database.execSQL(sql);

                    // The CREATE VIEW statement is generated from the current Views class, so the
                    // rebuilt view follows that class's definition rather than the view that was
                    // dropped.
                    SQLiteView sqLiteView = ModelConvertor.toSQLiteView(Views.class);
                    sql = DDLSQLGenerator.createViewStatement(sqLiteView);
                    database.execSQL(sql);
                } catch (Throwable t) {
                    EmailLogger.error(TAG, "drop and recreate view view_events fail", t);
                }
            }

            @Override
            public String getMigrationUUID() {
                return "drop view_event and recreate it";
            }
        });

        sConfigurations.add(configuration);
    }

    /**
     * Private so the class, a holder of static state, is never instantiated.
     */
    private CalendarConfigure() {
    }

    /**
     * Returns a list with the single calendar.db configuration.
     */
    public static List<Configuration> getDatabaseConfigs() {
        return sConfigurations;
    }

    /**
     * Declared after the static block, but the block only reads TAG inside up(), which is not
     * invoked during class initialization, so TAG is set by the time it is used.
     */
    private static final String TAG = CalendarConfigure.class.getSimpleName();
}
