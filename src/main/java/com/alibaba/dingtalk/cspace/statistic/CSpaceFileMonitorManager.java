/*
 * Tracks cloud-space file uploads, downloads and previews from start to finish and reports each
 * outcome to unified statistics and the alarm service. A begin call stores a start snapshot in one
 * of three static maps, and the matching commit reads it, computes bytes moved and elapsed time,
 * reports, and drops the entry; a commit with no earlier begin is ignored. Uploads are keyed by
 * dentry id, downloads and previews by a key built from space id and server id.
 */
package com.alibaba.dingtalk.cspace.statistic;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.utils.AlarmUtils;
import com.alibaba.doraemon.impl.statistics.unify.model.UnifyStatisticsModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 云盘文件操作监控统计，包括下载/上传/预览等；
 */
public class CSpaceFileMonitorManager {

  /**
   * Upload snapshots are keyed by dentry id; the other two maps use the buildMonitorKey string, so
   * one file can sit in several maps at once.
   */
  private static Map<Long, CSpaceFileMonitorModel.UploadMonitorInfo> uploadMonitors = new HashMap<>();
  private static Map<String, CSpaceFileMonitorModel.DownloadMonitorInfo> downloadMonitors = new HashMap<>();
  private static Map<String, CSpaceFileMonitorModel.PreviewMonitorInfo> previewMonitors = new HashMap<>();

  /**
   * A null dentry gives a null key, which callers treat as empty and skip.
   */
  private static String buildMonitorKey(DentryModel dentryModel) {
    if (null == dentryModel) {
      return null;
    }
    return StringUtils.getAppendString(dentryModel.getSpaceId(), dentryModel.getServerId());
  }

  public static void beginMonitorDownloadProgressModel(DentryModel dentryModel) {
    String key = buildMonitorKey(dentryModel);
    if (TextUtils.isEmpty(key)) {
      return;
    }
    // Only the first begin for a key records a snapshot; later calls keep the original start time
    // and sizes until a commit or remove clears it.
    if (!downloadMonitors.containsKey(key)) {
      CSpaceFileMonitorModel model = new CSpaceFileMonitorModel();
      CSpaceFileMonitorModel.DownloadMonitorInfo monitorInfo = model.new DownloadMonitorInfo();
      monitorInfo.name = dentryModel.getName();
      monitorInfo.size = dentryModel.getSize();
      // Bytes already downloaded at start are saved so the commit reports only what was
      // transferred after begin.
      monitorInfo.downloadedSize = dentryModel.getDownloadedSize();
      monitorInfo.startTime = System.currentTimeMillis();
      downloadMonitors.put(key, monitorInfo);
    }
  }

  /**
   * Null dentries are ignored; uploads need no string key because they use getId.
   */
  public static void beginMonitorUploadProgressModel(DentryModel dentryModel) {
    if (null == dentryModel) {
      return;
    }
    if (!uploadMonitors.containsKey(dentryModel.getId())) {
      CSpaceFileMonitorModel model = new CSpaceFileMonitorModel();
      CSpaceFileMonitorModel.UploadMonitorInfo monitorInfo = model.new UploadMonitorInfo();
      monitorInfo.name = dentryModel.getName();
      monitorInfo.size = dentryModel.getSize();
      monitorInfo.uploadedSize = dentryModel.getUploadedSize();
      monitorInfo.startTime = System.currentTimeMillis();
      uploadMonitors.put(dentryModel.getId(), monitorInfo);
    }
  }

  /**
   * Preview snapshots keep no transferred size, since the commit checks only elapsed time.
   */
  public static void beginPreviewMonitor(DentryModel dentryModel) {
    String key = buildMonitorKey(dentryModel);
    if (TextUtils.isEmpty(key)) {
      return;
    }
    if (!previewMonitors.containsKey(key)) {
      CSpaceFileMonitorModel model = new CSpaceFileMonitorModel();
      CSpaceFileMonitorModel.PreviewMonitorInfo monitorInfo = model.new PreviewMonitorInfo();
      monitorInfo.name = dentryModel.getName();
      monitorInfo.startTime = System.currentTimeMillis();
      monitorInfo.size = dentryModel.getSize();
      previewMonitors.put(key, monitorInfo);
    }
  }

