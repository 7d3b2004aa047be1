/*
 * Stand-in for com.mpaas.mriver.engine.misc.proxy.H5FileProviderProxy (mPaaS Mriver engine, the
 * maker's SDK; a host, not served): the app's file provider, which turns a file into a content
 * uri and checks a uri's grant.
 */
package com.mpaas.mriver.engine.misc.proxy;

import android.net.Uri;

import java.io.File;

public interface H5FileProviderProxy {

    boolean checkUriPermission(Uri uri);

    Uri getUriForFile(File file);
}
