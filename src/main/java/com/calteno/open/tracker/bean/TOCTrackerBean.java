/*
 * Holds one tracker record and renders it as a trace line. A Builder collects module, tag,
 * sequence, type, level and message bean, and supplies defaults for sequence, type and level.
 * build() copies these into a record that has only getters, and stamps it with the preferred
 * server time at that moment. toString passes the fields and that stored time to
 * TOCTrackerUtils.buildTraceInfo, so repeated calls give the same timestamp.
 * TOCTrackerUtils.logcat reads level, module, tag and message bean through the getters.
 */
package com.calteno.open.tracker.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.tracker.TOCTrackerLevel;
import com.calteno.open.tracker.TOCTrackerType;
import com.calteno.open.tracker.TOCTrackerUtils;

public class TOCTrackerBean {
  private static transient IpChange $ipChange;
  private String module;
  private String tag;
  private String seq;
  private TOCTrackerType type;
  private TOCTrackerLevel level;
  private TOCTrackerMsgBean msgBean;
  /**
   * Epoch milliseconds taken once, in the constructor, and used as the line's time in place of the
   * time of printing.
   */
  private long timestamp;

  public static Builder builder() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6201")) {
      return (Builder) change.ipc$dispatch("6201", new Object[0]);
    }
    return new Builder();
  }

  public TOCTrackerLevel getLevel() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6299")) {
      return (TOCTrackerLevel) change.ipc$dispatch("6299", new Object[]{this});
    }
    return level;
  }

  public String getModule() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6312")) {
      return (String) change.ipc$dispatch("6312", new Object[]{this});
    }
    return module;
  }

  public TOCTrackerMsgBean getMsgBean() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6388")) {
      return (TOCTrackerMsgBean) change.ipc$dispatch("6388", new Object[]{this});
    }
    return msgBean;
  }

  public String getSeq() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6449")) {
      return (String) change.ipc$dispatch("6449", new Object[]{this});
    }
    return seq;
  }

  public String getTag() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6500")) {
      return (String) change.ipc$dispatch("6500", new Object[]{this});
    }
    return tag;
  }

  public TOCTrackerType getType() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6569")) {
      return (TOCTrackerType) change.ipc$dispatch("6569", new Object[]{this});
    }
    return type;
  }

  @Nullable
  @Override
  public String toString() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6606")) {
      return (String) change.ipc$dispatch("6606", new Object[]{this});
    }
    // A record built without setMsgBean fails here, because the trace line needs the message's
    // JSON text.
    AssertUtil.mustNotNull(msgBean);
    return TOCTrackerUtils.buildTraceInfo(timestamp, module, tag, seq, type, level, msgBean);
  }

  private TOCTrackerBean(@NonNull Builder builder) {
    module = builder.module;
    tag = builder.tag;
    seq = builder.seq;
    type = builder.type;
    level = builder.level;
    msgBean = builder.msgBean;
    // Captured when build() runs, not when the builder was created or when the record is printed.
    timestamp = TimeUtil.preferredServerTimeInMills();
  }

  public static class Builder {
    private static transient IpChange $ipChange;
    private String module;
    private String tag;
    /**
     * With these defaults an unset sequence prints as an empty [] group, and an unset or null type
     * or level becomes CODE or INFO.
     */
    private String seq = "";
    private TOCTrackerType type = TOCTrackerType.CODE;
    private TOCTrackerLevel level = TOCTrackerLevel.INFO;
    private TOCTrackerMsgBean msgBean;

    /**
     * Private, so instances come only from TOCTrackerBean.builder().
     */
    private Builder() {}

    public TOCTrackerBean build() {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "5636")) {
        return (TOCTrackerBean) change.ipc$dispatch("5636", new Object[]{this});
      }
      return new TOCTrackerBean(this);
    }

    public Builder setLevel(TOCTrackerLevel level) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "5716")) {
        return (Builder) change.ipc$dispatch("5716", new Object[]{this, level});
      }
      // A null level is ignored, so INFO or an earlier value stays; this keeps the level non-null
      // for the switch in TOCTrackerUtils.logcat.
      if (level != null) {
        this.level = level;
      }
      return this;
    }

    public Builder setModule(String module) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "5800")) {
        return (Builder) change.ipc$dispatch("5800", new Object[]{this, module});
      }
      this.module = module;
      return this;
    }

    public Builder setMsgBean(TOCTrackerMsgBean msgBean) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "5840")) {
        return (Builder) change.ipc$dispatch("5840", new Object[]{this, msgBean});
      }
      this.msgBean = msgBean;
      return this;
    }

    public Builder setSeq(String seq) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "5904")) {
        return (Builder) change.ipc$dispatch("5904", new Object[]{this, seq});
      }
      // Unlike level and type, a null sequence is stored as given and prints as null in the trace
      // line.
      this.seq = seq;
      return this;
    }

    public Builder setTag(String tag) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "6017")) {
        return (Builder) change.ipc$dispatch("6017", new Object[]{this, tag});
      }
      this.tag = tag;
      return this;
    }

    public Builder setType(TOCTrackerType type) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "6147")) {
        return (Builder) change.ipc$dispatch("6147", new Object[]{this, type});
      }
      // A null type keeps the previous one, so formatTraceLine's type.definition() is never called
      // on null for beans built here.
      if (type != null) {
        this.type = type;
      }
      return this;
    }
  }
}
