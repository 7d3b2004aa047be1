/*
 * Describes the content of one tracker message and serializes it to compact JSON for trace lines.
 * A Builder gathers business type, invocation path, argument pairs, code and text. It also records
 * whether the invocation, argument or text setters supplied any content, and build() checks that
 * flag against the verify mode from TOCTracker.config(). toString writes only the fields that are
 * not empty, so a bean with nothing set serializes as {}. TOCTrackerBean and TOCTrackerUtils place
 * this JSON in the last bracket group of a trace line.
 */
package com.calteno.open.tracker.bean;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.TOCTracker;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TOCTrackerMsgBean {
  private static transient IpChange $ipChange;
  private String bizType;
  private String invokeInfo;
  /**
   * An insertion-ordered map shared with the builder that made the bean; it is null when no
   * argument pair was added.
   */
  private Map<String, String> args;
  private String code;
  private String msg;

  public static Builder builder() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7856")) {
      return (Builder) change.ipc$dispatch("7856", new Object[0]);
    }
    return new Builder();
  }

  public Map<String, String> getArgs() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7864")) {
      return (Map) change.ipc$dispatch("7864", new Object[]{this});
    }
    return args;
  }

  public String getBizType() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7924")) {
      return (String) change.ipc$dispatch("7924", new Object[]{this});
    }
    return bizType;
  }

  public String getCode() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "8038")) {
      return (String) change.ipc$dispatch("8038", new Object[]{this});
    }
    return code;
  }

  public String getInvokeInfo() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "8051")) {
      return (String) change.ipc$dispatch("8051", new Object[]{this});
    }
    return invokeInfo;
  }

  public String getMsg() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "8186")) {
      return (String) change.ipc$dispatch("8186", new Object[]{this});
    }
    return msg;
  }

  @Override
  public String toString() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "8270")) {
      return (String) change.ipc$dispatch("8270", new Object[]{this});
    }
    // Each field is written only when it is not empty, under the keys type, invoke, args, code and
    // msg; for example, invokeInfo "a.b" with msg "ok" gives an object holding just invoke "a.b"
    // and msg "ok".
    JSONObject jsonObject = new JSONObject();
    try {
      if (StringUtil.isNotEmpty(bizType)) {
        jsonObject.put("type", bizType);
      }
      if (StringUtil.isNotEmpty(invokeInfo)) {
        jsonObject.put("invoke", invokeInfo);
      }
      if (!CollectionUtil.isEmpty(args)) {
        JSONObject argsJson = new JSONObject();
        Set<Map.Entry<String, String>> entries = args.entrySet();
        for (Map.Entry<String, String> entry : entries) {
          // putOpt skips entries whose key or value is null; addInvokeArgs has already dropped
          // empty ones.
          argsJson.putOpt(entry.getKey(), entry.getValue());
        }
        jsonObject.put("args", argsJson);
      }
      if (StringUtil.isNotEmpty(code)) {
        jsonObject.put("code", code);
      }
      if (StringUtil.isNotEmpty(msg)) {
        jsonObject.put("msg", msg);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      // If AssertUtil.fail returns, the fields added before the error are still serialized below.
      AssertUtil.fail(e);
    }
    return jsonObject.toString();
  }

  private TOCTrackerMsgBean(Builder builder) {
    bizType = builder.bizType;
    invokeInfo = builder.invokeInfo;
    code = builder.code;
    msg = builder.msg;
    // The map reference is kept rather than copied, so pairs added to the same builder after
    // build() also show up in this bean.
    args = builder.args;
  }

  public static class Builder {
    private static transient IpChange $ipChange;
    private String bizType;
    private String invokeInfo;
    private Map<String, String> args;
    private String code;
    private String msg;
    /**
     * Set only by addInvokeArgs, setInvokeInfo and setMsg, so a bizType or code on its own does
     * not count as content.
     */
    private boolean hasContent;

    private Builder() {}

    public Builder addInvokeArgs(@NonNull String key, @NonNull String value) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "7418")) {
        return (Builder) change.ipc$dispatch("7418", new Object[]{this, key, value});
      }
      // Empty keys or values are dropped without notice and leave hasContent unchanged; a repeated
      // key replaces its earlier value but keeps its first position.
      if (StringUtil.isEmpty(key) || StringUtil.isEmpty(value)) {
        return this;
      }
      hasContent = true;
      if (args == null) {
        args = new LinkedHashMap<>();
      }
      args.put(key, value);
      return this;
    }

    public TOCTrackerMsgBean build() {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "7439")) {
        return (TOCTrackerMsgBean) change.ipc$dispatch("7439", new Object[]{this});
      }

      // Under STRICT, a bean that got nothing from the content setters is reported; if the
      // assertion returns, the bean is still built.
      if (!hasContent && TOCTracker.config().verifyMode()
          == TOCTrackerConfig.VerifyMode.STRICT) {
        AssertUtil.fail(new Exception("TOCTrackerMsgBean has no content"));
      }
      return new TOCTrackerMsgBean(this);
    }

    public Builder setBizType(String bizType) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "7459")) {
        return (Builder) change.ipc$dispatch("7459", new Object[]{this, bizType});
      }

      this.bizType = bizType;
      return this;
    }

    public Builder setCode(String code) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "7550")) {
        return (Builder) change.ipc$dispatch("7550", new Object[]{this, code});
      }
      this.code = code;
      return this;
    }

    public Builder setInvokeInfo(String... infos) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "7642")) {
        return (Builder) change.ipc$dispatch("7642", new Object[]{this, infos});
      }
      // A null or empty array changes nothing.
      if (infos == null || infos.length == 0) {
        return this;
      }
      // Counts as content even when the given strings are themselves empty.
      hasContent = true;
      // Several parts are joined with dots, so ("Cart", "add", "run") gives "Cart.add.run"; a null
      // part is appended as the text null.
      if (infos.length == 1) {
        this.invokeInfo = infos[0];
      } else {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < infos.length; i++) {
          stringBuilder.append(infos[i]);
          stringBuilder.append(i == infos.length - 1 ? "" : ".");
        }
        this.invokeInfo = stringBuilder.toString();
      }

      return this;
    }

    public Builder setMsg(String msg) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "7727")) {
        return (Builder) change.ipc$dispatch("7727", new Object[]{this, msg});
      }
      // An empty message is ignored, so it neither replaces an earlier msg nor counts as content.
      if (StringUtil.isEmpty(msg)) {
        return this;
      }
      hasContent = true;
      this.msg = msg;
      return this;
    }
  }
}
