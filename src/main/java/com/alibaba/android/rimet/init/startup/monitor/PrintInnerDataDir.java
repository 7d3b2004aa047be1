/*
 * Logs the size of the app's private data directory and of its subdirectories, down to a
 * configured depth, at most once per configured number of days. listFilesAndSizeInInternalStorage
 * is the entry point: it checks and updates a stored timestamp, loads the depth and a
 * slash-separated name blacklist from the "file_size_config" namespace into static fields, and
 * then walks the tree. getDirectorySize sums file lengths recursively. logDirectorySizes calls it
 * for every directory it logs, so deep directories are summed again at each layer above them.
 */
package com.alibaba.android.rimet.init.startup.monitor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.tools.MemoryUtils;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.rlog.RLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrintInnerDataDir {

  /**
   * In debug builds the interval is zero days, so every call passes the throttle check.
   */
  private final static int defaultIntervalDays = Foundation.isDebug() ? 0 : 1;
  // agua配置名称空间
  public static final String NAME_SPACE = "file_size_config";
  /**
   * Shared with logDirectorySizes and overwritten on each run that passes the throttle, before the
   * walk starts.
   */
  private static int maxDepth = 3;

  private static List<String> blackDirList = new ArrayList<>();


  /**
   * Adds up regular-file lengths through all subdirectories; when listFiles returns null, that
   * directory counts as 0.
   */
  private static long getDirectorySize(File directory) {
    long size = 0;
    File[] files = directory.listFiles();
    if (files != null) {
      for (File file : files) {
        if (file.isDirectory()) {
          size += getDirectorySize(file);
        } else {
          size += file.length();
        }
      }
    }
    return size;
  }

  private static void logDirectorySizes(File directory, String prefixLayerChar, int layer) {
    // The depth check comes before the blacklist check, and a blacklisted name stops its whole
    // subtree. The prefix doubles per layer: layer 1 prints "-", layer 2 "--" and layer 3 "----".
    if (layer > maxDepth) {
      return;
    }
    String dirName = directory.getName();
    for (String filterName : blackDirList) {
      // This is a substring match, so a filter "cache" also skips "code_cache". Empty entries are
      // skipped here.
      if (!TextUtils.isEmpty(filterName) && dirName.contains(filterName)) {
        return;
      }
    }

    File[] files = directory.listFiles();
    if (files != null) {
      for (File file : files) {
        if (file.isDirectory()) {
          long dirSize = getDirectorySize(file);
          // A directory of zero total size is neither logged nor descended into.
          if (dirSize > 0) {
            RLog.i("app", "file_size", "layer:" + prefixLayerChar + "Directory: " + file.getName() + " size:" + MemoryUtils.getFormatSize(dirSize));
            logDirectorySizes(file, prefixLayerChar+prefixLayerChar, layer + 1);
          }
        }
      }
    }
  }

  public static void listFilesAndSizeInInternalStorage(Context context) {
    try {
      long lastPrintZTime = PreferencesUtils.getGlobalInstance().getLong("print_file_size", 0);
      long now = TimeUtil.preferredServerTimeInMills();
      int intervalDay =  AguaEntry.getInstance().getDictValue(NAME_SPACE, "gayDay", defaultIntervalDays);
      // The 24L makes the product long, so 1 day gives 86,400,000 ms.
      long intervalMs = intervalDay * 24L * 60 * 60 * 1000;
      // A stored 0 means no earlier print. The new timestamp is saved before the walk, so a run
      // that fails later still uses up this interval.
      if (lastPrintZTime == 0 || (now - lastPrintZTime) >= intervalMs) {
        PreferencesUtils.getGlobalInstance().setLong("print_file_size", TimeUtil.preferredServerTimeInMills());
      } else {
        return;
      }
      maxDepth = AguaEntry.getInstance().getDictValue(NAME_SPACE, "maxDeep", 3);

      String filterStr = AguaEntry.getInstance().getDictValue(NAME_SPACE, "blackDirList", "");
      // An empty config string splits into a single empty entry, which logDirectorySizes ignores.
      blackDirList = Arrays.asList(filterStr.split("/"));

      // Context.getDataDir needs API 24. Older devices still update the timestamp and config, but
      // nothing is logged.
      if (Build.VERSION.SDK_INT < 24) {
        return;
      }
      File dataDir = context.getDataDir();
      long totalSize = getDirectorySize(dataDir);
      RLog.i("app", "file_size","Total size: "+ MemoryUtils.getFormatSize(totalSize));
      logDirectorySizes(dataDir, "-", 1);
    } catch (Exception e) {
      AssertUtil.fail(e);
    }
  }
}
