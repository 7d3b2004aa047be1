/*
 * Handles the result of a confirm-status-info fetch. A non-empty JSON string is parsed on a worker
 * thread into ConfirmStatusCache.statusInfo, and only a non-null parse result stores the fetch
 * time, the current language and the raw JSON. The fragment's onActivityCreated reads these stored
 * values to decide between reusing the cache and fetching again. Empty results and service errors
 * are only logged.
 */
package com.alibaba.android.ding.v2;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityUtils;
import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.ConfirmStatusCache;
import unnamed.DataCallback;
import unnamed.ExtensionSerializer;
import unnamed.Logger;
import unnamed.Preferences;

final class DingNewTabListFragmentImplConfirmStatusCallback
  implements DataCallback
{
  final DingNewTabListFragmentImpl fragment;

  DingNewTabListFragmentImplConfirmStatusCallback(DingNewTabListFragmentImpl fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onDataReceived(Object data)
  {
    final String json = (String)data;
    if (TextUtils.isEmpty(json))
    {
      Logger.log(new String[] { "fetchConfirmStatusInfo result is empty" });
      return;
    }
    ActivityUtils.newWorker(getClass().getSimpleName()).start(new Runnable()
    {
      @Override
      public final void run()
      {
        // The old map is emptied before parsing; if parsing throws, the emptied map stays in place
        // until a later load succeeds.
        if (ConfirmStatusCache.statusInfo != null)
        {
          ConfirmStatusCache.statusInfo.clear();
        }
        JsonReader reader = new JsonReader(new StringReader(json));
        reader.setLenient(true);
        try
        {
          ConfirmStatusCache.statusInfo = (Map)ExtensionSerializer.fromJson(AppContext.getInstance().getEnvironment().getGson(), reader, HashMap.class);
          // A null result writes nothing, so the stored time, language and JSON keep their earlier
          // values.
          if (ConfirmStatusCache.statusInfo != null)
          {
            Preferences.putLong(AppContext.getInstance().getContext(), "load_confirm_status_info_time", System.currentTimeMillis());
            Preferences.putString(AppContext.getInstance().getContext(), "confirm_status_info_language", ActivityUtils.getLanguage());
            ContactInterface.getInstance().putLocalData("confirm_status_info_key", json);
          }
        }
        catch (Throwable e)
        {
          AppLogger.logException("[DingListFragmentV2]fetchConfirmStatusInfo failed", e);
        }
      }
    });
  }

  @Override
  public final void onException(String code, String reason)
  {
    Logger.log("[DingListFragmentV2] fetchConfirmStatusInfo failed, code:", code, ", reason:", reason);
  }

  @Override
  public final void onProgress(Object data, int progress)
  {
  }
}
