/*
 * Tracks the drive entries picked for sending, keyed by entry id and capped at maxCount, along
 * with the local image paths of the latest save. One shared instance holds this state for all
 * callers. clear resets the selection and the cap but leaves the image paths as they are.
 */
package com.alibaba.dingtalk.cspace.managers;

import com.alibaba.alimei.cspace.model.DentryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSpaceSendManager {
    private Map<Long, DentryModel> sentModels = new HashMap<Long, DentryModel>();
    /**
     * Defaults to 9 and goes back to 9 on clear.
     */
    private int maxCount = 9;
    /** Local paths of the pictures last saved to the drive with "notify", for the send step. */
    private List<String> imagePathList = new ArrayList<String>();
    private static CSpaceSendManager instance = null;

    public static CSpaceSendManager getInstance() {
        if (instance == null) {
            instance = new CSpaceSendManager();
        }

        return instance;
    }
    
    public void setImagePathList(List<String> paths) {
        // Stores the caller's list itself, so later changes to that list show through here. A null
        // argument becomes an empty list.
        imagePathList = paths == null ? new ArrayList<String>() : paths;
    }

    public List<String> getImagePathList() {
        return imagePathList;
    }

    public void add(DentryModel model) {
        if (model != null) {
            // Selections beyond the cap are dropped silently: with the default of 9, a tenth
            // distinct entry is ignored. At the cap, re-adding an id that is already selected is
            // skipped as well.
            if (sentModels.size() < maxCount) {
                sentModels.put(model.getId(), model);
            }
        }
    }
    
    public void remove(DentryModel model) {
        if (model != null) {
            sentModels.remove(model.getId());
        }
    }
    
    public boolean contain(long id) {
        return sentModels.containsKey(id);
    }
    
    public int getSendCount() {
        return sentModels.size();
    }
    
    public List<DentryModel> getSendModels() {
        // Returns a new list whose order follows HashMap iteration, not the order of selection.
        List<DentryModel> models = new ArrayList<DentryModel>();
        for (Map.Entry<Long, DentryModel> entry : sentModels.entrySet()) {
            models.add(entry.getValue());
        }
        return models;
    }
    
    public void clear() {
        sentModels = new HashMap<Long, DentryModel>();
        maxCount = 9;
    }

    public void setMaxCount(int maxCount) {
        // Lowering the cap does not evict entries already selected; it only blocks further adds.
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return this.maxCount;
    }
}
