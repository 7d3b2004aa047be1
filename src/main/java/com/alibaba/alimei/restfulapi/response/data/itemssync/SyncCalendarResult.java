/*
 * Holds a synced batch of calendar items, sorts it by action code into added, changed and deleted
 * lists, and carries a folder access string. setCalendars stores the batch and does the sorting,
 * the getters then return the stored lists, and getCount gives the size of the whole batch.
 */
package com.alibaba.alimei.restfulapi.response.data.itemssync;

import com.alibaba.alimei.restfulapi.data.calendar.Calendar;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

public class SyncCalendarResult
        extends SyncResult
{
    private String folderAcl;
    /**
     * These list fields are public, so code that assigns calendars directly skips the split done
     * in setCalendars and leaves the three split lists untouched.
     */
    public List<Calendar> calendars;
    public List<Calendar> addedCalendars;
    public List<Calendar> deleteCalendars;
    public List<Calendar> changedCalendars;

    public List<Calendar> getCalendars()
    {
        return this.calendars;
    }

    public void setCalendars(List<Calendar> calendars)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        this.calendars = calendars;
        // Only a non-empty list rebuilds the split lists; null or empty input leaves them as
        // earlier calls left them.
        if ((this.calendars != null) && (this.calendars.size() > 0))
        {
            this.addedCalendars = new ArrayList();
            this.deleteCalendars = new ArrayList();
            this.changedCalendars = new ArrayList();
            for (Calendar calendar : this.calendars)
            {
                int action = calendar.getAction();
                if (action == 1) {
                    this.addedCalendars.add(calendar);
                } else if (action == 2) {
                    this.changedCalendars.add(calendar);
                } else if (action == 3) {
                    this.deleteCalendars.add(calendar);
                }
            }
        }
    }

    public List<Calendar> getAddedCalendars()
    {
        return this.addedCalendars;
    }

    public List<Calendar> getChangedCalendars()
    {
        return this.changedCalendars;
    }

    public List<Calendar> getDeletedCalendars()
    {
        return this.deleteCalendars;
    }

    public int getCount()
    {
        // Counts every stored item, including those whose action code placed them in no split
        // list.
        return this.calendars == null ? 0 : this.calendars.size();
    }

    public String getFolderAcl()
    {
        return this.folderAcl;
    }
}
