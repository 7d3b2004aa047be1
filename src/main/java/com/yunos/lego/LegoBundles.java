/*
 * Registry that reads, from a JSON asset, the list of module class names for the current process
 * and creates each one by reflection. It then moves each module through IDLE, CREATED and STARTED.
 * Requesting a bundle first creates and then starts every bundle up to and including it, in list
 * order, so earlier entries are ready before later ones. After loading, a task reposted on
 * LegoApp's handler warms up one idle bundle per pass. destroy cancels that task and stops, then
 * destroys, the bundles in reverse order.
 */
package com.yunos.lego;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ProcUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.TimeUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
class LegoBundles {

  @NonNull
  private LinkedList<BundleEntry> bundles = new LinkedList<>();
  private static LegoBundles instance;
  /**
   * Each run fetches the first IDLE entry, which also brings up every entry before it, then posts
   * itself again. This spreads the work over handler turns until nothing is idle.
   */
  private Runnable preloadTask = new Runnable() {

    @Override
    public void run() {
      BundleEntry we = null;
      for (BundleEntry e : bundles) {
        if (BundleStat.IDLE == e.stat) {
          we = e;
          break;
        }
      }

      if (we != null) {
        LogEx.d(tag(), "preload: " + we.toString());
        getBundle(we.bundleName);
        LegoApp.handler().post(preloadTask);
      }
      else {
        LogEx.d(tag(), "nothing to preload");
      }
    }
  };

  private LegoBundles() {
    LogEx.i(tag(), "hit");
  }

  private void cancelPreload() {
    LogEx.i(tag(), "hit");
    LegoApp.handler().removeCallbacks(preloadTask);
  }

  private void releaseBundles() {
    // Works on a snapshot array in reverse order. All started bundles are stopped first, and only
    // then are all created ones destroyed, so later bundles go down before earlier ones.
    Object[] arr = bundles.toArray();
    for (int i = arr.length - 1; i >= 0; i--) {
      BundleEntry item = (BundleEntry) arr[i];
      if (BundleStat.STARTED == item.stat) {
        item.stat = BundleStat.CREATED;
        item.bundle.onBundleStop();
      }
    }
    for (int i = arr.length - 1; i >= 0; i--) {
      BundleEntry item = (BundleEntry) arr[i];
      if (BundleStat.CREATED == item.stat) {
        item.stat = BundleStat.IDLE;
        item.bundle.onBundleDestroy();
      }
    }
  }

  static void init() {
    // Only one live instance is allowed; destroy must clear it before init runs again.
    AssertEx.logic(instance == null);
    instance = new LegoBundles();
  }

  @Nullable
  private LegoBundle createBundle(String name) {
    AssertEx.logic(StrUtil.isValidStr(name));

    Class<? extends LegoBundle> clazz = null;

    try {
      clazz = getClass().getClassLoader().loadClass(name).asSubclass(LegoBundle.class);
      Constructor<? extends LegoBundle> ctor = clazz.getDeclaredConstructor();
      ctor.setAccessible(true);

      return ctor.newInstance();
    }
    catch (ClassNotFoundException e) {
      LogEx.e(tag(), name + ", " + e.toString());
    }
    catch (NoSuchMethodException e) {
      LogEx.e(tag(), name + ", " + e.toString());
    }
    catch (InstantiationException e) {
      LogEx.e(tag(), name + ", " + e.toString());
    }
    catch (IllegalAccessException e) {
      LogEx.e(tag(), name + ", " + e.toString());
    }
    catch (InvocationTargetException e) {
      LogEx.e(tag(), name + ", " + e.toString());
    }
    catch (ClassCastException e) {
      LogEx.e(tag(), name + ", " + e.toString());
    }

    return null;
  }

  static void destroy() {
    LegoBundles old = instance;
    if (old != null) {
      // Cleared first, so getInstance fails its assertion once teardown has begun.
      instance = null;
      old.cancelPreload();
      old.releaseBundles();
    }
  }

  static LegoBundles getInstance() {
    AssertEx.logic(instance != null);
    return instance;
  }

  private String tag() {
    return LogEx.tag(this);
  }

