/*
 * Builds one trace record: a page and message fixed through create, then bounded lists of short
 * args and long log texts plus a sample flag, set through chained calls that each return this.
 * Every add or set passes the list through limitMapSize, which reports oversize through
 * AssertUtil.fail and keeps only the leading entries, then stores a fresh ArrayList. toString
 * serializes the whole record with the foundation GsonUtil.
 */
package com.calteno.open.base.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪log的数据结构
 */
@Keep
public class TraceLog {

  public static final int MAX_OF_LONG_LOG = 5;//最大的大段log数量
  public static final int MAX_OF_ARGS = 10;//最大的参数数量
  @Size(max = MAX_OF_ARGS)
  List<String> args = new ArrayList<>();
  @Size(max = MAX_OF_LONG_LOG)
  List<String> longLogs = new ArrayList<>();
  /**
   * 是否抽样上报
   */
  private boolean isSample = true;
  private String bizPage;
  private String bizMsg;

  /**
   * @see TraceLog#create(String, String)
   */
  private TraceLog(String bizPage, String bizMsg) {
    this.bizPage = bizPage;
    this.bizMsg = bizMsg;
  }

  public static TraceLog create(String bizPage, String bizMsg) {
    return new TraceLog(bizPage, bizMsg);
  }

  /**
   * Returns the list itself when it fits, otherwise a subList view of its first size entries,
   * which callers copy so the stored list is not backed by the larger one.
   */
  private List<String> limitMapSize(List<String> list, int size) {
    if (list.size() > size) {
      AssertUtil.fail("the back up trace size is too large!!! the max is " + size + ",now is " + list.size());
      return list.subList(0, size);
    } else {
      return list;
    }
  }

  /**
   * 添加参数，单次调用只接收一个参数。
   *
   * @see TraceLog#setArgs(List)
   */
  public TraceLog addArgs(String arg) {
    // Appends before trimming, so if AssertUtil.fail returns when ten args are already held, the
    // eleventh is the entry cut off and the first ten stay.
    args.add(arg);
    args = new ArrayList<>(limitMapSize(args, MAX_OF_ARGS));
    return this;
  }

  /**
   * 上报大段的文本信息，例如大段日志。
   *
   * @param log 大段日志String
   */
  public TraceLog addLongLog(String log) {
    longLogs.add(log);
    longLogs = new ArrayList<>(limitMapSize(longLogs, MAX_OF_LONG_LOG));
    return this;
  }

  @NonNull
  public List<String> getArgs() {
    return args;
  }

  public String getBizMsg() {
    return bizMsg;
  }

  public String getBizPage() {
    return bizPage;
  }

  @NonNull
  public List<String> getLongLogs() {
    return longLogs;
  }

  public boolean isSample() {
    return isSample;
  }

  /**
   * 设置跟踪参数
   *
   * @see TraceLog#addArgs(String)
   */
  public TraceLog setArgs(@Size(max = MAX_OF_ARGS) List<String> args) {
    // A null list leaves the current args unchanged instead of clearing them.
    if (args == null) {
      return this;
    }

    // This stores a copy of the caller's list, so later changes to that list do not show up here.
    this.args = new ArrayList<>(limitMapSize(args, MAX_OF_ARGS));
    return this;
  }

  public TraceLog setLongLogs(@Size(max = MAX_OF_LONG_LOG) List<String> longLog) {
    if (longLog == null) {
      return this;
    }

    this.longLogs = new ArrayList<>(limitMapSize(longLog, MAX_OF_LONG_LOG));
    return this;
  }

  public TraceLog setSample(boolean sample) {
    isSample = sample;
    return this;
  }

  @Override
  public String toString() {
    return GsonUtil.toJson(this);
  }
}
