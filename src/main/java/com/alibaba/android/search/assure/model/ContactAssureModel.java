package com.alibaba.android.search.assure.model;

import android.os.Parcel;
import android.support.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.search.datasource.entry.SearchAssureEntry;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.ModelFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ValueUtils;

/**
 * Assure model for a contact. Its search id is the user id; a model read back from the database
 * gets its contact row again from the user's profile.
 */
public class ContactAssureModel extends AssureModel {

    private static final ExecutorService PARSER = Executors.newSingleThreadExecutor();

    public ContactAssureModel(@NonNull SearchAssureEntry entry) {
        super(entry);
    }

    public ContactAssureModel(@NonNull BaseModel baseModel) {
        super(baseModel);
    }

    public ContactAssureModel(@NonNull String key, @NonNull AssureModel model) {
        super(key, model);
    }

    ContactAssureModel(@NonNull Parcel source) {
        super(source);
    }

    /**
     * Looks the profile up off the main thread and rebuilds the contact row from it. An unknown
     * or invalid uid leaves the base model as it was.
     */
    @Override
    public void parseBaseModel() {
        final long uid = ValueUtils.toLong(getSearchId(), 0L);
        if (uid <= 0) {
            return;
        }
        PARSER.execute(new Runnable() {
            @Override
            public void run() {
                UserProfileObject profile = ContactInterface.getInterfaceImpl().getUserProfile(uid);
                if (profile == null) {
                    return;
                }
                ModelFactory factory = ModelFactory.getInstance();
                BaseModel model = factory.createModelFromUserProfile(factory.getModeType(2), profile, getKeyWord());
                if (model != null) {
                    updateBaseModel(model);
                }
            }
        });
    }
}
