/*
 * Registers the Weex side of the runtime when Android creates this content provider, and serves no
 * data. onCreate adds a JavaScript module named "windmill" to the Weex engine, then registers a
 * factory so that apps of type WEEX get their engines from WXAppInstance. The query, insert,
 * delete and update methods are stubs that return null or 0, and getType always answers "weex".
 */
package com.taobao.windmill.rt.weex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.weex.app.WXWindmillModule;

import java.lang.ref.WeakReference;

import unnamed.PerfLog;
import unnamed.BridgeInvoker;
import unnamed.AppInstance;
import unnamed.AppInstanceFactory;
import unnamed.AppInstanceFactoryRegistry;
import unnamed.WXAppInstance;

public class WeexContentProvider extends ContentProvider {
  /**
   * Builds Weex engines for the registry. Both newEngine overloads hand straight off to
   * WXAppInstance.create, the second one also passing the weak reference to the perf logger.
   * getBridgeInvoker always throws, so code that handles WEEX apps must not ask this factory for a
   * bridge invoker.
   */
  static final class WeexInstanceFactory implements AppInstanceFactory {

    @Override
    public final AppInstance newEngine(Context context) {
      return WXAppInstance.create(context);
    }

    @Override
    public final AppInstance newEngine(Context context, WeakReference<PerfLog> weakPerfRef) {
      return WXAppInstance.create(context, weakPerfRef);
    }

    @Override
    public final BridgeInvoker getBridgeInvoker() {
      throw new UnsupportedOperationException("WXAppInstance doesn't provide BridgeInvoker");
    }
  }

  @Override
  public boolean onCreate() {
    try {
      WXSDKEngine.registerModule("windmill", WXWindmillModule.class, false);
    } catch (WXException e) {
      // A failed module registration is only logged: the factory below is still registered and
      // onCreate still returns true.
      Log.e("Windmill", "WXSDKEngine.registerModule error", e);
    }

    // The map is keyed by app type, so this put replaces any factory already registered for WEEX.
    AppInstanceFactoryRegistry.getInstance().factories.put(WMLAppType.WEEX, new WeexInstanceFactory());
    return true;
  }

  @Nullable @Override
  public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs,
                      @Nullable String sortOrder) {
    // This provider serves no data. Queries return no cursor, inserts return no URI, and delete
    // and update report zero affected rows.
    return null;
  }

  @Nullable @Override
  public String getType(@NonNull Uri uri) {
    return "weex";
  }

  @Nullable @Override
  public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
    return null;
  }

  @Override
  public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
    return 0;
  }
}
