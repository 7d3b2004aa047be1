package com.alibaba.android.search.assure.model;

import android.os.Parcel;
import android.support.annotation.NonNull;

import com.alibaba.android.search.datasource.entry.SearchAssureEntry;
import com.alibaba.android.search.model.BaseModel;

/**
 * Assure model of a type the search cannot rebuild (functions and unknown types): it shows the
 * title and descriptions it was stored with.
 */
public class UnkownAssureModel extends AssureModel {

    public UnkownAssureModel(@NonNull SearchAssureEntry entry) {
        super(entry);
    }

    public UnkownAssureModel(@NonNull BaseModel baseModel) {
        super(baseModel);
    }

    public UnkownAssureModel(@NonNull String key, @NonNull AssureModel model) {
        super(key, model);
    }

    UnkownAssureModel(@NonNull Parcel source) {
        super(source);
    }

    /** Nothing to rebuild: the stored texts are all this model has. */
    @Override
    public void parseBaseModel() {
    }
}
