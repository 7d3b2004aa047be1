/*
 * Holds the tracker settings that others read through TOCTracker.config(): whether records go to
 * logcat, how strictly message beans are checked, and a remote log threshold. A Builder supplies
 * the defaults STRICT, console off and INFO, and build() turns the threshold level into its
 * integer priority. After building, only the threshold can still change, through
 * setRemoteLogLevel.
 */
package com.calteno.open.tracker.bean;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.TOCTrackerLevel;

public class TOCTrackerConfig {
  private static transient IpChange $ipChange;
  private final VerifyMode verifyMode;
  private final boolean consoleLog;
  /**
   * Stored as a priority number, not as a level, which is why setRemoteLogLevel takes a raw int.
   */
  private int remoteLogLevel;

  private TOCTrackerConfig(Builder builder) {
    verifyMode = builder.verifyMode;
    consoleLog = builder.consoleLog;
    // Calls priority() on the builder's level, so the level given to the builder's remoteLogLevel
    // must not be null.
    remoteLogLevel = builder.remoteLogLevel.priority();
  }

  public static Builder builder() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7077")) {
      return (Builder) change.ipc$dispatch("7077", new Object[0]);
    }
    return new Builder();
  }

  public boolean needConsoleLog() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7085")) {
      return (Boolean) change.ipc$dispatch("7085", new Object[]{this});
    }
    return consoleLog;
  }

  public int remoteLogLevel() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7170")) {
      return (Integer) change.ipc$dispatch("7170", new Object[]{this});
    }
    return remoteLogLevel;
  }

  public void setRemoteLogLevel(int remoteLogLevel) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7229")) {
      change.ipc$dispatch("7229", new Object[]{this, Integer.valueOf(remoteLogLevel)});
    } else {
      this.remoteLogLevel = remoteLogLevel;
    }
  }

  @NonNull
  public VerifyMode verifyMode() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7293")) {
      return (VerifyMode) change.ipc$dispatch("7293", new Object[]{this});
    }
    return verifyMode;
  }

  public enum VerifyMode {
    /**
     * STRICT makes TOCTrackerMsgBean.Builder.build() assert that some content was added; LOOSE
     * skips that check.
     */
    STRICT, LOOSE
  }

  public static class Builder {
    private static transient IpChange $ipChange;
    private VerifyMode verifyMode = VerifyMode.STRICT;
    /**
     * False by default, so doLog prints nothing until needConsoleLog(true) is set.
     */
    private boolean consoleLog;
    private TOCTrackerLevel remoteLogLevel = TOCTrackerLevel.INFO;

    private Builder() {}

    public TOCTrackerConfig build() {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "6630")) {
        return (TOCTrackerConfig) change.ipc$dispatch("6630", new Object[]{this});
      }
      return new TOCTrackerConfig(this);
    }

    public Builder needConsoleLog(boolean consoleLog) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "6694")) {
        return (Builder) change.ipc$dispatch("6694", new Object[]{this, Boolean.valueOf(consoleLog)});
      }
      this.consoleLog = consoleLog;
      return this;
    }

    public Builder remoteLogLevel(TOCTrackerLevel thanLevel) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "6787")) {
        return (Builder) change.ipc$dispatch("6787", new Object[]{this, thanLevel});
      }
      // Kept as a level until build() turns it into a priority.
      remoteLogLevel = thanLevel;
      return this;
    }

    public Builder setVerifyMode(@NonNull VerifyMode verifyMode) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "6837")) {
        return (Builder) change.ipc$dispatch("6837", new Object[]{this, verifyMode});
      }
      // Null is rejected here, so verifyMode() can return a non-null value.
      AssertUtil.mustNotNull(verifyMode);
      this.verifyMode = verifyMode;
      return this;
    }
  }
}
