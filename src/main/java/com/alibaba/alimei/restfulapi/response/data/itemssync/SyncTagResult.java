/*
 * Holds a synced batch of tag items and sorts it by action code into added, changed and deleted
 * lists. setTagList stores the batch and fills those lists in one pass; the getters then return
 * them, and getCount gives the size of the whole batch.
 */
package com.alibaba.alimei.restfulapi.response.data.itemssync;

import com.alibaba.alimei.restfulapi.data.TagItem;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

public class SyncTagResult
        extends SyncResult
{
    private List<TagItem> tagList;
    private List<TagItem> addedTagList;
    private List<TagItem> deletedTagList;
    private List<TagItem> changedTagList;

    public void setTagList(List<TagItem> tagList)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        this.tagList = tagList;
        // Null or empty input keeps the three split lists as they were, null for a new object.
        if ((this.tagList != null) && (this.tagList.size() > 0))
        {
            this.addedTagList = new ArrayList();
            this.changedTagList = new ArrayList();
            this.deletedTagList = new ArrayList();
            for (TagItem tagItem : this.tagList)
            {
                int action = tagItem.getAction();
                // Only codes 1 to 3 have cases. Any other code leaves the tag only in tagList, and
                // the last case ends the switch without a break.
                switch (action)
                {
                    case 1:
                        this.addedTagList.add(tagItem);
                        break;
                    case 2:
                        this.changedTagList.add(tagItem);
                        break;
                    case 3:
                        this.deletedTagList.add(tagItem);
                }
            }
        }
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes are visible through
     * this object.
     */
    public List<TagItem> getTagList()
    {
        return this.tagList;
    }

    public List<TagItem> getAddedTagList()
    {
        return this.addedTagList;
    }

    public List<TagItem> getDeletedTagList()
    {
        return this.deletedTagList;
    }

    public List<TagItem> getChangedTagList()
    {
        return this.changedTagList;
    }

    public int getCount()
    {
        return this.tagList == null ? 0 : this.tagList.size();
    }
}
