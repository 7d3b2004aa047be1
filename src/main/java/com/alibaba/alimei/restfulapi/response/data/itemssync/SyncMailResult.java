/*
 * Holds a synced batch of mails and sorts it by each mail's action code into seven lists: added,
 * changed, deleted, moved, read-state changes, favorite changes and send-status updates. setMails
 * stores the batch and does the sorting in one pass, the getters return those lists, and getCount
 * reports the size of the whole batch.
 */
package com.alibaba.alimei.restfulapi.response.data.itemssync;

import com.alibaba.alimei.restfulapi.data.Mail;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

public class SyncMailResult
        extends SyncResult
{
    private List<Mail> mails;
    private List<Mail> addedMails;
    private List<Mail> deleteMails;
    private List<Mail> changedMails;
    private List<Mail> changeReadMails;
    private List<Mail> changeFavoriteMails;
    private List<Mail> moveMails;
    private List<Mail> sendStatusMails;

    public void setMails(List<Mail> mails)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        this.mails = mails;
        // Null or empty input skips the rebuild, so all seven lists keep their earlier contents,
        // which is null on a new object.
        if ((this.mails != null) && (this.mails.size() > 0))
        {
            this.addedMails = new ArrayList();
            this.changedMails = new ArrayList();
            this.deleteMails = new ArrayList();
            this.changeReadMails = new ArrayList();
            this.changeFavoriteMails = new ArrayList();
            this.moveMails = new ArrayList();
            this.sendStatusMails = new ArrayList();
            for (Mail mail : this.mails)
            {
                int action = mail.getAction();
                // A mail lands in at most two lists. Codes without a case, such as 7, leave the
                // mail only in the full list.
                switch (action)
                {
                    case 1:
                        this.addedMails.add(mail);
                        break;
                    case 2:
                        this.changedMails.add(mail);
                        break;
                    case 3:
                        this.deleteMails.add(mail);
                        break;
                    case 4:
                        this.moveMails.add(mail);
                        break;
                    case 5:
                        this.changeReadMails.add(mail);
                        break;
                    case 6:
                        this.changeFavoriteMails.add(mail);
                        break;
                    case 15:
                        this.sendStatusMails.add(mail);
                        break;
                    // Code 100 adds the same mail object to both the read and favorite lists, and
                    // as the last case it needs no break. For actions [5, 100], changeReadMails
                    // ends up with 2 entries and changeFavoriteMails with 1.
                    case 100:
                        this.changeReadMails.add(mail);
                        this.changeFavoriteMails.add(mail);
                }
            }
        }
    }

    public List<Mail> getMails()
    {
        return this.mails;
    }

    public List<Mail> getAddedMails()
    {
        return this.addedMails;
    }

    public List<Mail> getDeleteMails()
    {
        return this.deleteMails;
    }

    public List<Mail> getChangedMails()
    {
        return this.changedMails;
    }

    /**
     * Contains the mails with code 5 and also those with code 100.
     */
    public List<Mail> getChangeReadMails()
    {
        return this.changeReadMails;
    }

    public List<Mail> getChangeFavoriteMails()
    {
        return this.changeFavoriteMails;
    }

    public List<Mail> getMoveMails()
    {
        return this.moveMails;
    }

    public List<Mail> getSendStatusMails()
    {
        return this.sendStatusMails;
    }

    public int getCount()
    {
        return this.mails == null ? 0 : this.mails.size();
    }
}