  void loadFromAssets(String assetFile) {
    AssertEx.logic(StrUtil.isValidStr(assetFile));
    LogEx.i(tag(), "hit, load from: " + assetFile);

    String proc;

    proc = ProcUtil.getMyProcName();

    LogEx.i(tag(), "proc: " + proc);

    // If the process name cannot be read, the package name is used, which matches the main process
    // entry.
    if (!StrUtil.isValidStr(proc)) {
      LogEx.e(tag(), "get proc name failed, use default");

      proc = LegoApp.ctx().getPackageName();
      if (!StrUtil.isValidStr(proc)) {
        LogEx.e(tag(), "get proc name failed, getPackageName return null");
        LogEx.i(tag(), "done");
        return;
      }
    }

    Map<String, List<String>> map;
    String s = StrUtil.readStringFromAssets(LegoApp.ctx(), assetFile);

    if (StrUtil.isValidStr(s)) {
      try {
        // The expected shape is an object mapping process keys to lists of fully qualified bundle
        // class names.
        map = JSON.parseObject(s, new TypeReference<Map<String, List<String>>>() {
        });
      }
      catch (JSONException e) {
        LogEx.e(tag(), "json parse failed: " + e.toString());
        map = null;
      }
    }
    else {
      LogEx.e(tag(), "failed to read asset");
      LogEx.i(tag(), "done");
      return;
    }

    if (map != null && !map.isEmpty()) {
      List<String> resultList = null;

      for (Map.Entry<String, List<String>> e : map.entrySet()) {
        // A key may name several processes separated by "|". For example, "com.x|com.x:remote"
        // matches the process "com.x:remote". The first matching key in map iteration order wins.
        if (StrUtil.isValidStr(e.getKey()) && Arrays.asList(TextUtils.split(e.getKey(), "\\|")).contains(proc)) {
          resultList = e.getValue();
          break;
        }
      }

      if (resultList == null) {
        LogEx.w(tag(), "no preset bundle for process: " + proc);
      }
      else {
        String be;
        for (Iterator<String> it = resultList.iterator(); it.hasNext(); ) {
          be = it.next();
          // Constructing the entry instantiates the bundle at once; an entry whose class failed to
          // load is skipped.
          BundleEntry we = new BundleEntry(be);
          if (we.bundle != null) {
            bundles.add(we);
          }
        }
        // Preloading starts only when a list for this process was found.
        LegoApp.handler().post(preloadTask);
      }
    }
    else {
      LogEx.e(tag(), "parse json failed");
    }

    LogEx.i(tag(), "done");
  }

  LegoBundle getBundle(String name) {
    @Nullable BundleEntry result = null;
    String retName = name;

    for (BundleEntry be : bundles) {
      if (be.bundleName.equals(name)) {
        result = be;
        break;
      }
    }

    // Asking for a name that was never loaded fails the assertion.
    AssertEx.logic("bundle not existed: " + name, result != null);

    // An entry already marked CREATED or STARTED is returned as it is, including one that is still
    // mid-create during a reentrant call.
    if (!result.stat.isCreated()) {
      BundleEntry item;

      // The state is set before each callback, so a nested getBundle call does not create the same
      // bundle twice. For example, with A started and B, C idle, requesting C creates B and then
      // C.
      for (Object obj : bundles.toArray()) {
        item = (BundleEntry) obj;
        if (BundleStat.IDLE == item.stat) {
          TimeUtil.ElapsedTick timer = new TimeUtil.ElapsedTick();
          timer.start();
          item.stat = BundleStat.CREATED;
          item.bundle.onBundleCreate();
          LogEx.i(tag(), "bundle onCreate done: " + item.bundleName + " (" + name + "), time: " + timer.elapsedMilliseconds());
        }

        if (item.bundleName.equals(retName)) {
          break;
        }
      }

      // The second pass starts, in the same order, every created entry up to the requested one; in
      // the example above, B is started and then C.
      for (Object obj : bundles.toArray()) {
        item = (BundleEntry) obj;
        if (BundleStat.CREATED == item.stat) {
          TimeUtil.ElapsedTick timer = new TimeUtil.ElapsedTick();
          timer.start();
          item.stat = BundleStat.STARTED;
          item.bundle.onBundleStart();
          LogEx.i(tag(), "bundle onStart done: " + item.bundleName + " (" + name + "), time: " + timer.elapsedMilliseconds());
        }

        if (item.bundleName.equals(retName)) {
          break;
        }
      }

      AssertEx.logic(result.stat.isStarted());
    }

    return result.bundle;
  }

  /**
   * Requesting the last entry brings every loaded bundle up to STARTED.
   */
  void startLastBundle() {
    if (bundles.isEmpty()) {
      LogEx.i(tag(), "no bundle");
    }
    else {
      LogEx.i(tag(), "hit, last bundle: " + bundles.getLast().bundleName);
      getBundle(bundles.getLast().bundleName);
    }
  }

  private class BundleEntry {

    final String bundleName;
    final @Nullable LegoBundle bundle;
    BundleStat stat;

    BundleEntry(String name) {
      bundleName = name;
      bundle = createBundle(name);
      stat = BundleStat.IDLE;
    }

    @NonNull
    @Override
    public String toString() {
      return "[" + bundleName + ", " + stat + "]";
    }
  }

  /**
   * The constants are declared in lifecycle order, so the ordinal checks treat STARTED as also
   * created.
   */
  private enum BundleStat {
    IDLE,
    CREATED,
    STARTED,

    ;

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    boolean isCreated() {
      return ordinal() >= CREATED.ordinal();
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    boolean isStarted() {
      return ordinal() >= STARTED.ordinal();
    }
  }
}
