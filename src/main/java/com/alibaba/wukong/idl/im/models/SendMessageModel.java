/*
 * Holds everything needed to send one message: the ack uuid, target conversation, type, creator
 * and content, plus tag, extension map, nickname, receivers, push settings, priority, red-dot
 * policy and the ids exempt from a global mute. decode fills these fields one call at a time,
 * matching each id to the field with the same FieldId. Ids 13 and 14, and any other unknown id,
 * are ignored.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.Map;

/**
 * SendMessage Model.
 */
public final class SendMessageModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** 此ID作为端上和服务端进行消息ACK的标识。 */
  @com.selrovel.idl.FieldId(1)
  public String uuid;
  /** 作为会话的唯一ID */
  @com.selrovel.idl.FieldId(2)
  public String conversationId;
  /** types: 1.common message，2.notice */
  @com.selrovel.idl.FieldId(3)
  public Integer type;
  /** 创建者的身份类型 */
  @com.selrovel.idl.FieldId(4)
  public Integer creatorType;
  /** LightContent */
  @com.selrovel.idl.FieldId(5)
  public ContentModel content;
  /** 消息的特殊标签：1.robot，2.biz */
  @com.selrovel.idl.FieldId(6)
  public Long tag;
  /** 可以用来放置业务需要的额外属性，不用于产品化 */
  @com.selrovel.idl.FieldId(7)
  public Map<String, String> extension;
  /** creator nick name， creatorType='sys'时为空 */
  @com.selrovel.idl.FieldId(8)
  public String nickName;
  /** 个人会话接收方和群会话@指定人 */
  @com.selrovel.idl.FieldId(9)
  public List<Long> receivers;
  /** push xpnModel */
  @com.selrovel.idl.FieldId(10)
  public XpnPushModel xpnModel;
  /** 消息优先级 */
  @com.selrovel.idl.FieldId(11)
  public Integer msgPriority;
  /** 红点策略 */
  @com.selrovel.idl.FieldId(12)
  public Integer redPointPolicy;
  /** 全局禁言后消息允许发出给指定用户的破例列表 */
  @com.selrovel.idl.FieldId(15)
  public List<Long> excludeIds;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6651")) {
      change.ipc$dispatch("6651", new Object[]{this, i, value});
      return;
    }

    // Ids map to fields 1 to 12 and then 15. A new field needs both a FieldId and a case here;
    // without the case, values decoded for it are silently dropped.
    switch (i) {
      case 1:
        this.uuid = (String) value;
        break;
      case 2:
        this.conversationId = (String) value;
        break;
      case 3:
        this.type = (Integer) value;
        break;
      case 4:
        this.creatorType = (Integer) value;
        break;
      case 5:
        // The value must already be a ContentModel instance, because decode only casts and stores
        // it; xpnModel under id 10 is handled the same way.
        this.content = (ContentModel) value;
        break;
      case 6:
        // tag is a Long, so a boxed Integer passed here throws ClassCastException instead of
        // widening.
        this.tag = (Long) value;
        break;
      case 7:
        this.extension = (Map<String, String>) value;
        break;
      case 8:
        this.nickName = (String) value;
        break;
      case 9:
        this.receivers = (List<Long>) value;
        break;
      case 10:
        this.xpnModel = (XpnPushModel) value;
        break;
      case 11:
        this.msgPriority = (Integer) value;
        break;
      case 12:
        this.redPointPolicy = (Integer) value;
        break;
      case 15:
        this.excludeIds = (List<Long>) value;
        break;
    }
  }
}
