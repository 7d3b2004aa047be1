/*
 * Copies a job position entry, made of a code, name, media id and media URL, between
 * JobPositionEntryModel and this Gson-serializable object.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;

import unnamed.JobPositionEntryModel;

public class JobPositionEntryObject implements Serializable {
    private static final long serialVersionUID = 2998676467368014785L;

    @Expose
    public String code;
    @Expose
    public String name;
    @Expose
    public String mediaId;
    @Expose
    public String mediaIdUrl;

    /**
     * Null input gives null output. The four strings are assigned by reference, so both objects
     * share the same string instances.
     */
    public static JobPositionEntryObject fromIDLModel(JobPositionEntryModel jobPositionEntryModel) {
        if (jobPositionEntryModel == null) {
            return null;
        }
        JobPositionEntryObject jobPositionEntryObject = new JobPositionEntryObject();
        jobPositionEntryObject.code = jobPositionEntryModel.code;
        jobPositionEntryObject.name = jobPositionEntryModel.name;
        jobPositionEntryObject.mediaId = jobPositionEntryModel.mediaId;
        jobPositionEntryObject.mediaIdUrl = jobPositionEntryModel.mediaIdUrl;
        return jobPositionEntryObject;
    }

    /**
     * Always returns a new model holding the current four fields, including any that are null.
     * Nothing is checked or defaulted on the way out.
     */
    public JobPositionEntryModel toIDLModel() {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        JobPositionEntryModel jobPositionEntryModel = new JobPositionEntryModel();
        jobPositionEntryModel.code = code;
        jobPositionEntryModel.name = name;
        jobPositionEntryModel.mediaId = mediaId;
        jobPositionEntryModel.mediaIdUrl = mediaIdUrl;
        return jobPositionEntryModel;
    }
}
