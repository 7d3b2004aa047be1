/*
 * Chooses the concrete AssureModel subclass for each source (a stored entry, a live BaseModel, a
 * Parcel, or an existing model re-keyed to a new query) by switching on the AssureType resolved
 * from that source. Each branch then calls the matching subclass constructor, so the instance
 * always fits the source it was built from.
 */
package com.alibaba.android.search.assure.model;

import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.search.datasource.entry.SearchAssureEntry;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.doraemon.utils.Preconditions;

/**
 * Function types produce FunctionAssureModel; UnKown types produce UnkownAssureModel.
 */
public class AssureModelFactory {
    private AssureModelFactory() {
    }

    /**
     * The type comes from the entry's numeric code, where any code other than 1 to 3 resolves to
     * Contact and so yields a ContactAssureModel.
     */
    public static AssureModel createFromDb(@NonNull SearchAssureEntry searchAssureEntry) {
        Preconditions.checkNotNull(searchAssureEntry, "entry = null");
        AssureModel.AssureType assureType =
                AssureModel.AssureType.getAssureType(searchAssureEntry.type);
        AssureModel model;
        switch (assureType) {
            case Contact:
                model = new ContactAssureModel(searchAssureEntry);
                break;
            case Group:
                model = new GroupAssureModel(searchAssureEntry);
                break;
            case Function:
                model = new FunctionAssureModel(searchAssureEntry);
                break;
            default:
            case UnKown:
                model = new UnkownAssureModel(searchAssureEntry);
                break;
        }
        return model;
    }

    /**
     * The type comes from the model's ModelType; a missing model type or an unmapped kind resolves
     * to UnKown.
     */
    public static AssureModel createFromMem(@NonNull BaseModel baseModel) {
        Preconditions.checkNotNull(baseModel, "baseModel = null");
        AssureModel.AssureType assureType = AssureModel.getAssureType(baseModel);
        AssureModel model;
        switch (assureType) {
            case Contact:
                model = new ContactAssureModel(baseModel);
                break;
            case Group:
                model = new GroupAssureModel(baseModel);
                break;
            case Function:
                model = new FunctionAssureModel(baseModel);
                break;
            default:
            case UnKown:
                model = new UnkownAssureModel(baseModel);
                break;
        }
        return model;
    }

    public static AssureModel createFromParcel(Parcel source) {
        // Reads the leading int that writeToParcel stores as the type ordinal (-1 meaning null,
        // taken as UnKown), then rewinds so the subclass's Parcel constructor reads the whole
        // layout from the start; without the rewind every field would shift by one int.
        int startPosition = source.dataPosition();
        int tmpType = source.readInt();
        AssureModel.AssureType assureType = tmpType == -1 ? AssureModel.AssureType.UnKown
                : AssureModel.AssureType.values()[tmpType];
        AssureModel model;
        // 还原回去
        source.setDataPosition(startPosition);
        switch (assureType) {
            case Contact:
                model = new ContactAssureModel(source);
                break;
            case Group:
                model = new GroupAssureModel(source);
                break;
            case Function:
                model = new FunctionAssureModel(source);
                break;
            default:
            case UnKown:
                model = new UnkownAssureModel(source);
                break;
        }
        return model;
    }

    /**
     * The new model keeps the origin's type and therefore its subclass; through the base
     * constructor it takes the query as keyword, gets the current time as click time, starts with
     * zero clicks and no eviction time, and shares the origin's BaseModel.
     */
    public static AssureModel splitPrefixKeyword(@NonNull String query, @NonNull AssureModel origin) {
        Preconditions.checkArgument(!TextUtils.isEmpty(query), "keyword = null");
        Preconditions.checkNotNull(origin, "assureModel = null");
        AssureModel model;
        switch (origin.getType()) {
            case Contact:
                model = new ContactAssureModel(query, origin);
                break;
            case Group:
                model = new GroupAssureModel(query, origin);
                break;
            case Function:
                model = new FunctionAssureModel(query, origin);
                break;
            default:
            case UnKown:
                model = new UnkownAssureModel(query, origin);
                break;
        }
        return model;
    }
}
