/*
 * Holds start snapshots that the monitor manager reads at commit time to compute deltas and
 * durations.
 */
package com.alibaba.dingtalk.cspace.statistic;

/**
 * 云盘文件传输监控模型
 *
 */
public class CSpaceFileMonitorModel {

  /**
   * Inner non-static classes, so each instance is created through an enclosing model.
   */
  class UploadMonitorInfo{
    public String name;
    public long size;
    public long uploadedSize;
    public long startTime;
  }

  class DownloadMonitorInfo{
    public String name;
    public long size;
    public long downloadedSize;
    public long startTime;
  }

  class PreviewMonitorInfo{
    public String name;
    public long size;
    public long startTime;
  }

}
