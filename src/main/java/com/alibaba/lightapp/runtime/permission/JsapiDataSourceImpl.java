/*
 * Keeps the JSAPI catalogue in two concurrent maps, id to model and name to id, filled lazily from
 * a JSON array saved in preferences under a per-user key. Each lookup calls ensureLoaded first, so
 * the first query after start-up parses the stored text. setJsapis replaces both maps and rewrites
 * the stored array, which keeps memory and storage in step. Every interface method is synchronized
 * on the single instance, so a reload or replace never interleaves with a lookup.
 */
package com.alibaba.lightapp.runtime.permission;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsapiDataSourceImpl
  implements JsapiDataSource
{
  public static final String KEY = "JSAPI_DATA";
  private static JsapiDataSource instance;
  /**
   * Name-to-id index; if two models share a name, the later one overwrites the entry, so the index
   * points at the last id seen.
   */
  Map<String, Long> idsByName;
  /**
   * Primary store; a duplicate id keeps the last model put, and getJsapis walks this map's keys.
   */
  Map<Long, JsapiModel> modelsById;
  
  /**
   * Created eagerly when the class loads, and this is the only assignment, so getInstance never
   * returns null.
   */
  static
  {
    instance = new JsapiDataSourceImpl();
  }
  
  private JsapiDataSourceImpl()
  {
    this.modelsById = new ConcurrentHashMap();
    this.idsByName = new ConcurrentHashMap();
  }
  
  /**
   * Parses storage only while modelsById is empty, so an empty saved catalogue is read again on
   * every call. It returns whether any model is present. A bad element is skipped by the inner
   * catch, while text that fails to parse as an array lands in the outer catch and leaves the maps
   * empty.
   */
  private synchronized boolean ensureLoaded()
  {
    if (this.modelsById.isEmpty()) {
      try
      {
        JSONArray localJSONArray = new JSONArray(readSavedJson());
        int j = localJSONArray.length();
        int i = 0;
        while (i < j)
        {
          try
          {
            // getJSONObject throws for a non-object element, and fromJson returns null for missing
            // or mistyped keys; either way that element is skipped and the rest still load.
            JsapiModel localJsapiModel = JsapiModel.fromJson(localJSONArray.getJSONObject(i));
            if (localJsapiModel != null)
            {
              this.modelsById.put(Long.valueOf(localJsapiModel.id), localJsapiModel);
              this.idsByName.put(localJsapiModel.name, Long.valueOf(localJsapiModel.id));
            }
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
          i += 1;
        }
        boolean bool = !this.modelsById.isEmpty();
        return bool;
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
    return !this.modelsById.isEmpty();
  }
  
  public static JsapiDataSource getInstance()
  {
    return instance;
  }
  
  /**
   * Combines the fixed prefix with the current uid, so each signed-in user reads and writes a
   * separate stored catalogue.
   */
  private String getStorageKey()
  {
    return StringUtils.getAppendString("JSAPI_DATA", String.valueOf(MainModuleInterface.getInterfaceImpl().getUid()));
  }
  
  private String readSavedJson()
  {
    return PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(), getStorageKey());
  }
  
  private void saveJson(String paramString)
  {
    PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), getStorageKey(), paramString);
  }
  
  @Override
  public synchronized JsapiModel get(long paramLong)
  {
    ensureLoaded();
    return this.modelsById.get(Long.valueOf(paramLong));
  }
  
  @Override
  public synchronized JsapiModel get(String paramString)
  {
    ensureLoaded();
    if (!this.idsByName.containsKey(paramString)) {
      return null;
    }
    return this.modelsById.get(this.idsByName.get(paramString));
  }
  
  @Override
  public synchronized List<JsapiModel> getJsapis()
  {
    ArrayList localArrayList = new ArrayList();
    ensureLoaded();
    Iterator localIterator = this.modelsById.keySet().iterator();
    while (localIterator.hasNext())
    {
      long l = ((Long)localIterator.next()).longValue();
      localArrayList.add(this.modelsById.get(Long.valueOf(l)));
    }
    return localArrayList;
  }
  
  @Override
  public synchronized List<String> idToName(List<Long> paramList)
  {
    ensureLoaded();
    ArrayList localArrayList = new ArrayList();
    if (paramList != null)
    {
      Iterator localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        long l = ((Long)localIterator.next()).longValue();
        if (this.modelsById.containsKey(Long.valueOf(l)))
        {
          JsapiModel localJsapiModel = this.modelsById.get(Long.valueOf(l));
          if (localJsapiModel != null) {
            localArrayList.add(localJsapiModel.name);
          }
        }
      }
    }
    return localArrayList;
  }
  
  @Override
  public synchronized List<Long> nameToId(List<String> paramList)
  {
    ensureLoaded();
    ArrayList localArrayList = new ArrayList();
    if (paramList != null)
    {
      Iterator localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        String str = (String)localIterator.next();
        if (this.idsByName.containsKey(str)) {
          localArrayList.add(this.idsByName.get(str));
        }
      }
    }
    return localArrayList;
  }
  
  @Override
  public synchronized void setJsapis(List<JsapiModel> paramList)
  {
    this.modelsById.clear();
    this.idsByName.clear();
    JSONArray localJSONArray = new JSONArray();
    if (paramList != null)
    {
      Iterator localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        JsapiModel localJsapiModel = (JsapiModel)localIterator.next();
        if (localJsapiModel != null)
        {
          this.modelsById.put(Long.valueOf(localJsapiModel.id), localJsapiModel);
          this.idsByName.put(localJsapiModel.name, Long.valueOf(localJsapiModel.id));
          JSONObject localJSONObject = localJsapiModel.toJson();
          if (localJSONObject != null) {
            localJSONArray.put(localJSONObject);
          }
        }
      }
    }
    saveJson(localJSONArray.toString());
  }
}
