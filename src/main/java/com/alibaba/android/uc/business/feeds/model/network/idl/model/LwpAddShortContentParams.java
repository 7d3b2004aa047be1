/*
 * Holds fifteen fields of mixed types: strings, two boxed Integers, one primitive int and a string
 * map. Decode sets them one at a time, using the numbers 1 to 15 from their @FieldId annotations.
 * A true result from support sends the whole call to ipc$dispatch instead.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class LwpAddShortContentParams implements Marshal {
  /**
   * Static, so one reference is shared by every instance; decode reads it before touching any
   * field.
   */
  private static transient IpChange $ipChange;
  @FieldId(1)
  public String platform_id;
  @FieldId(2)
  public Integer platform;
  @FieldId(3)
  public Integer item_type;
  @FieldId(4)
  public String content;
  @FieldId(5)
  public String image_list;
  @FieldId(6)
  public String thumbnails;
  @FieldId(7)
  public String forward_info;
  @FieldId(8)
  public Map<String, String> param_map;
  @FieldId(9)
  public String files;
  @FieldId(10)
  public String link_structs;
  /**
   * Unlike platform and item_type, this is a primitive int, so it reads 0 rather than null when
   * field 11 is never decoded.
   */
  @FieldId(11)
  public int article_channel;
  @FieldId(12)
  public String title;
  @FieldId(13)
  public String desc;
  @FieldId(14)
  public String author_name;
  @FieldId(15)
  public String phone_num;

  @Override
  public void decode(int fieldId, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "86745")) {
      change.ipc$dispatch("86745", new Object[]{this, fieldId, value});
      return;
    }
    // Each case casts value to the field's declared type; a value of another type throws
    // ClassCastException before the field changes.
    switch (fieldId) {
      case 1: platform_id = (String)value; break;
      case 2: platform = (Integer)value; break;
      case 3: item_type = (Integer)value; break;
      case 4: content = (String)value; break;
      case 5: image_list = (String)value; break;
      case 6: thumbnails = (String)value; break;
      case 7: forward_info = (String)value; break;
      case 8: param_map = (Map<String, String>)value; break;
      case 9: files = (String)value; break;
      case 10: link_structs = (String)value; break;
      // Unboxing here means a null value for field 11 throws NullPointerException, while a null
      // for fields 2 or 3 is stored as is.
      case 11: article_channel = (Integer)value; break;
      case 12: title = (String)value; break;
      case 13: desc = (String)value; break;
      case 14: author_name = (String)value; break;
      case 15: phone_num = (String)value; break;
    }
  }

}