  /**
   * Clears only the upload snapshots; download and preview entries stay until committed or
   * removed.
   */
  public static void clearMonitorDataCache() {
    uploadMonitors.clear();
  }

  /**
   * Returns early when the dentry is null, never began, or its snapshot is null.
   */
  public static void commitDownloadProgressMonitor(boolean isLWP, DentryModel dentryModel, boolean success, String errorCode, String errorStatus, String errorMsg) {
    String key = buildMonitorKey(dentryModel);
    if (TextUtils.isEmpty(key)) {
      return;
    }
    if (!downloadMonitors.containsKey(key)) {
      return;
    }
    CSpaceFileMonitorModel.DownloadMonitorInfo monitorInfo = downloadMonitors.get(key);
    if (null == monitorInfo) {
      return;
    }

    // LWP transfers skip unified statistics and go straight to the failure check.
    if (!isLWP) {
      // Example: begin saw 400 downloaded, commit sees 1000, so 600 is reported as both total and
      // transfer size.
      long currentSize = dentryModel.getDownloadedSize() - monitorInfo.downloadedSize;
      long cost = System.currentTimeMillis() - monitorInfo.startTime;
      UnifyStatisticsModel statisticsModel = CSpaceStatistics.createFileUnifyStatisticsModel(dentryModel.getName(), dentryModel.getExtension());
      statisticsModel.bizType = "cspace";
      statisticsModel.channelType = "dp_https";
      statisticsModel.cost = cost;
      statisticsModel.totalSize = currentSize;
      statisticsModel.transferSize = currentSize;
      // Integer division guarded against zero elapsed time; 600 over 200 ms gives 3, and anything
      // under one per millisecond becomes 0.
      statisticsModel.rate = cost > 0 ? currentSize / cost : 0;
      if (success) {
        statisticsModel.result = "Y";
        DoraemonTools.getStatistics().getUnifyStatistics(3).commit(statisticsModel);
      } else {
        statisticsModel.result = "N";
        statisticsModel.statusCode = errorCode;
        DoraemonTools.getStatistics().getUnifyStatistics(3).commit(statisticsModel);
      }
    }

    // Failures raise an alarm on both LWP and HTTP paths, carrying the caller's error fields.
    if (!success) {
      HashMap<String, String> extmsg = new HashMap<>();
      extmsg.put("netType", isLWP ? "lwp" : "http");
      extmsg.put("spaceId", dentryModel.getSpaceId());
      extmsg.put("fileId", dentryModel.getServerId());
      extmsg.put("errorStatus", errorStatus);
      extmsg.put("errorCode", errorCode);
      extmsg.put("errorMsg", errorMsg);
      AlarmUtils.alarmSpace(1702, extmsg, "晨星云盘文件下载失败");
    }
    // Dropping the snapshot makes a repeated commit a no-op and lets a new begin start fresh.
    removeDownloadMonitorFile(dentryModel);
  }

  public static void commitPreviewMonitor(boolean isLWP, DentryModel dentryModel, boolean success, String errorCode, String errorStatus, String errorMsg) {
    String key = buildMonitorKey(dentryModel);
    if (TextUtils.isEmpty(key)) {
      return;
    }

    // Removing before reporting means each begin yields at most one report even if commit runs
    // twice.
    CSpaceFileMonitorModel.PreviewMonitorInfo monitorInfo = previewMonitors.remove(key);
    if (null == monitorInfo) {
      return;
    }

    if (!success) {
      HashMap<String, String> extmsg = new HashMap<>();
      extmsg.put("netType", isLWP ? "lwp" : "http");
      extmsg.put("spaceId", dentryModel.getSpaceId());
      extmsg.put("fileId", dentryModel.getServerId());
      extmsg.put("errorStatus", errorStatus);
      extmsg.put("errorCode", errorCode);
      extmsg.put("errorMsg", errorMsg);
      AlarmUtils.alarmSpace(1704, extmsg, "晨星云盘文件预览失败");
    }

    long costTime = System.currentTimeMillis() - monitorInfo.startTime;
    // The failure and slow alarms never both fire: only successful previews over 5000 ms raise the
    // slow alarm, using a fixed code and message instead of the caller's.
    if (success && costTime > 5000) {
      HashMap<String, String> extmsg = new HashMap<>();
      extmsg.put("netType", isLWP ? "lwp" : "http");
      extmsg.put("spaceId", dentryModel.getSpaceId());
      extmsg.put("fileId", dentryModel.getServerId());
      extmsg.put("errorStatus", errorStatus);
      extmsg.put("errorCode", "7000002");//自定义的错误码
      extmsg.put("errorMsg", "preview too slow");//自定义的错误消息
      // The slow case is also written to the trace log.
      TraceUtils.trace("CSpace", "CSpaceFileMonitorManager", extmsg.toString());
      AlarmUtils.alarmSpace(1704, extmsg, "晨星云盘文件预览过慢");
    }
  }

