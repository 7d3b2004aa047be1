/*
 * Holds text message content, either as plain text or as a template id plus its parameter strings.
 * decode fills text, templateId and templateData from ids 1 to 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * Text Content Model.
 */
public final class TextContentModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** text */
  @com.selrovel.idl.FieldId(1)
  public String text;
  /** template ID, 用于前端匹配模板文本 */
  @com.selrovel.idl.FieldId(2)
  public String templateId;
  /** 模板需要的参数 */
  @com.selrovel.idl.FieldId(3)
  public List<String> templateData;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7045")) {
      change.ipc$dispatch("7045", new Object[]{this, i, value});
      return;
    }

    switch (i) {
      case 1:
        this.text = (String) value;
        break;
      case 2:
        this.templateId = (String) value;
        break;
      case 3:
        // templateData is stored as given, and the unchecked cast does not verify that its
        // elements are Strings.
        this.templateData = (List<String>) value;
        break;
    }
  }
}
