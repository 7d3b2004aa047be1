/*
 * Carries one navigation request: the route path and group inherited from RouteMeta, plus an
 * optional uri, an extras bundle, intent flags and, for provider routes, the resolved provider.
 * The with* methods chain on the same object, and navigation() hands it to ARouter, which
 * completes the route and then opens the activity or returns the provider.
 */
package com.alibaba.android.arouter.facade;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * A navigation in the making: the route (path and group) plus the extras and flags to deliver.
 * navigation() resolves the route and opens the activity or returns the provider.
 */
public final class Postcard extends RouteMeta {
    private Uri uri;
    private Bundle mBundle;
    private int flags;
    private IProvider provider;

    public Postcard(String path, String group) {
        this(path, group, null, null);
    }

    public Postcard(String path, String group, Uri uri, Bundle bundle) {
        setPath(path);
        setGroup(group);
        this.uri = uri;
        // A null bundle becomes an empty one, so withString and withBundle never meet a null
        // mBundle.
        this.mBundle = bundle == null ? new Bundle() : bundle;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return mBundle;
    }

    public int getFlags() {
        return flags;
    }

    public IProvider getProvider() {
        return provider;
    }

    public Postcard setProvider(IProvider provider) {
        this.provider = provider;
        return this;
    }

    @Override
    public Postcard setGroup(String group) {
        super.setGroup(group);
        return this;
    }

    public Postcard withFlags(int flag) {
        // Replaces earlier flags rather than adding to them: withFlags(a).withFlags(b) keeps only
        // b.
        this.flags = flag;
        return this;
    }

    public Postcard withString(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public Postcard withBundle(String key, Bundle value) {
        mBundle.putBundle(key, value);
        return this;
    }

    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            // Swaps the whole bundle, so values put earlier with withString are dropped; a null
            // bundle keeps the current one.
            mBundle = bundle;
        }
        return this;
    }

    public Object navigation() {
        // A null context makes ARouter use the application context and add FLAG_ACTIVITY_NEW_TASK
        // for activities.
        return navigation(null);
    }

    public Object navigation(Context context) {
        return ARouter.getInstance().navigation(context, this);
    }
}