  public static void commitUploadProgressMonitor(boolean isLWP, DentryModel dentryModel, boolean success, String errorCode, String errorStatus, String errorMsg) {
    if (null == dentryModel) {
      return;
    }
    if (!uploadMonitors.containsKey(dentryModel.getId())) {
      return;
    }
    CSpaceFileMonitorModel.UploadMonitorInfo monitorInfo = uploadMonitors.get(dentryModel.getId());
    if (null == monitorInfo) {
      return;
    }
    if (!isLWP) {
      // Same delta logic as downloads, based on uploaded size.
      long currentSize = dentryModel.getUploadedSize() - monitorInfo.uploadedSize;
      long cost = System.currentTimeMillis() - monitorInfo.startTime;
      UnifyStatisticsModel statisticsModel = CSpaceStatistics.createFileUnifyStatisticsModel(dentryModel.getName(), dentryModel.getExtension());
      statisticsModel.bizType = "cspace";
      statisticsModel.channelType = "dp_https";
      statisticsModel.cost = cost;
      statisticsModel.totalSize = currentSize;
      statisticsModel.transferSize = currentSize;
      statisticsModel.rate = cost > 0 ? currentSize / cost : 0;
      if (success) {
        statisticsModel.result = "Y";
        DoraemonTools.getStatistics().getUnifyStatistics(2).commit(statisticsModel);
      } else {
        statisticsModel.result = "N";
        statisticsModel.statusCode = errorCode;
        DoraemonTools.getStatistics().getUnifyStatistics(2).commit(statisticsModel);
      }
    }

    // Upload failure alarms carry the path and local URL instead of the server file id.
    if (!success) {
      HashMap<String, String> extmsg = new HashMap<>();
      extmsg.put("netType", isLWP ? "lwp" : "http");
      extmsg.put("path", dentryModel.getPath());
      extmsg.put("spaceId", dentryModel.getSpaceId());
      extmsg.put("localUrl", dentryModel.getLocalUrl());
      extmsg.put("errorStatus", errorStatus);
      extmsg.put("errorCode", errorCode);
      extmsg.put("errorMsg", errorMsg);
      AlarmUtils.alarmSpace(1701, extmsg, "晨星云盘文件上传失败");
    }
    removeUploadMonitorFile(dentryModel);
  }

  /**
   * Drops a download snapshot without reporting anything.
   */
  public static void removeDownloadMonitorFile(DentryModel dentryModel) {
    String key = buildMonitorKey(dentryModel);
    if (TextUtils.isEmpty(key)) {
      return;
    }
    downloadMonitors.remove(key);
  }

  public static void removePreviewMonitorFile(DentryModel dentryModel) {
    String key = buildMonitorKey(dentryModel);
    if (TextUtils.isEmpty(key)) {
      return;
    }
    previewMonitors.remove(key);
  }

  /**
   * Removing an id that was never tracked does nothing.
   */
  public static synchronized void removeUploadMonitorFile(DentryModel dentryModel) {
    if (null == dentryModel) {
      return;
    }
    if (uploadMonitors.containsKey(dentryModel.getId())) {
      uploadMonitors.remove(dentryModel.getId());
    }
  }

}
